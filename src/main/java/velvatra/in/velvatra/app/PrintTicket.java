/*
 * Shows an order's ticket as HTML and lets the user have it sent by mail. With an order_id extra,
 * init posts the id to get_ticket and renders the reply's message field in a web view. The send
 * button posts the same id to send_ticket behind a progress dialog, then shows the server's
 * message. Without the extra no ticket is loaded, and the button only shows a not-available
 * notice.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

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
import spitech.co.in.spitech.SpitechUtility;

public class PrintTicket  extends BaseDashboard{
    private WebView ticket;
    private Button btnSendTicket;
    /**
     * Stays "0" when no id is passed, and the send button treats "0" as meaning there is no
     * ticket.
     */
    private String order_id = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_ticket);
        init();
    }

    void init(){
        tag=this.getClass().getSimpleName();
        context=this;
        setTitle("Ticket Print");
        if(getIntent().hasExtra("order_id")){
            order_id = getIntent().getExtras().getString("order_id");
            // loadData runs before the web view is looked up. This works because the view is only
            // used in the response callback, and Volley posts that callback to the main thread
            // after init has returned.
            loadData();
        }
        ticket = (WebView) findViewById(R.id.ticket);
        btnSendTicket = (Button) findViewById(R.id.btnSendTicket);
        btnSendTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any id other than "0", including an empty string, triggers sendTicket.
                if (!order_id.equalsIgnoreCase("0")){
                    sendTicket();
                }else {
                    SpitechUtility.showMsg(context, getResources().getString(R.string.msg_ticket_not_available));
                }
            }
        });
    }
    void loadData(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "get_ticket",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String str;
                        str = new String(response);
                        Log.d(tag, str);
                        try{
                            JSONObject jsonObject = new JSONObject(str);
                            // status_code is not checked here. Whatever text message holds is
                            // rendered as UTF-8 HTML with a null base URL, so relative links or
                            // images in it have no base to resolve against.
                            ticket.loadDataWithBaseURL(null, jsonObject.getString("message"), "text/html", "UTF-8", null);
                        }catch (Exception e){
                            // A reply without a message field, or one that is not JSON, leaves the
                            // web view blank.
                            Log.d(tag, e.toString());
                        }
                    }
                },//ends successResponse()
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                    }
                }//ends errorResponse
        )


        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("order_id", order_id);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    void sendTicket(){
        // The dialog opened here is closed in both callbacks. On success it is closed before
        // parsing, so a malformed reply does not leave it open.
        SpitechUtility.showProgress(context,"Sending mail..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "send_ticket",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String str;
                        str = new String(response);
                        try{
                            SpitechUtility.closeProgress();
                            JSONObject jsonObject = new JSONObject(str);
                            String msg = jsonObject.getString("message").trim();
                            // The server's trimmed message is shown whatever the status code,
                            // whether the mail was sent or not.
                            SpitechUtility.showMsg(context, msg);

                        }catch (Exception e){
                            Log.d(tag, e.toString());
                        }
                    }
                },//ends successResponse()
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SpitechUtility.closeProgress();
                        Log.d(tag, error.toString());
                    }
                }//ends errorResponse
        )


        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("order_id", order_id);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }
}
