/*
 * Registers a new customer: it collects name, email, mobile and password, checks them on the
 * client, then posts them to the customer register endpoint. On click, init wires the button to
 * validate, and validate calls save only when every check passes. The reply's status_code decides
 * the outcome: "1" clears the form and opens Login, and any other value shows the server's message
 * in an error dialog. The inherited tag and context fields are set in init, before any request can
 * run, because the Volley callbacks use both.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import spitech.co.in.spitech.SpitechValidation;

public class Register extends BaseActivity {

    /**
     * These inputs are read twice: by validate on click, and again by getParams when the request
     * body is built.
     */
    private EditText mobile,email,password,name;
    private Button btnRegister;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        init();
    }

    void init() {
        // tag and context are inherited fields and must be set here, because save and its
        // callbacks log with tag and build toasts, dialogs and intents from context.
        tag=getClass().getSimpleName();
        context=this;
        setTitle("Customer Registration");
        mobile=(EditText)findViewById(R.id.mobile);
        password=(EditText)findViewById(R.id.password);
        name=(EditText)findViewById(R.id.name);
        email=(EditText)findViewById(R.id.email);
        requestFocus(name);
        btnRegister=(Button) findViewById(R.id.btnSave);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

    }

    /**
     * Checks run in a fixed order: name, email, mobile, password. The first failure sets an error
     * and focus on that field and stops, so only one error shows at a time; with an empty name and
     * a bad email, only the name error appears. The shake plays on every click, even when all
     * input is valid.
     */
    void validate() {
        Animation shake= AnimationUtils.loadAnimation(this,R.anim.shake);
        btnRegister.startAnimation(shake);
        // Trimming makes a name of only spaces count as empty; email and mobile are passed to the
        // validators untrimmed.
        if(!name.getText().toString().trim().isEmpty()){
            if(SpitechValidation.isValidEmail(email.getText().toString())){
                if(SpitechValidation.isValidMobile(mobile.getText().toString())){
                    if(!password.getText().toString().trim().isEmpty()){
                       save();
                    }else{
                        password.setError("Password is required.");
                        requestFocus(password);
                    }
                }else{
                    mobile.setError("Valid mobile number is required.");
                    requestFocus(mobile);
                }
            }else{
                email.setError("Valid email is required.");
                requestFocus(email);
            }

        }else{
            name.setError("Name is required.");
            requestFocus(name);
        }
    }

    /**
     * Called only from the success branch, just before Login is started.
     */
    void clear() {
        mobile.setText("");
        email.setText("");
        password.setText("");
        name.setText("");
    }

    void save() {
        // Both the response listener and the error listener close this progress, so it stays open
        // until the request ends either way.
        SpitechUtility.showProgress(context,"Account Creating...");
        StringRequest stringRequest=new StringRequest(Request.Method.POST, SpiTechConfig.apiCustomer + "register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=new String(response);
                Log.d(tag,result);
                try{
                    // Closed before parsing, so a malformed reply still removes the progress; the
                    // parse error is then only logged.
                    SpitechUtility.closeProgress();
                    JSONObject jsonObject=new JSONObject(result);
                    // getString throws if "message" is missing; the catch below only logs it, and
                    // the user sees nothing.
                    String msg=jsonObject.getString("message").trim();
                    // status_code is compared as a string, ignoring case; any value other than
                    // "1", including a missing message branch already thrown, falls to the error
                    // dialog.
                    if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                        clear();
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                        // Register is not finished, so pressing back from Login returns to this
                        // now-empty form.
                        startActivity(new Intent(context,Login.class));
                    }else{
                        SweetAlertDialog alertDialog=new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText(SpiTechConfig.applicationName);
                        alertDialog.setContentText(msg);
                        alertDialog.show();
                    }

                }catch (Exception ex){
                    Log.d(tag,ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only logs and closes the progress; no message is shown to the
                // user.
                Log.d(tag,error.toString());
                SpitechUtility.closeProgress();
            }
        }){
            // Volley calls this when it sends the request, so the field values are read at send
            // time.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("apiKey",SpiTechConfig.apiKey);
                params.put("name",name.getText().toString());
                params.put("email",email.getText().toString());
                params.put("mobile",mobile.getText().toString());
                params.put("password",password.getText().toString());
                return params;
            }
        };
        // A new request queue is created on every save call.
        RequestQueue requestQueue= Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }


}
