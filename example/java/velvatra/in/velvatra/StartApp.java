package velvatra.in.velvatra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import velvatra.in.velvatra.app.MainActivity;

/**
 * The README's start: Robolectric hosts the app. Starts the stand-in server, points the app's
 * server setting at it, launches MainActivity, the launcher, with nothing stored, as installed
 * (no city chosen: all cities), and prints what its screen shows; saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        System.out.println("Stand-in server: " + System.getProperty("spitech.server"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> TestSupport.texts(activity).contains("Book Now"));
        try {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: target/start.png");
        } catch (Throwable e) {
            System.out.println("No picture: " + e);
        }
        System.out.println("MainActivity shows:\n" + TestSupport.texts(activity));
    }
}
