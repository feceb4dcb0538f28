/*
 * Shows the gallery categories returned by gallery_category_list for the logged-in customer.
 * Tapping a row replaces the fragment in the container with a GalleryFragment, passing that
 * category's title and id plus a city_id of "0", and adds the change to the back stack. The list
 * field is shared between the load callback, which fills it, and the click listener, which reads
 * it by position, so row positions must stay in step with list indexes.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.GalleryCategoryAdapter;
import velvatra.in.velvatra.helper.RecyclerItemClickListener;
import velvatra.in.velvatra.model.GalleryCategoryData;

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

public class GalleryCategoryFragment extends BaseFragment {
    private RecyclerView recyclerView1;
    private GalleryCategoryAdapter adapter;
    private ArrayList<GalleryCategoryData> list;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layout inflation and the RecyclerView setup must happen before init, which attaches
        // the click listener and starts the load.
        View view = inflater.inflate(R.layout.gallery_category,container,false);
        recyclerView1 = (RecyclerView)view.findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));
        init();
        return view;
    }
    void init()
    {
        tag = this.getClass().getSimpleName();
        context = getActivity();
        // Sets the activity title, so it changes whenever this fragment's view is created.
        getActivity().setTitle("BCR Event Gallery");
        recyclerView1.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            // Positions index into the list field as it stands at tap time, i.e. the list built by
            // the latest loadData.
            @Override public void onItemClick(View view, int position) {
                Bundle args = new Bundle();
                // city_id is always "0" from this screen.
                args.putString("city_id", "0");
                args.putString("title", String.valueOf(list.get(position).getCategory()));
                args.putString("gallery_id", String.valueOf(list.get(position).getRowId()));
                Fragment frag = new GalleryFragment();
                frag.setArguments(args);
                // replace swaps out whatever fragment currently occupies the container.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container, frag);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Back pops the GalleryFragment and recreates this fragment's view, which runs
                // init again and reloads the categories.
                ft.addToBackStack(null);
                ft.commit();
            }
        }));
        loadData();
    }
    void loadData() {
        // A fresh list and adapter per load replace any rows from an earlier load before the
        // request is sent.
        list = new ArrayList<GalleryCategoryData>();
        adapter = new GalleryCategoryAdapter(list);
        recyclerView1.setAdapter(adapter);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api+"gallery_category_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String newresp = new String(response);
                        Log.d(tag, newresp);
                        try {
                            JSONObject jsonObject = new JSONObject(newresp);
                            // Any status_code other than "1" shows the no-category message instead
                            // of rows.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                // The category array arrives as a JSON-encoded string inside
                                // "message".
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = jArray.getJSONObject(i);
                                    GalleryCategoryData obj = new GalleryCategoryData();
                                    // gallery_id becomes the row id passed on as "gallery_id", and
                                    // title becomes the category shown and passed as "title".
                                    obj.setRowId(jobj.getInt("gallery_id"));
                                    obj.setCategory(jobj.getString("title"));
                                    list.add(obj);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                SpitechUtility.showMsg(context, "There is no gallery category.");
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
                // The server receives the id of whoever is logged in, read from the session at
                // send time.
                params.put("customer_id",SpiTechSession.getLoggedInId(context));
                return params;
            }
        };
        // Each load creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
