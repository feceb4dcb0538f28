/*
 * Facebook sign-in fragment. init creates a CallbackManager and registers a login callback with
 * LoginManager's shared instance, and the button starts a login that asks for public_profile and
 * email. The login screen's result comes back through onActivityResult, which has to pass it to
 * callbackManager or the callback never runs. On success, an asynchronous Graph "me" request
 * fetches the profile, and its completion fills the session and calls the hosting Login activity.
 * Cancel, error and an empty Graph reply all end in notSignedIn.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import velvatra.in.velvatra.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;

/**
 * Facebook login button shown inside Login (R.id.facebook). On success the Facebook name and
 * email log the customer in with login_account "facebook_account".
 */
public class FragmentFacebook extends BaseFragment {
    /**
     * Created in init and used in onActivityResult, so it is set from the time the view is first
     * created.
     */
    private CallbackManager callbackManager;
    private Button btnFacebook;
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook, container, false);
        btnFacebook = (Button) view.findViewById(R.id.btnFacebook);
        status = (TextView) view.findViewById(R.id.status);
        init();
        return view;
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = getActivity();
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The email is not part of the login result; it is asked for with a "me" request.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object is treated as a failed sign-in; the GraphResponse is not
                        // inspected.
                        if (object == null) {
                            notSignedIn();
                            return;
                        }
                        String name = object.optString("name");
                        // optString gives "" when a field is missing, so email can be empty here,
                        // for example when the email permission was not granted.
                        String email = object.optString("email");
                        status.setText("Signed in with Facebook as " + name);
                        // The photo is set to "default" and the role to "Customer" before
                        // doCustomerLogin runs, so both are already in the session when it does.
                        SpiTechSession.setLoggedInPhoto(context, "default");
                        SpiTechSession.setSessionRole(context, "Customer");
                        ((Login) getActivity()).doCustomerLogin(getActivity(), "facebook_account", "", "", name, email);
                    }
                });
                Bundle parameters = new Bundle();
                // Only the fields named here are requested, and name and email are the ones read
                // in onCompleted.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                notSignedIn();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(tag, error.toString());
                notSignedIn();
            }
        });
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the fragment rather than the activity sends the login result to this
                // fragment's onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(FragmentFacebook.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    /**
     * Shared by cancel, error and a null Graph object, so the status text and message do not tell
     * these cases apart.
     */
    void notSignedIn() {
        status.setText("Not signed in with Facebook");
        SpitechUtility.showMsg(context, "Facebook login failed.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager matches the request code to the Facebook login and runs the callback
        // registered in init.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
