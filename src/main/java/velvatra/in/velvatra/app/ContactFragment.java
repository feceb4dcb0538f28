package velvatra.in.velvatra.app;

/**
 * Shows the CMS page named "contact" the same way ServiceFragment shows "services".
 */
public class ContactFragment extends ServiceFragment {

    @Override
    String pageName() {
        return "contact";
    }
}
