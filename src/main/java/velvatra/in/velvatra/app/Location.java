/*
 * City picker activity. init binds the search box and the list view, gives CityAdapter an empty
 * list and starts loadData, which POSTs the API key to city_list. For a status_code of "1", each
 * reply entry becomes a CityData with id, name, state and country, appended to that same list. The
 * adapter is then refreshed and any text already typed is filtered again. Every text change also
 * runs the adapter's filter, so filtering works whether the user types before or after the reply
 * arrives.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.CityAdapter;
import velvatra.in.velvatra.model.CityData;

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
import spitech.co.in.spitech.SpitechUtility;

/**
 * Lists the cities with a search box that filters them as you type. Tapping a city (handled by
 * CityAdapter) stores it in the session and reopens MainActivity.
 */
public class Location extends BaseActivity {
    private EditText search;
    private ListView listView1;
    private CityAdapter adapter;
    /**
     * Shared with CityAdapter and filled only by loadData's response listener.
     */
    private ArrayList<CityData> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = this;
        setTitle("Select City");

        search = (EditText) findViewById(R.id.search);
        listView1 = (ListView) findViewById(R.id.listView1);

        // The adapter keeps this list as its unfiltered copy, so rows added to it later are
        // searched too.
        list = new ArrayList<CityData>();
        // The adapter exists before loadData starts, so the response listener always has one to
        // notify.
        adapter = new CityAdapter(context, list);
        listView1.setAdapter(adapter);

        // Only onTextChanged does anything; the other two callbacks are required by TextWatcher
        // and left empty.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change with the whole current text, not just the changed part.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadData();
    }

    void loadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "city_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = jArray.getJSONObject(i);
                                    CityData obj = new CityData();
                                    // getInt throws when city_id is missing or not a number. The
                                    // loop stops there, and cities already added stay in the list,
                                    // but the refresh and filter below are skipped.
                                    obj.setCityId(jobj.getInt("city_id"));
                                    obj.setCityName(jobj.getString("city_name"));
                                    obj.setState(jobj.getString("state_name"));
                                    obj.setCountry(jobj.getString("country_name"));
                                    list.add(obj);
                                }
                                // The rows are refreshed first, so the filter below works on the
                                // full city list.
                                adapter.notifyDataSetChanged();
                                // Re-applies whatever was typed before the cities arrived.
                                if (search.getText().length() > 0) {
                                    adapter.getFilter().filter(search.getText());
                                }
                            } else {
                                // Any status other than "1" is reported as having no cities.
                                SpitechUtility.showMsg(context, "There is no city.");
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; the list stays empty, so searching
                        // matches nothing.
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiKey", SpiTechConfig.apiKey);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
