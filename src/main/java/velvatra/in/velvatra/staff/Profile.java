/*
 * Loads the logged-in staff member's profile into five text fields, checks them when Save is
 * tapped and posts them back. init binds the views and the Save button and then starts loadData,
 * and validate has to pass before save runs. Both requests are form POSTs sent through Volley to
 * paths under SpiTechConfig.apiStaff, each carrying the API key and the staff id read from the
 * session. Both replies are JSON with a status_code and a message, and a status_code of "1" means
 * success. After a successful save, the session's stored name and email are updated to match the
 * form.
 */
package velvatra.in.velvatra.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import velvatra.in.velvatra.R;
import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;
import spitech.co.in.spitech.SpitechValidation;

/**
 * The logged-in staff member's profile: the staff counterpart of app.Profile, on
 * SpiTechConfig.apiStaff with staff_id.
 */
public class Profile extends BaseDashboard
{
    /**
     * These fields are filled by loadData, checked by validate and read again by getParams in save
     * when the request body is built.
     */
    private EditText first_name, last_name, mobile, email, address;
    private Button btnSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        init();
    }
    void init(){
        // tag and context are inherited, and they must be set before loadData runs, because the
        // listeners log with tag and getParams reads the session through context.
        tag=this.getClass().getSimpleName();
        context=this;
        setTitle("Profile");


        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);
        address = (EditText) findViewById(R.id.address);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        // Loading starts only after every field is bound, because the reply writes straight into
        // them.
        loadData();
    }

    void loadData(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.apiStaff + "get_profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String str;
                        str = new String(response);
                        Log.d(tag, str);
                        try{
                            // The reply's message field holds the profile as a JSON string of its
                            // own, so it is parsed a second time below; any status_code other than
                            // "1" leaves the fields empty and shows nothing.
                            JSONObject jsonObject = new JSONObject(str);
                            String msg = jsonObject.getString("message").trim();
                            String s = jsonObject.getString("status_code");
                            if (s.equalsIgnoreCase("1")) {
                                JSONObject data = new JSONObject(msg);

                                // getString throws when a key is missing; the catch below then
                                // logs it, so fields set before that key keep their values and the
                                // ones after it stay empty.
                                first_name.setText(SpitechUtility.getValue(data.getString("first_name")));
                                last_name.setText(SpitechUtility.getValue(data.getString("last_name")));
                                mobile.setText(SpitechUtility.getValue(data.getString("mobile")));
                                email.setText(SpitechUtility.getValue(data.getString("email")));
                                address.setText(SpitechUtility.getValue(data.getString("address")));

                            }

                        }catch (Exception e){
                            Log.d(tag, e.toString());
                        }
                    }
                },//ends successResponse()
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged, and the form stays blank.
                        Log.d(tag, error.toString());
                    }
                }//ends errorResponse
        )


        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                // getParams is called when Volley builds the body, so the staff id is read from
                // the session at send time.
                params.put("staff_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
    void validate(){

        // The checks run in a fixed order (first name, then email, then mobile) and stop at the
        // first failure, so only one field shows an error at a time; last name and address are
        // never checked.
        if (SpitechValidation.isNotEmpty(first_name.getText().toString())){
            if (SpitechValidation.isValidEmail(email.getText().toString())){
                if (SpitechValidation.isValidMobile(mobile.getText().toString())){
                    save();
                }else {
                    mobile.setError("Valid mobile number is required");
                    mobile.requestFocus();
                }
            }else {
                email.setError("Valid email id is required.");
                email.requestFocus();
            }
        }else {
            first_name.setError("First Name is required.");
            first_name.requestFocus();
        }
    }

    void save(){
        // The progress dialog opened here is closed in both the success listener and the error
        // listener.
        SpitechUtility.showProgress(context,"Saving Profile...");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.apiStaff + "profile_update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String str;
                        str = new String(response);
                        Log.d(tag, str);
                        try{
                            // The progress is closed before parsing, so it goes away even when the
                            // reply is not valid JSON and the parse below throws.
                            SpitechUtility.closeProgress();
                            JSONObject jsonObject = new JSONObject(str);
                            String msg = jsonObject.getString("message").trim();
                            String s = jsonObject.getString("status_code");
                            if (s.equalsIgnoreCase("1")) {
                                // The session name is the first and last name joined by one space:
                                // "A" and "B" give "A B", and "A" with an empty last name gives "A
                                // " with a trailing space.
                                String name = first_name.getText().toString() + " " + last_name.getText().toString();
                                SpiTechSession.setLoggedInEmail(context, email.getText().toString());
                                SpiTechSession.setLoggedInName(context, name);
                            }
                            // The server's message is shown whatever the status_code is, so a
                            // rejected save still shows the server's text.
                            SpitechUtility.showMsg(context, msg);
                        }catch (Exception e){
                            Log.d(tag, e.toString());
                        }
                    }
                },//ends successResponse()
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                        SpitechUtility.closeProgress();
                    }
                }//ends errorResponse
        )


        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                // The fields are read when Volley builds the body, not at the moment save was
                // called.
                params.put("first_name", first_name.getText().toString());
                params.put("last_name", last_name.getText().toString());
                params.put("email", email.getText().toString());
                params.put("mobile", mobile.getText().toString());
                params.put("address", address.getText().toString());
                params.put("staff_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}
