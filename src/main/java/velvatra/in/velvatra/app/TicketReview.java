/*
 * Shows a review of one cart order and places it for payment. init binds the views and seeds a
 * referral spinner with an "Other" entry. It then sends a get_cart request that fills the event,
 * ticket and amount fields, and a staff_list request that appends staff names to the spinner. The
 * order button sends a logged-in customer to order() and anyone else to Login. order() posts the
 * temp_order_id from the get_cart reply with the chosen staff id, then opens the payment page in a
 * browser or offers to complete the profile; it depends on get_cart having answered first.
 */
package velvatra.in.velvatra.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velvatra.in.velvatra.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;

public class TicketReview extends BaseActivity{

    /**
     * Referral picker; order() uses its selected position as an index into aStaffId.
     */
    private SearchableSpinner staff_id;
    private TextView title,event_date,event_day,event_month,event_time,address,qty,sub_total,gst,wallet_amount,billing_amount;
    private ImageView thumbnail;
    private Button btnOrder;
    private TextView ticket_category;

    private LinearLayout billing_amount_layout,wallet_amount_layout;
    private ArrayAdapter adapter;
    /**
     * Parallel lists: the name at index i in aStaff belongs to the id at index i in aStaffId. Both
     * start with "Other"/"0" and grow together in loadStaff, which is what lets a spinner position
     * pick the matching id.
     */
    private ArrayList<String> aStaff,aStaffId;

    /**
     * Cart id taken from the launching intent, sent to get_cart and handed on to Profile; stays
     * "0" when the intent has no such extra.
     */
    private String order_id = "0";
    /**
     * Order id from the get_cart reply; order() submits it, so a tap before that reply arrives
     * sends "0".
     */
    private String temp_order_id = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_review);
        init();
    }

    void init(){
        tag = this.getClass().getSimpleName();
        context = this;
        setTitle("Review your Booking");

        // A get_cart request is sent here only when the intent carries order_id; loadData is
        // called again at the end of init either way.
        if(getIntent().hasExtra("order_id")){
            order_id = getIntent().getExtras().getString("order_id");
            loadData();
        }

        staff_id = (SearchableSpinner) findViewById(R.id.staff_id);
        title = (TextView) findViewById(R.id.title);
        gst = (TextView) findViewById(R.id.gst);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        address = (TextView) findViewById(R.id.address);
        event_date = (TextView) findViewById(R.id.event_date);
        event_day = (TextView) findViewById(R.id.event_day);
        event_month = (TextView) findViewById(R.id.event_month);
        event_time = (TextView) findViewById(R.id.event_time);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        ticket_category = (TextView) findViewById(R.id.ticket_category);
        qty = (TextView) findViewById(R.id.qty);
        sub_total = (TextView) findViewById(R.id.sub_total);

        wallet_amount = (TextView) findViewById(R.id.wallet_amount);
        billing_amount = (TextView) findViewById(R.id.billing_amount);
        billing_amount_layout = (LinearLayout) findViewById(R.id.billing_amount_layout);
        wallet_amount_layout = (LinearLayout) findViewById(R.id.wallet_amount_layout);

        // With wallet payment off, the wallet and billing rows are hidden, though loadData still
        // fills their text.
        if(!SpiTechConfig.is_wallet_payment){
            billing_amount_layout.setVisibility(View.GONE);
            wallet_amount_layout.setVisibility(View.GONE);
        }

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in customer can order; others go to Login with a "goto" marker and
                // the cart id under the key temp_order_id.
                if(SpitechUtility.isCustomer(context)){
                    order();
                }
                else{
                    Intent intent = new Intent(context,Login.class);
                    intent.putExtra("goto","TicketReview");
                    intent.putExtra("temp_order_id",order_id);
                    startActivity(intent);
                }

            }
        });

        staff_id.setTitle("Select Referred By");
        staff_id.setPositiveButton("OK");

        aStaff = new ArrayList<String>();
        aStaff.add("Other");
        aStaffId = new ArrayList<String>();
        aStaffId.add("0");

        adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, aStaff);
        staff_id.setAdapter(adapter);

        // get_cart and staff_list run side by side; neither reads the other's result.
        loadData();
        loadStaff();
    }

    /**
     * Posts the apiKey to staff_list and, on status "1", appends each staff member's "first last"
     * name and id to the parallel lists. A different status toasts the server message; a parse or
     * network failure leaves only the entries already added, at least "Other".
     */
    void loadStaff(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", SpiTechConfig.apiKey);
        httpClient.post(SpiTechConfig.apiStaff+"staff_list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(tag,result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status_code = jsonObject.getString("status_code");
                    if(status_code.equalsIgnoreCase("1")){
                        // message holds the staff array as a JSON string, so it is parsed a second
                        // time.
                        JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                        for (int i = 0; i <jArray.length(); i++){
                            JSONObject jObject  = jArray.getJSONObject(i);
                            aStaff.add(jObject.getString("first_name")+" "+jObject.getString("last_name"));
                            aStaffId.add(jObject.getString("staff_id"));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex){
                    Log.d(tag,ex.toString());
                }
                // Also runs after a parse error, so names appended before the error still show in
                // the spinner.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(tag,error.toString());
            }
        });
    }

    /**
     * Posts order_id and the logged-in customer id to get_cart. On status "1" it parses message as
     * an object and fills the review fields in order. Any exception stops filling at that point
     * and leaves the later fields as the layout set them; any other status leaves the screen
     * unchanged.
     */
    void loadData(){
        StringRequest stringRequest =new StringRequest(Request.Method.POST,SpiTechConfig.api+"get_cart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag,result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("message").trim();
                            if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                                JSONObject jobj = new JSONObject(msg);
                                temp_order_id = jobj.getString("order_id");
                                title.setText(jobj.getString("title"));
                                event_date.setText(SpitechUtility.getMyDate("dd",jobj.getString("event_date")));
                                address.setText(jobj.getString("address"));
                                // event_date must be in "yyyy-MM-dd" form to get a day name. A
                                // parse failure jumps to the catch, so time, image, category and
                                // amounts stay unset.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(jobj.getString("event_date"));
                                event_day.setText(DateFormat.format("EE", date));
                                event_month.setText(SpitechUtility.getMyDate("MMM",jobj.getString("event_date")));
                                event_time.setText(jobj.getString("event_time"));
                                Picasso.with(context)
                                        .load(SpiTechConfig.fileLocation+jobj.getString("thumbnail"))
                                        .into(thumbnail);
                                ticket_category.setText(jobj.getString("ticket_category"));
                                qty.setText("Ticket Qty: " + jobj.getString("qty"));
                                // price times qty is split so the two shown values add back to it.
                                // With price 100 and qty 2 the total is 200, gst is 200*28/128 =
                                // 43.75 and the subtotal is 156.25.
                                Double totalAmount = Double.parseDouble(jobj.getString("price")) * Double.parseDouble(jobj.getString("qty"));
                                Double gstAmount = totalAmount *28 /128;
                                sub_total.setText("Rs."+String.format("%.2f",totalAmount - gstAmount));
                                gst.setText("Rs."+String.format("%.2f",gstAmount));
                                // Wallet and billing amounts are shown as the server sends them;
                                // they are not derived from the ticket total here.
                                Double wAmount = Double.parseDouble(jobj.getString("wallet_amount"));
                                wallet_amount.setText(SpitechUtility.getRs(wAmount));
                                Double bAmount = Double.parseDouble(jobj.getString("billing_amount"));
                                billing_amount.setText(SpitechUtility.getRs(bAmount));
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("order_id", order_id);
                params.put("customer_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts temp_order_id, customer, device and referral ids to the order endpoint. Status "1":
     * the trimmed message is appended to the server's payment/index path, opened with ACTION_VIEW,
     * and this screen closes. Status "2": a dialog offers to complete the profile. Any other
     * status, or an error, is only logged.
     */
    void order(){
        StringRequest stringRequest =new StringRequest(Request.Method.POST,SpiTechConfig.api+"order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag,result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("message").trim();
                            if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                                String url = SpiTechConfig.server+"payment/index/"+msg;
                                Uri uri = Uri.parse(url);
                                Intent paymentIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(paymentIntent);
                                finish();
                            }
                            else if(jsonObject.getString("status_code").equalsIgnoreCase("2")){
                                AlertDialog.Builder builder;
                                // The Material alert theme is used only from Lollipop on; older
                                // devices get the builder's default theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(context);
                                }
                                builder.setTitle("Alert!")
                                        .setMessage("Your profile is not complete for ticket booking. Do you want to complete your profile?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Profile receives the original order_id and a
                                                // "goto" marker, and this screen finishes so it is
                                                // not left under the profile form.
                                                Intent intent = new Intent(context,Profile.class);
                                                intent.putExtra("goto","TicketReview");
                                                intent.putExtra("order_id",order_id);
                                                startActivity(intent);
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("temp_order_id", temp_order_id);
                params.put("customer_id", SpiTechSession.getLoggedInId(context));
                params.put("device_id", SpitechUtility.getDeviceInfo(context,"device_id"));
                // Position 0 is "Other" and sends "0"; later positions map to the staff ids
                // appended by loadStaff.
                params.put("staff_id", aStaffId.get(staff_id.getSelectedItemPosition()));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
