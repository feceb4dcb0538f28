/*
 * Video list fragment. init reads the "title" argument, sets a vertical list, and adds a touch
 * listener that opens the tapped row's url through SpitechUtility.launchWeb; it then calls
 * loadData. loadData attaches an empty VideoAdapter and POSTs the API key to video_list. For a
 * status_code of "1", each entry becomes a VideoData with id, title, url and publish date,
 * appended to the list the adapter was given. The click handler indexes that same list by adapter
 * position.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.VideoAdapter;
import velvatra.in.velvatra.helper.RecyclerItemClickListener;
import velvatra.in.velvatra.model.VideoData;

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
 * Lists the videos; tapping one opens its url.
 */
public class VideoFragment extends BaseFragment {
    private RecyclerView recyclerView1;
    private VideoAdapter adapter;
    /**
     * Replaced on each loadData call; the click handler reads this field at tap time, so it always
     * sees the current list.
     */
    private ArrayList<VideoData> list;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video, container, false);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        init();
        return view;
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = getActivity();
        title = getArguments().getString("title");
        getActivity().setTitle(title);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));
        // list.get(position) assumes the adapter shows the list's items in list order, so adapter
        // position equals list index.
        recyclerView1.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                SpitechUtility.launchWeb(context, list.get(position).getUrl());
            }
        }));
        // The touch listener is attached before loading, but a tap only reaches a row once the
        // response has added it.
        loadData();
    }

    void loadData() {
        // A fresh list and adapter are made on each call, so loading again replaces the rows
        // instead of adding to them.
        list = new ArrayList<VideoData>();
        adapter = new VideoAdapter(list);
        recyclerView1.setAdapter(adapter);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "video_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String newresp = new String(response);
                        Log.d(tag, newresp);
                        try {
                            JSONObject jsonObject = new JSONObject(newresp);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = jArray.getJSONObject(i);
                                    VideoData obj = new VideoData();
                                    // getInt throws when video_id is missing or not a number. That
                                    // ends the loop and skips the refresh, though rows already
                                    // added stay in the list.
                                    obj.setRowId(jobj.getInt("video_id"));
                                    obj.setTitle(jobj.getString("title"));
                                    obj.setUrl(jobj.getString("url"));
                                    // publish_date is stored as the server's text and not parsed.
                                    obj.setPublishDate(jobj.getString("publish_date"));
                                    list.add(obj);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Any status other than "1" is reported as having no videos.
                                SpitechUtility.showMsg(context, "There is no videos.");
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, and the list stays empty.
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
