/*
 * Lists the reports the logged-in staff member has submitted and offers a button to add one. init
 * sets up the list and calls loadData, which attaches an empty adapter and posts the api key and
 * staff id to the reporting_list endpoint. A status_code of 1 fills the list with the id,
 * date-time, event name and status of each returned row; any other status shows a no-reporting
 * message. The add button opens ReportingAdd.
 */
package velvatra.in.velvatra.staff;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.ReportingAdapter;
import velvatra.in.velvatra.model.ReportingData;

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

public class Reporting extends BaseDashboard {

    private RecyclerView recyclerView1;
    private ArrayList<ReportingData> list;
    private ReportingAdapter adapter;

    FloatingActionButton btnAdd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporting);
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = this;
        setTitle("Reporting");

        btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);

        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));
        // loadData runs from init, which onCreate calls, so the list is fetched once each time the
        // activity is created, not each time the user returns to the screen.
        loadData();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ReportingAdd.class));
            }
        });
    }

    void loadData() {
        // A fresh list and adapter are attached before the request, so rows from any earlier load
        // are dropped and the screen stays empty until onResponse fills this same list.
        list = new ArrayList<>();
        adapter = new ReportingAdapter(list);
        recyclerView1.setAdapter(adapter);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SpiTechConfig.apiStaff + "reporting_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // status_code is compared as text, so a numeric 1 and the string "1"
                            // both match.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {

                                // message is read as text and parsed again, so an array value and
                                // an array encoded as a string both work.
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));

                                for (int row = 0; row < jArray.length(); row++) {
                                    JSONObject value = jArray.getJSONObject(row);
                                    ReportingData data = new ReportingData();

                                    // All four keys are required; a missing key or a non-integer
                                    // reporting_id throws, ends the loop in the catch and leaves
                                    // notifyDataSetChanged uncalled.
                                    data.setRowId(value.getInt("reporting_id"));
                                    data.setDatetime(value.getString("datetime"));
                                    data.setEventName(value.getString("event_name"));
                                    data.setStatus(value.getString("status"));

                                    list.add(data);
                                }

                                // A single notify after the loop redraws all rows at once; rows
                                // added without it would not reliably appear.
                                adapter.notifyDataSetChanged();

                            } else {
                                SpitechUtility.showMsg(context, "There is no reporting submitted.");
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the list stays empty and no message is
                        // shown.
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
