/*
 * Shows the details of one order. The activity finds eleven text views and reads an order id from
 * the launching intent. Only when that id is present does it post the id, with the API key, to the
 * order_details endpoint. The reply's message field is itself a JSON object encoded as a string.
 * When status_code is "1", its fields are copied into the views, with the event date and time
 * joined into one line. If the id is absent, the status differs, or the request or parsing fails,
 * nothing is shown and the cases are only logged.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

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

public class OrderDetails extends BaseDashboard{
    /**
     * Each view is filled from the server key of the same name, with two exceptions:
     * event_datetime is built from event_date plus event_time, and event_location comes from
     * address.
     */
    private TextView order_id, event_details, status, order_datetime,
            payment_status, ticket_details, event_datetime, qty, price,
            event_location, subtotal;

    /**
     * Stays "0" when the intent has no order_id, but then loadData is never called, so this
     * default is never posted.
     */
    private String orderId = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_details);

        // The layout must be set before init, because init looks up every view by id inside it.
        init();

    }
    void init(){
        // tag and context are set first because the response callbacks log with tag and loadData
        // builds its request queue from context.
        tag=this.getClass().getSimpleName();
        context=this;
        setTitle("Order Details");


        order_id = (TextView) findViewById(R.id.order_id);
        event_details = (TextView) findViewById(R.id.event_details);
        status = (TextView) findViewById(R.id.status);
        order_datetime = (TextView) findViewById(R.id.order_datetime);
        payment_status = (TextView) findViewById(R.id.payment_status);
        ticket_details = (TextView) findViewById(R.id.ticket_details);
        event_datetime = (TextView) findViewById(R.id.event_datetime);
        qty = (TextView) findViewById(R.id.qty);
        price = (TextView) findViewById(R.id.price);
        event_location = (TextView) findViewById(R.id.event_location);
        subtotal = (TextView) findViewById(R.id.subtotal);

        // loadData runs only after every view has been found, because the response handler writes
        // straight into them. Without an order_id extra the screen keeps the layout's default
        // text.
        if(getIntent().hasExtra("order_id")) {
            orderId = getIntent().getExtras().getString("order_id");
            loadData();
        }
    }
    void loadData(){
        // Volley delivers the listener on the main thread, so the handler can set view text
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "order_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String str;
                        str = new String(response);
                        Log.d(tag, str);
                        try{
                            JSONObject jsonObject = new JSONObject(str);
                            // message is read before status_code is checked. On success it holds
                            // the order as a JSON string, which is parsed a second time below.
                            String msg = jsonObject.getString("message").trim();
                            String s = jsonObject.getString("status_code");
                            // getString turns a numeric status into text, so both 1 and "1" in the
                            // reply match here.
                            if (s.equalsIgnoreCase("1")) {
                                JSONObject data = new JSONObject(msg);
                                order_id.setText(data.getString("order_id"));
                                event_details.setText(data.getString("event_details"));
                                status.setText(data.getString("status"));
                                order_datetime.setText(data.getString("order_datetime"));
                                payment_status.setText(data.getString("payment_status"));
                                ticket_details.setText(data.getString("ticket_details"));
                                qty.setText(data.getString("qty"));
                                price.setText(data.getString("price"));

                                // The event date is reformatted with the pattern dd-MMM-yy, and
                                // the raw event_time follows after a comma. For example, an
                                // event_time of "18:00" yields the formatted date followed by ",
                                // 18:00".
                                msg = SpitechUtility.getMyDate("dd-MMM-yy", data.getString("event_date"));
                                msg = msg + ", " + data.getString("event_time");
                                event_datetime.setText(msg);
                                event_location.setText(data.getString("address"));
                                subtotal.setText(data.getString("subtotal"));
                            }
                        }catch (Exception e){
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
                params.put("order_id", orderId);
                return params;
            }
        };

        // A new queue is created on each call, and adding the request is what starts it.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
