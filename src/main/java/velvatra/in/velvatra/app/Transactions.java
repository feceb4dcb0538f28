/*
 * Lists the logged-in customer's transactions with their summed amount. init sets up a vertical
 * recycler view and calls loadData once. loadData binds an empty list to a TransactionAdapter,
 * then posts the customer id to get_transaction. The reply fills that same list, after which the
 * total is written and the adapter is notified.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.TransactionAdapter;
import velvatra.in.velvatra.model.TransactionData;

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

public class Transactions extends BaseDashboard {

    private TextView total;
    private RecyclerView recyclerView1;
    /**
     * Running sum of the amounts of every row loaded by this instance; loadData adds to it without
     * clearing it.
     */
    private double totalAmount = 0;
    String amount = "0";
    private ArrayList<TransactionData> list;
    private TransactionAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactions);
        init();
    }

    void init(){

        tag = this.getClass().getSimpleName();

        context = this;

        setTitle("My Transactions");

        total = (TextView) findViewById(R.id.total);

        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));

        loadData();
    }

    void loadData(){
        // The adapter keeps this list, and the callback appends to the same list, so
        // notifyDataSetChanged is enough to show the new rows.
        list = new ArrayList<>();
        adapter = new TransactionAdapter(list);
        recyclerView1.setAdapter(adapter);
        StringRequest stringRequest =new StringRequest(Request.Method.POST, SpiTechConfig.apiCustomer+"get_transaction",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag,result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                                // message carries the transaction array as a JSON string, so it is
                                // parsed again here.
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i <jArray.length(); i++){
                                    JSONObject c = jArray.getJSONObject(i);
                                    TransactionData transactionData = new TransactionData();
                                    // getDouble also accepts numeric strings. For amounts "100.5"
                                    // and 50 the sum is 150.5; a whole sum such as 150 is shown by
                                    // String.valueOf as "150.0".
                                    totalAmount = totalAmount + c.getDouble("amount");
                                    transactionData.setRowId(c.getInt("transaction_id"));
                                    transactionData.setDatetime(c.getString("payment_datetime"));
                                    transactionData.setAmount(c.getString("amount"));
                                    transactionData.setRemark(c.getString("remark"));
                                    list.add(transactionData);
                                }
                                // Reached only if every row parsed; a bad row jumps to the catch,
                                // so the earlier rows stay in the list, but the total and the
                                // refresh are skipped.
                                total.setText(String.valueOf(totalAmount));
                                adapter.notifyDataSetChanged();
                            }
                            else{
                                // Any status other than "1" is reported as having no transactions.
                                SpitechUtility.showMsg(context,"There is no transactions");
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
                params.put("customer_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
