/*
 * Fetches one gallery's image list from the server and shows it in a two-column grid. init reads
 * the "title" and "gallery_id" arguments and then calls loadData. loadData first attaches an empty
 * GalleryAdapter, then POSTs the API key and gallery_id to gallery_list. A status_code of "1"
 * appends each entry's image value to the list the adapter holds, and the adapter is then
 * notified, so rows appear only through that list.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.GalleryAdapter;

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
 * Shows the pictures of one gallery category in a grid. Opened by GalleryCategoryFragment with
 * the arguments "title" and "gallery_id".
 */
public class GalleryFragment extends BaseFragment {
    private RecyclerView recyclerView1;
    private GalleryAdapter adapter;
    private ArrayList<String> list;
    /**
     * Overwritten in init from the arguments before loadData sends it.
     */
    private String gallery_id = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery, container, false);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        init();
        return view;
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = getActivity();
        title = getArguments().getString("title");
        gallery_id = getArguments().getString("gallery_id");
        getActivity().setTitle(title);
        // Two columns, so image i falls in row i / 2 and column i % 2; for example, the fifth
        // image (i = 4) starts row 2.
        recyclerView1.setLayoutManager(new GridLayoutManager(context, 2));
        loadData();
    }

    void loadData() {
        // A fresh list and adapter are made on each call, so running it again replaces the grid
        // instead of adding to it.
        list = new ArrayList<String>();
        adapter = new GalleryAdapter(list);
        recyclerView1.setAdapter(adapter);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api + "gallery_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String newresp = new String(response);
                        Log.d(tag, newresp);
                        try {
                            JSONObject jsonObject = new JSONObject(newresp);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                // message is read as text and then parsed, so this works whether
                                // the server sends the array itself or a string holding it.
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    // Only "image" is kept from each entry. An entry without it
                                    // throws, which ends the loop and skips the refresh below.
                                    list.add(jArray.getJSONObject(i).getString("image"));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Any status other than "1" is reported as an empty gallery.
                                SpitechUtility.showMsg(context, "There is no photos in this gallery.");
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, and the grid stays empty.
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("gallery_id", gallery_id);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
