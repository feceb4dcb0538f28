/*
 * Enquiry form fragment. onCreateView inflates the layout returned by layout(), binds the fields
 * and the send button, and then runs init, which reads the "title" argument and hooks the button
 * to validate. validate calls send only when every check passes. send shows a progress dialog and
 * POSTs the fields and the API key with Volley to SpiTechConfig.api + endpoint(). The response
 * listener closes the dialog, clears the form when status_code is "1" and shows the server's
 * message. Subclasses change only layout() and endpoint(), and mobile may be missing from their
 * layout, so every use of it is null-checked.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import velvatra.in.velvatra.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpitechUtility;
import spitech.co.in.spitech.SpitechValidation;

/**
 * Sends an enquiry (name, email, mobile, message). The fields are checked in order and only the
 * first bad one is flagged; the form is cleared once the server accepts it. FeedbackFragment sends
 * its form, which has no mobile field, the same way.
 */
public class EnquiryFragment extends BaseFragment {
    /**
     * mobile is null when the inflated layout has no R.id.mobile view; validate, clear and
     * getParams each skip it in that case.
     */
    private EditText name, email, mobile, message;
    private Button btnSend;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layout() is called before any field is bound, so a subclass override decides which form
        // the fields are looked up in.
        View view = inflater.inflate(layout(), container, false);
        name = (EditText) view.findViewById(R.id.name);
        email = (EditText) view.findViewById(R.id.email);
        mobile = (EditText) view.findViewById(R.id.mobile);
        message = (EditText) view.findViewById(R.id.message);
        btnSend = (Button) view.findViewById(R.id.btnSend);
        // init needs btnSend already bound and reads getArguments(), so the fragment must be
        // created with a "title" argument.
        init();
        return view;
    }

    void init() {
        // The title is reused in send's progress text, e.g. a title of "Enquiry" gives "Sending
        // Enquiry...".
        title = getArguments().getString("title");
        getActivity().setTitle(title);
        tag = this.getClass().getSimpleName();
        context = getActivity();
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    void validate() {
        if (!SpitechValidation.isNotEmpty(name.getText().toString())) {
            name.setError("Name is required.");
            name.requestFocus();
        } else if (!SpitechValidation.isValidEmail(email.getText().toString())) {
            email.setError("Valid email id is required.");
            email.requestFocus();
        } else if (mobile != null && !SpitechValidation.isValidMobile(mobile.getText().toString())) {
            mobile.setError("Valid mobile number is required");
            mobile.requestFocus();
        } else if (!SpitechValidation.isNotEmpty(message.getText().toString())) {
            message.setError("Message is required.");
            message.requestFocus();
        } else {
            send();
        }
    }

    void clear() {
        name.setText("");
        email.setText("");
        if (mobile != null) {
            mobile.setText("");
        }
        message.setText("");
    }

    void send() {
        // The dialog opened here is closed by whichever listener runs, the response one or the
        // error one.
        SpitechUtility.showProgress(context, "Sending " + title + "...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + endpoint(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);
                        try {
                            SpitechUtility.closeProgress();
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws when "message" or "status_code" is missing. That
                            // lands in the catch, after the dialog has already been closed, and
                            // the form is left as it was with no message shown.
                            String msg = jsonObject.getString("message").trim();
                            // Only a status_code of "1" (in any case) clears the form. Any other
                            // code keeps the input, and the server's message is shown either way.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                clear();
                            }
                            SpitechUtility.showMsg(context, msg);
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                        // On a network or HTTP error only the dialog is closed; the form keeps its
                        // values.
                        SpitechUtility.closeProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("name", name.getText().toString());
                params.put("email", email.getText().toString());
                if (mobile != null) {
                    params.put("mobile", mobile.getText().toString());
                }
                params.put("message", message.getText().toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * FeedbackFragment overrides this to inflate R.layout.feedback, which must still hold the
     * name, email, message and btnSend ids.
     */
    int layout() {
        return R.layout.enquiry;
    }

    /**
     * The path appended to SpiTechConfig.api for the POST: "enquiry" here, "feedback" in
     * FeedbackFragment.
     */
    String endpoint() {
        return "enquiry";
    }
}
