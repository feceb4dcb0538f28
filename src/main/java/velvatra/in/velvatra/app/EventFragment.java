/*
 * Lists events for the city stored in the session, with two buttons switching between status 1
 * (now showing) and status 2 (upcoming). Each switch recolours the buttons and calls loadData,
 * which at once attaches a fresh, empty adapter and fills it when the get_events reply arrives.
 * The status sent to the server is also stored on every EventData item built from that reply.
 */
package velvatra.in.velvatra.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.EventAdapter;
import velvatra.in.velvatra.model.EventData;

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

public class EventFragment extends BaseFragment {
    private Button btnNowShowing,btnUpComing;
    private RecyclerView recyclerView1;
    /**
     * Read once in onCreateView, so a city changed in the session only applies after the view is
     * recreated.
     */
    private String city_id="0";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        city_id= SpiTechSession.getSessionCityId(getActivity());
        View view = inflater.inflate(R.layout.event,container,false);
        btnNowShowing=(Button)view.findViewById(R.id.btnNowShowing);
        btnUpComing=(Button)view.findViewById(R.id.btnUpComing);
        recyclerView1 = (RecyclerView)view.findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));
        // Loads the now-showing events by default when the view is created.
        init(1);
        btnNowShowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init(1);
            }
        });
        btnUpComing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init(2);
            }
        });
        return view;
    }
    /**
     * The active button turns black and the other white; a status other than 1 or 2 leaves the
     * colours alone but still loads.
     */
    void init(int currentStatus)
    {
        // tag and context are inherited fields, refreshed on every call from the hosting activity.
        tag=this.getActivity().getClass().getSimpleName();
        context=getActivity();
        if(currentStatus==1){
            btnNowShowing.setTextColor(Color.BLACK);
            btnUpComing.setTextColor(Color.WHITE);
        }
        else if(currentStatus==2){
            btnNowShowing.setTextColor(Color.WHITE);
            btnUpComing.setTextColor(Color.BLACK);
        }
        loadData(currentStatus);
    }
    void loadData(final int status) {
        // A new list and adapter per load make the previous tab's rows disappear immediately
        // instead of mixing with the new ones; both are final so the callback can fill them.
        final ArrayList<EventData> list = new ArrayList<EventData>();
        final EventAdapter adapter = new EventAdapter(list);
        recyclerView1.setAdapter(adapter);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api+"get_events",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String newresp = new String(response);
                        Log.d(tag, newresp);
                        try {
                            JSONObject jsonObject = new JSONObject(newresp);
                            // Any status_code other than "1" shows the no-events message instead
                            // of rows.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                // The event array arrives as a JSON-encoded string inside
                                // "message".
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = jArray.getJSONObject(i);
                                    EventData obj = new EventData();
                                    obj.setRowId(jobj.getInt("event_id"));
                                    obj.setTitle(jobj.getString("title"));
                                    obj.setLocation(jobj.getString("address"));
                                    obj.setEventDate(jobj.getString("event_date"));
                                    obj.setEventTime(jobj.getString("event_time"));
                                    obj.setThumbnail(jobj.getString("thumbnail"));
                                    obj.setOffer(jobj.getString("offer_name"));
                                    // Tags each row with the status requested for this load.
                                    obj.setStatus(status);
                                    list.add(obj);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                SpitechUtility.showMsg(context, "There is no events.");
                            }
                        } catch (Exception ex) {
                            // Parse errors are only logged; no message is shown.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("city_id",city_id);
                // Sent as "1" or "2", matching the button pressed.
                params.put("status",String.valueOf(status));
                return params;
            }
        };
        // Each load creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
