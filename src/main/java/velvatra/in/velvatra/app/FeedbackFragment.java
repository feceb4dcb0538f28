package velvatra.in.velvatra.app;

import velvatra.in.velvatra.R;

/**
 * Sends feedback (name, email, message) the way EnquiryFragment sends an enquiry.
 */
public class FeedbackFragment extends EnquiryFragment {

    @Override
    int layout() {
        return R.layout.feedback;
    }

    @Override
    String endpoint() {
        return "feedback";
    }
}
