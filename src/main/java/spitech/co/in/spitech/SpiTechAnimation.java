/*
 * Loads an animation resource and starts it on the given view at once, in one static call that
 * keeps no state between calls.
 */
package spitech.co.in.spitech;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Starts an animation resource on a view.
 */
public class SpiTechAnimation {

    public static void setAnimation(Context context, View view, int animRes) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        view.startAnimation(animation);
    }
}
