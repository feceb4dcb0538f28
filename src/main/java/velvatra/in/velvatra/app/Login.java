/*
 * Signs a user in with a mobile number and password as customer or staff, or through Google
 * (always as customer), and embeds a Facebook login fragment in the layout. A form submit runs
 * validate, then validateMobile and validatePassword, then doStaffLogin or doCustomerLogin. Each
 * of those POSTs form parameters with Volley and parses a JSON reply whose "message" field is
 * itself a JSON string holding the user record. On success the id, name, email and role are
 * written to SpiTechSession, and moveToPage picks the next screen from the "goto" extra or from
 * the role. If the session already marks a customer or staff, init and onStart skip straight to
 * the matching dashboard.
 */
package velvatra.in.velvatra.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.helper.GoogleHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;
import spitech.co.in.spitech.SpitechValidation;

/*
* Login Section for Customer & Staff
* using Google and Facebook Login
* using Volley Library
* */
public class Login extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code given to startActivityForResult in googleLogin and matched in onActivityResult;
     * results arriving with any other code are not handled here.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Built in init with enableAutoManage, so its connection follows this activity's lifecycle;
     * googleLogin needs init to have run first.
     */
    private GoogleApiClient mGoogleApiClient = null;
    private SignInButton btnSignIn;
    private TextInputLayout inputLayoutMobile;
    private TextInputLayout inputLayoutPassword;
    private TextView lnkRegister, lnkForgotPassword;
    private Button btnLogin;
    private EditText mobile;
    private EditText password;
    private RadioButton rdbCustomer;
    private RadioButton rdbStaff;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    void init()
    {
        // tag and context are inherited fields and must be set before any listener or network
        // callback below uses them for logging, intents and session writes.
        tag = getClass().getSimpleName();
        context = this;
        setTitle("Login");
        // The Facebook SDK is initialised here, before facebook() adds the Facebook fragment at
        // the end of init.
        FacebookSdk.sdkInitialize(getApplicationContext());
        inputLayoutMobile   = (TextInputLayout)findViewById(R.id.inputLayoutMobile);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.inputLayoutPassword);
        btnLogin           = (Button) findViewById(R.id.btnSave);
        mobile             = (EditText) findViewById(R.id.mobile);
        password           = (EditText) findViewById(R.id.password);
        lnkForgotPassword  = (TextView) findViewById(R.id.lnkForgotPassword);
        lnkRegister        = (TextView) findViewById(R.id.lnkRegister);
        rdbCustomer        = (RadioButton)findViewById(R.id.rdbCustomer);
        rdbStaff           = (RadioButton) findViewById(R.id.rdbStaff);
        btnSignIn          = (SignInButton) findViewById(R.id.btn_sign_in);
        mobile.requestFocus();
        // The login button starts the whole chain: validation, role choice, then the network
        // request.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        lnkForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,ForgotPassword.class));
            }
        });

        lnkRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,Register.class));
            }
        });

        // An existing session skips the form. Customer is checked first, so a session that matches
        // both roles goes to the customer dashboard.
        if (SpitechUtility.isCustomer(this))
        {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        }
        else if (SpitechUtility.isStaff(this))
        {
            startActivity(new Intent(context, velvatra.in.velvatra.staff.Dashboard.class));
            finish();
        }

        // Email is requested so that acct.getEmail() in onActivityResult has a value to send as
        // the customer email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage(this, this) registers this activity as the OnConnectionFailedListener,
        // so unresolved connection errors reach onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Hands the same client object to a GoogleHelper instance through setGoogleObject.
        GoogleHelper googleHelper = new GoogleHelper();
        googleHelper.setGoogleObject(mGoogleApiClient);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLogin();
            }
        });

        // Looks up the same btn_sign_in view a second time, only to set its size.
        SignInButton signInButton = (SignInButton) findViewById(R.id.btn_sign_in);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        facebook();

        // MainActivity's logout handler sets the "logout" extra, so a logout from there also signs
        // the user out of Facebook.
        if (getIntent().hasExtra("logout"))
        {
            if (LoginManager.getInstance() != null)
            {
                LoginManager.getInstance().logOut();
            }
        }

    }

    void facebook()
    {
  /* facebook login */
        Fragment fragment = new FragmentFacebook();
        // Replaces whatever is in the R.id.facebook container, tagged with the fragment's class
        // name, and adds the transaction to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.facebook,fragment,fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    /**Login using Google.
     */
    void googleLogin()
    {
        // Shows a short message, then launches the Google account chooser; the result comes back
        // through onActivityResult with RC_SIGN_IN.
        SpitechUtility.showMsg(context,"Login...");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*Get result back from Intent*/
        if (requestCode == RC_SIGN_IN) {
            // Any failed or cancelled Google sign-in goes to the else branch, which only logs and
            // leaves the user on this screen.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, log in as customer.
                GoogleSignInAccount acct = result.getSignInAccount();
                /*Extract user info i.e Email and Name*/
                String personName = acct.getDisplayName();
                String email = acct.getEmail();
                // When the account has no photo URL, the literal "default" is stored, so the
                // session always holds some photo value after a Google login.
                if (acct.getPhotoUrl() != null) {
                   SpiTechSession.setLoggedInPhoto(context,acct.getPhotoUrl().toString());
                }
                else
                {
                    SpiTechSession.setLoggedInPhoto(context,"default");
                }

                // Google logins always use the customer role, with login_account "google_account",
                // empty mobile and password, and the Google display name and email.
                SpiTechSession.setSessionRole(context, "Customer");
                doCustomerLogin(context,"google_account", "", "", personName, email);
            } else {
                Log.e(tag, "Not Logged In");
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the ConnectionResult's text to the user; nothing retries the connection.
        SpitechUtility.showMsg(context, connectionResult.toString());
    }


    /*
    * 1.Validate Login Fields
    * 2.Call Staff or Customer Login
    * ****************************************************** */
    void validate() {

        // The shake runs on every press, whether or not the fields are valid.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        btnLogin.startAnimation(shake);

        // The && short-circuits: with an invalid mobile, the password is not checked, so only the
        // mobile error is shown and focus goes to mobile.
        if(validateMobile() && validatePassword())
        {
            // With neither role chosen, no request is sent; the user only gets a message.
            if (!rdbCustomer.isChecked() && !rdbStaff.isChecked())
            {
                SpitechUtility.showMsg(context,"Please select login role Customer or Staff.");
                rdbCustomer.setFocusable(true);
            }
            else if (rdbStaff.isChecked())
            {
                // The role is stored before the request, and the success handler overwrites it
                // with "Staff".
                SpiTechSession.setSessionRole(context, "staff");
                doStaffLogin();
            }
            else
            {
                SpiTechSession.setSessionRole(context, "customer");
                // Form logins send login_account "bcr_account", with a single space as first_name
                // and an empty email.
                doCustomerLogin(context,"bcr_account", mobile.getText().toString(), password.getText().toString()," ","");
            }
        }
    }

    /*
    * 1.Do Staff Login By passing
    * apiKey=
    * mobile=
    * password=
    * ****************************************************** */

    public void doStaffLogin() {
        // Sends a POST to SpiTechConfig.apiStaff + "login". The body comes from getParams below,
        // which Volley calls when it builds the request, so it reads the text fields at that
        // moment.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.apiStaff+"login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        JSONObject jsonObject = null;
                        String result = new String(response);
                        Log.d(tag, result);
                        try {
                            jsonObject = new JSONObject(result);
                            // get the status code value as String
                            String msg = jsonObject.getString("message").trim();
                            // The status is compared as the string "1", ignoring case. Any other
                            // value, including a numeric status that reads as something else,
                            // shows the error dialog.
                            if(jsonObject.getString("status_code").equalsIgnoreCase("1"))
                            {
                                JSONObject jdata = new JSONObject(msg);
                                SpiTechSession.setLoggedInId(context, jdata.getString("staff_id"));
                                SpiTechSession.setLoggedInName(context, jdata.getString("first_name"));
                                SpiTechSession.setLoggedInEmail(context, jdata.getString("email"));
                                SpiTechSession.setSessionRole(context, "Staff");
                                moveToPage();
                            }
                            else
                            {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Staff Login")
                                        .setContentText("Invalid staff login details")
                                        .show();
                            }
                        }
                        catch (Exception ex)
                        {
                            // Any JSON problem, such as a missing key or a "message" that is not
                            // JSON, is only logged, and the user sees no dialog.
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network and HTTP errors are only logged, so the screen stays as it is
                        // with no feedback.
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("mobile", mobile.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        // A new request queue is created for each login attempt.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /*
    * 1.Do Customer Login By passing
    * apiKey=
    * mobile=
    * password=
    * login_account=
    * first_name=
    * email=
    *
    * ****************************************************** */
     void doCustomerLogin(final Context context,final String login_account, final String mobile, final String password, final String first_name, final String email) {
        // Same flow as doStaffLogin, but against SpiTechConfig.apiCustomer + "login", and the
        // customer record is read from customer_id.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.apiCustomer+"login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        JSONObject jsonObject = null;
                        String result = new String(response);
                        Log.d(tag, result);
                        try {
                            jsonObject = new JSONObject(result);
                            // get the status code value as String
                            String msg = jsonObject.getString("message").trim();
                            if(jsonObject.getString("status_code").equalsIgnoreCase("1"))
                            {
                                JSONObject jdata = new JSONObject(msg);
                                SpiTechSession.setLoggedInId(context, jdata.getString("customer_id"));
                                SpiTechSession.setLoggedInName(context, jdata.getString("first_name"));
                                SpiTechSession.setLoggedInEmail(context, jdata.getString("email"));
                                // Stores "Customer", which also replaces the lowercase "customer"
                                // set in validate before moveToPage reads the role.
                                SpiTechSession.setSessionRole(context, "Customer");
                                moveToPage();
                            }
                            else
                            {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Customer Login")
                                        .setContentText("Invalid customer login details")
                                        .show();
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                /*login_account e.g. bcr_account, google_account*/
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                // mobile and password here are the method's parameters, which shadow the EditText
                // fields, so a Google login sends the empty strings it was given.
                params.put("mobile", mobile);
                params.put("password", password);
                params.put("login_account", login_account);
                params.put("first_name", first_name);
                params.put("email", email);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    void moveToPage()
    {
        // With a "goto" extra, moveToPage forwards to that screen and finishes. For example,
        // goto="Ticket" with eventId="12" opens Ticket with eventId "12". An unmatched goto value
        // starts nothing but still finishes this activity.
        if (getIntent().hasExtra("goto"))
        {
            switch (getIntent().getExtras().getString("goto"))
            {
                case "EventDetails":
                    Intent eventIntent = new Intent(context, EventDetails.class);
                    eventIntent.putExtra("eventId", getIntent().getExtras().getString("eventId"));
                    startActivity(eventIntent);
                    break;
                case "Ticket":
                    Intent ticketIntent = new Intent(context, Ticket.class);
                    ticketIntent.putExtra("eventId", getIntent().getExtras().getString("eventId"));
                    startActivity(ticketIntent);
                    break;
                case "TicketReview":
                    Intent ticketReviewIntent = new Intent(context, TicketReview.class);
                    // TicketReview reads the "temp_order_id" extra and passes it on under the key
                    // "order_id".
                    ticketReviewIntent.putExtra("order_id", getIntent().getExtras().getString("temp_order_id"));
                    startActivity(ticketReviewIntent);
                    break;
            }
            finish();
        }
        else
        {
            Intent i;
            // The role is compared ignoring case, so "staff" and "Staff" both open the staff
            // dashboard; every other value opens the customer dashboard.
            if (SpiTechSession.getSessionRole(context).equalsIgnoreCase("staff"))
            {
                i = new Intent(context, velvatra.in.velvatra.staff.Dashboard.class);
            }
            else
            {
                i = new Intent(context, Dashboard.class);
            }
            startActivity(i);
            finish();
        }

    }
    /*
    * Validate Mobile Number
    * ******************************************************/
    private boolean validateMobile() {
        // A failure sets the field error and focuses the field; a success calls
        // setErrorEnabled(false), which clears an error left by an earlier attempt.
        if (!SpitechValidation.isValidMobile(mobile.getText().toString())) {
            inputLayoutMobile.setError(getString(R.string.invalid_mobile));
            requestFocus(mobile);
            return false;
        } else {
            inputLayoutMobile.setErrorEnabled(false);
        }
        return true;
    }

    /*
    * Validate Password
    * ******************************************************/
    private boolean validatePassword() {
        // Same pattern as validateMobile, applied to the password field with its own error string.
        if (!SpitechValidation.isValidPassword(password.getText().toString())) {
            inputLayoutPassword.setError(getString(R.string.invalid_password));
            requestFocus(password);
            return false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress indicator held by SpitechUtility whenever the screen comes back to
        // the front; onStop does the same when it leaves.
        SpitechUtility.closeProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the session redirect from init, so a user who returns here after logging in
        // elsewhere goes straight to the matching dashboard.
        if (SpitechUtility.isCustomer(this))
        {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        }
        else if (SpitechUtility.isStaff(this))
        {
            startActivity(new Intent(context, velvatra.in.velvatra.staff.Dashboard.class));
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SpitechUtility.closeProgress();
    }

}
