/*
 * Shows the logged-in staff member's commissions with a running total. init sets up the list view
 * and calls loadData, which attaches an empty adapter and posts the api key and staff id to the
 * commission_list endpoint. On a status_code of 1 it fills the shared list from the returned
 * array, adds every amount into totalAmount and shows that sum. Any other status shows a
 * no-commission message.
 */
package velvatra.in.velvatra.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.CommissionAdapter;
import velvatra.in.velvatra.model.CommissionData;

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

public class Commission extends BaseDashboard {

    private TextView total;
    private RecyclerView recyclerView1;
    private ArrayList<CommissionData> list;
    private CommissionAdapter adapter;
    /**
     * Sum of the parsed amounts; it starts at 0.0, and loadData only ever adds to it.
     */
    private double totalAmount = 0.0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commission);
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = this;

        setTitle("Commission");

        total = (TextView) findViewById(R.id.total);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);

        recyclerView1.setLayoutManager(new LinearLayoutManager(context));

        loadData();

    }

    void loadData() {
        // A new empty list and adapter are attached before the request, so the screen shows no
        // rows until the response arrives; onResponse fills this same list object.
        list = new ArrayList<>();
        adapter = new CommissionAdapter(list);
        recyclerView1.setAdapter(adapter);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SpiTechConfig.apiStaff + "commission_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {

                                // message is fetched as text and parsed again into an array;
                                // org.json's getString returns an array value as its JSON text, so
                                // this works whether the server sends an array or an encoded
                                // string.
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));

                                for (int row = 0; row < jArray.length(); row++) {
                                    JSONObject value = jArray.getJSONObject(row);
                                    CommissionData data = new CommissionData();

                                    // Amount is parsed as a double for the sum: amounts "100.5"
                                    // and "200" give 300.5, shown as "300.5". A non-numeric amount
                                    // throws and ends the loop in the catch, so neither the total
                                    // nor the list is refreshed.
                                    totalAmount=totalAmount+value.getDouble("amount");

                                    data.setRowId(value.getInt("commission_id"));
                                    data.setDatetime(value.getString("created_date"));
                                    // The displayed amount and remark pass through
                                    // SpitechUtility.getValue, while the total above uses the raw
                                    // value.
                                    data.setAmount(SpitechUtility.getValue(value.getString("amount")));
                                    data.setRemark(SpitechUtility.getValue(value.getString("remark")));

                                    list.add(data);
                                }
                                total.setText(String.valueOf(totalAmount));
                                adapter.notifyDataSetChanged();

                            } else {
                                SpitechUtility.showMsg(context, "There is no commission generated.");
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("staff_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
