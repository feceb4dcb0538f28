/*
 * Lists the signed-in user's bookings. On create it gives the recycler view a vertical layout and
 * an adapter over an empty list, then posts the session's id and role, with the API key, to
 * order_list. On status "1" the message field, a JSON array encoded as a string, is turned into
 * order rows. The rows are appended to the list the adapter shares, and the adapter is told to
 * redraw. Any other status shows a notice worded for the user's role. Network errors and parse
 * failures are only logged.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.OrderAdapter;
import velvatra.in.velvatra.model.OrderData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;

public class Orders extends BaseDashboard {
    private RecyclerView recyclerView1;
    private OrderAdapter adapter;
    /**
     * The adapter is built over this same list instance, so rows added in the response appear once
     * notifyDataSetChanged runs.
     */
    private ArrayList<OrderData> list;
    private String staff_id = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders);
        init();
    }

    void init(){
        tag=this.getClass().getSimpleName();
        context=this;
        setTitle("My Bookings");
        recyclerView1  =(RecyclerView) findViewById(R.id.recyclerView1);
        // The layout manager is set before loadData attaches the adapter, which makes the bookings
        // a vertical list of rows.
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));
        loadData();
    }

    void loadData(){
        // A new list and adapter are made on each load, so a repeated call starts empty instead of
        // appending duplicate rows.
        list = new ArrayList<>();
        adapter = new OrderAdapter(list);
        recyclerView1.setAdapter(adapter);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "order_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String str;
                        str = new String(response);
                        Log.d(tag, str);
                        try{
                            JSONObject jsonObject = new JSONObject(str);
                            String s = jsonObject.getString("status_code");
                            if (s.equalsIgnoreCase("1")) {
                                // message is a string that holds a JSON array, so it is parsed on
                                // its own. An empty array adds no rows and shows no notice.
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject value = jArray.getJSONObject(i);
                                    OrderData data = new OrderData();
                                    // getInt accepts a number or a numeric string. Any other value
                                    // throws into the catch below, so rows already added stay in
                                    // the list and no redraw is requested.
                                    data.setRowId(value.getInt("order_id"));
                                    data.setOrderDateTime(value.getString("order_datetime"));
                                    data.setPaymentStatus(value.getString("payment_status"));
                                    data.setOrderStatus(value.getString("status"));
                                    list.add(data);
                                }
                                // A single notify after the loop redraws all the appended rows at
                                // once.
                                adapter.notifyDataSetChanged();
                            }else {
                                // The stored role picks the wording: a role equal to Staff, in any
                                // case, gets the referral message, and every other role gets the
                                // customer message.
                                if (SpiTechSession.getSessionRole(context).equalsIgnoreCase("Staff")) {
                                    SpitechUtility.showMsg(context, "There is no orders referred by you.");
                                }else{
                                    SpitechUtility.showMsg(context, "There is no orders placed by you, Please place some orders and enjoy our services and its offers.");
                                }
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
                // The logged-in id is sent as customer_id whatever the role, with the role passed
                // alongside it. Both are read from the session when Volley builds the body.
                params.put("customer_id", SpiTechSession.getLoggedInId(context));
                params.put("role", SpiTechSession.getSessionRole(context));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}//ends class
