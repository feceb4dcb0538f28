package velvatra.in.velvatra.app;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * Common base of the app's activities: each screen sets tag and context in its init.
 */
public class BaseActivity extends AppCompatActivity {

    public String tag;
    public Context context;

    /**
     * Moves the focus to the view and, when it takes it, asks for the soft keyboard.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
