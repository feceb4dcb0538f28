package velvatra.in.velvatra.app;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Common base of the fragments shown in MainActivity's container.
 */
public class BaseFragment extends Fragment {

    public String tag, title;
    public Context context;
}
