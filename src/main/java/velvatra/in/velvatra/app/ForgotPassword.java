/*
 * Collects a mobile number and a role and posts the number to the staff or customer
 * forgot_password endpoint, then shows whatever message the server returns in a dialog. validate
 * runs on each Save tap and stops at the first problem, so getPassword is only called when the
 * trimmed number is non-empty and a role is chosen.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import velvatra.in.velvatra.R;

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
import spitech.co.in.spitech.SpitechUtility;

public class ForgotPassword extends BaseActivity {
    private Button btnSave;
    private RadioButton rdbCustomer, rdbStaff;
    private EditText mobile;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = this;
        btnSave = (Button) findViewById(R.id.btnSave);
        mobile = (EditText) findViewById(R.id.mobile);
        rdbCustomer = (RadioButton) findViewById(R.id.rdbCustomer);
        rdbStaff = (RadioButton) findViewById(R.id.rdbStaff);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    void validate() {
        // The shake plays on every tap, including ones that pass validation.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        btnSave.startAnimation(shake);
        // Marks that a check has already failed, so later checks are skipped and no request is
        // sent.
        Boolean focusavail = false;
        if (mobile.getText().toString().trim().isEmpty()) {
            mobile.setError("Mobile Number is required.");
            requestFocus(mobile);
            focusavail = true;
        }
        if (!focusavail) {
            // Reached only with a number present; a missing role shows a message and blocks the
            // request.
            if (!rdbCustomer.isChecked() && !rdbStaff.isChecked()) {
                SpitechUtility.showMsg(context, "Please select login role Customer or Staff.");
                rdbCustomer.setFocusable(true);
                focusavail = true;
            }
        }
        if (!focusavail) {
            getPassword();
        }
    }

    void getPassword() {
        String api = "";
        // Staff is tested first; validate guarantees one of the two roles is checked.
        if (rdbStaff.isChecked()) {
            api =SpiTechConfig.apiStaff+"forgot_password";
        } else if (rdbCustomer.isChecked()) {
            api=SpiTechConfig.apiCustomer+"forgot_password";
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String msg = "";
                        String newresp = new String(response);
                        Log.d(tag, newresp);
                        try {
                            JSONObject jsonObject = new JSONObject(newresp);
                            msg = jsonObject.getString("message").trim();
                            // The dialog appears for any parsed reply, so success and failure
                            // messages look the same.
                            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                            alertDialog.setTitleText(SpiTechConfig.applicationName).setContentText(msg).show();
                        } catch (Exception ex) {
                            // Unparseable replies are only logged; the user sees no dialog.
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiKey", SpiTechConfig.apiKey);
                // Sends the raw field text, not the trimmed value that validate checked.
                params.put("mobile", mobile.getText().toString());
                return params;
            }
        };
        // Each request creates its own queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
