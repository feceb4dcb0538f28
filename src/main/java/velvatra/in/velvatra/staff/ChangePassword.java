/*
 * Lets a logged-in staff member change their password. The Save button runs validate, which checks
 * the three fields in order and calls save only when all are filled and the repeat matches. save
 * posts the old and new password with the staff id to the change_password endpoint. A status_code
 * of 1 clears the form, shows the server message and logs the user out; any other status shows the
 * message in an error dialog.
 */
package velvatra.in.velvatra.staff;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.Login;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import spitech.co.in.spitech.SpiTechSession;

public class ChangePassword extends BaseDashboard {

    private EditText old_password, new_password, re_password;
    private Button btnSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        init();
    }

    void init() {
        // tag and context are inherited fields used by logging, the request and the logout path,
        // so they are set here before any click can reach save.
        tag = this.getClass().getSimpleName();
        context = this;

        setTitle("Change Password");

        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        re_password = (EditText) findViewById(R.id.re_password);
        btnSave = (Button) findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
    }

    void validate() {
        // Checks stop at the first empty field, so only one error shows at a time; emptiness is
        // judged on trimmed text, so a field holding only spaces counts as empty.
        if (!old_password.getText().toString().trim().isEmpty()) {
            if (!new_password.getText().toString().trim().isEmpty()) {
                if (!re_password.getText().toString().trim().isEmpty()) {
                    // The match compares untrimmed text: new "abc " with repeat "abc" passes the
                    // empty checks but fails here.
                    if (re_password.getText().toString().equals(new_password.getText().toString())) {
                        save();
                    } else {
                        re_password.setError("Re Password doesn't matched new password.");
                        re_password.setFocusable(true);
                    }
                } else {
                    re_password.setError("Re Password is required.");
                    re_password.setFocusable(true);
                }
            } else {
                new_password.setError("New password is required.");
                new_password.setFocusable(true);
            }
        } else {
            old_password.setError("Old password is required.");
            old_password.setFocusable(true);
        }
    }

    void clear() {
        old_password.setText("");
        new_password.setText("");
        re_password.setText("");
    }

    void save() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SpiTechConfig.apiStaff + "change_password",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // message is read before status_code is checked, so a response without
                            // it goes straight to the catch and the user sees nothing.
                            String msg = jsonObject.getString("message").trim();

                            // Compared as text, so a numeric 1 and the string "1" both count as
                            // success.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {

                                clear();

                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                                // Password changed: log out and return to the login screen
                                Intent i = new Intent(context, Login.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("logout", "ok");
                                SpiTechSession.clearMySession(context);
                                startActivity(i);
                                finish();
                            } else {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(SpiTechConfig.applicationName)
                                        .setContentText(msg)
                                        .show();
                            }
                        } catch (Exception ex) {
                            // Parse errors and missing keys are only logged; no dialog or toast is
                            // shown.
                            Log.d(tag, ex.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are also only logged, and the form keeps what
                        // was entered.
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Values are read from the fields when Volley asks for the body, not when the
                // request was built; only the old and new password are sent, and the repeat stays
                // on the device.
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("old_password", old_password.getText().toString());
                params.put("new_password", new_password.getText().toString());
                params.put("staff_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };

        // A fresh queue is created for each save; Volley.newRequestQueue starts it right away, so
        // each tap of Save sends its own request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }


}
