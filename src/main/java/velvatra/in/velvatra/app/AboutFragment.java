package velvatra.in.velvatra.app;

/**
 * Shows the CMS page named "about" the same way ServiceFragment shows "services".
 */
public class AboutFragment extends ServiceFragment {

    @Override
    String pageName() {
        return "about";
    }
}
