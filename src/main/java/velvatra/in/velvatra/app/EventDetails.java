/*
 * Shows one event's full details. It takes an event id from the launching intent or, failing that,
 * from the id saved in the session, posts it to the get_event_details endpoint, and fills the text
 * views, the featured image, two HTML web views and two sideways lists of artists and sponsors
 * from the JSON reply. The response handler also writes the returned event id back to the session,
 * so a later open without an intent extra reloads the last event shown. Both booking buttons go
 * through bookNow, which sends customers to the ticket screen and everyone else to login.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.ArtistAdapter;
import velvatra.in.velvatra.adapter.SponsorsAdapter;
import velvatra.in.velvatra.model.ArtistData;
import velvatra.in.velvatra.model.SponsorsData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;

/**
 * Extends BaseActivity, from which the tag and context fields assigned in init are inherited.
 */
public class EventDetails extends BaseActivity {
    private WebView synopsis,terms_condiotion;
    private TextView title,address,location,date_time,price_min_max,event_category;
    private ImageView featured_image;
    private Button btnBookNow,btnBookNowBottom;
    private RecyclerView recyclerView1,recyclerView2;
    private ArtistAdapter adapter;
    private SponsorsAdapter sponsorAdapter;
    private ArrayList<ArtistData> list;
    private ArrayList<SponsorsData> sponsorlist;
    FloatingActionButton btnShare;
    /**
     * Stays "0" when neither the intent nor the session supplies an id; loadData is then never
     * called and the layout keeps its defaults, while bookNow still passes "0" on.
     */
    private String eventId="0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details);
        // init binds views and may start the network load, so it must run after setContentView or
        // every findViewById would return null.
        init();
    }
    void init()
    {
        // Set first because the session calls and the Volley callbacks below read context and tag.
        tag=this.getClass().getSimpleName();
        context=this;
        setTitle("Event Details");
        btnShare=(FloatingActionButton)findViewById(R.id.btnShare);
        title=(TextView)findViewById(R.id.title);
        location=(TextView)findViewById(R.id.location);
        address=(TextView)findViewById(R.id.address);
        date_time=(TextView)findViewById(R.id.date_time);
        price_min_max=(TextView)findViewById(R.id.price_min_max);
        event_category=(TextView)findViewById(R.id.event_category);
        synopsis=(WebView)findViewById(R.id.synopsis);
        terms_condiotion=(WebView)findViewById(R.id.terms_condiotion);
        featured_image=(ImageView)findViewById(R.id.featured_image);
        btnBookNow=(Button) findViewById(R.id.btnBookNow);
        btnBookNowBottom=(Button) findViewById(R.id.btnBookNowBottom);
        // Both lists scroll sideways, and each RecyclerView gets its own LinearLayoutManager
        // because a layout manager can belong to only one RecyclerView.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView1 = (RecyclerView)findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView2 = (RecyclerView)findViewById(R.id.recyclerView2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView2.setLayoutManager(layoutManager2);

        // An explicit "eventId" extra wins; otherwise a non-empty id stored in the session is
        // used; if neither exists, nothing is requested.
        if(getIntent().hasExtra("eventId")) {
            eventId = getIntent().getExtras().getString("eventId");
            loadData();
        }else{
            if (!SpiTechSession.getEventId(context).equalsIgnoreCase("")) {
                eventId = SpiTechSession.getEventId(context);
                loadData();
             }
        }
        // The top and bottom buttons share bookNow so they always behave the same.
        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNow();
            }
        });
        btnBookNowBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNow();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root view and a fixed title and message are handed to the sharing helper.
                View rootView = findViewById(R.id.event_details);
                String link="Download BCR Events app and get benefits of it's services. Click on following links to download BCR Events App, https://play.google.com/store/apps/details?id=velvatra.in.velvatra";
                SpitechUtility.screanSharing(context,rootView,"BCR Events App",link);
            }
        });
    }
    /**
     * Customers go straight to the Ticket screen with the event id. Anyone else has the session
     * cleared and is sent to Login, carrying extras that name this screen and the event id.
     */
    void bookNow()
    {
        if (SpitechUtility.isCustomer(context)) {
            Intent i = new Intent(context, Ticket.class);
            i.putExtra("eventId",eventId);
            startActivity(i);
        }
        else
        {
            Intent i = new Intent(context, Login.class);
            // NEW_TASK together with CLEAR_TASK drops the current back stack, so Back from Login
            // cannot land on this screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("logout", "ok");
            i.putExtra("goto","EventDetails");
            i.putExtra("eventId",eventId);
            SpiTechSession.clearMySession(context);
            startActivity(i);
        }
    }
    /**
     * Posts apiKey and event_id as form fields; Volley delivers the reply on the main thread, so
     * the handler can touch views directly.
     */
    void loadData() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SpiTechConfig.api+"get_event_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String msg = "";
                        String newresp = new String(response);
                       Log.d(tag, newresp);
                        try {
                            JSONObject jsonObject = new JSONObject(newresp);
                            // "message" holds the event object as a JSON-encoded string, so it is
                            // parsed a second time below.
                            msg = jsonObject.getString("message").trim();
                            // Only status_code "1" fills the screen; any other code leaves every
                            // view untouched and shows nothing.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                JSONObject jObject = new JSONObject(msg);
                                // Stores the returned id so a later launch without an extra
                                // reopens this event.
                                SpiTechSession.setEventId(context,jObject.getString("event_id"));
                                // The image path in the reply is relative and is prefixed with the
                                // file base; Picasso fetches it asynchronously.
                                Picasso.with(context).load(SpiTechConfig.fileLocation+jObject.getString("featured_image")).into(featured_image);
                                title.setText(jObject.getString("title"));
                                setTitle(jObject.getString("title"));
                                // Joins with bare commas, e.g. city "Pune", state "Maharashtra",
                                // country "India" gives "Pune,Maharashtra,India".
                                String place=jObject.getString("city_name")+"," + jObject.getString("state_name")+"," + jObject.getString("country_name");
                                location.setText(place);
                                address.setText(jObject.getString("address"));
                                date_time.setText(jObject.getString("date_time"));
                                price_min_max.setText(jObject.getString("price_min_max"));
                                event_category.setText(jObject.getString("category_name"));
                                // Server HTML is passed straight to the WebView as UTF-8 text.
                                synopsis.loadDataWithBaseURL(null, jObject.getString("synopsis"),"text/html", "UTF-8", null);
                                terms_condiotion.loadDataWithBaseURL(null, jObject.getString("term_condition"),"text/html", "UTF-8", null);
                                // "aArtist" is also a string-encoded array; an empty array hides
                                // both the artist label and its list.
                                JSONArray jArray = new JSONArray(jObject.getString("aArtist"));
                                if(jArray.length()>0){
                                    // A fresh list and adapter are attached before filling, and
                                    // one notifyDataSetChanged after the loop draws all rows at
                                    // once.
                                    list = new ArrayList<ArtistData>();
                                    adapter = new ArtistAdapter(list);
                                    recyclerView1.setAdapter(adapter);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jobj = jArray.getJSONObject(i);
                                        ArtistData obj = new ArtistData();
                                        obj.setRowId(jobj.getInt("artist_id"));
                                        obj.setName(jobj.getString("name"));
                                        obj.setPhoto(SpiTechConfig.fileLocation+jobj.getString("photo"));
                                        list.add(obj);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                else{
                                    findViewById(R.id.lblArtist).setVisibility(View.GONE);
                                    recyclerView1.setVisibility(View.GONE);
                                }
                                // Reuses jArray for the sponsor array, parsed the same way as the
                                // artists.
                                jArray = new JSONArray(jObject.getString("aSponsors"));
                                if(jArray.length()>0){
                                    sponsorlist = new ArrayList<SponsorsData>();
                                    sponsorAdapter = new SponsorsAdapter(sponsorlist);
                                    recyclerView2.setAdapter(sponsorAdapter);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jobj = jArray.getJSONObject(i);
                                        SponsorsData obj = new SponsorsData();
                                        obj.setRowId(jobj.getInt("sponsor_id"));
                                        // The sponsor's "category" field is what goes into the
                                        // item's name.
                                        obj.setName(jobj.getString("category"));
                                        obj.setPhoto(SpiTechConfig.fileLocation+jobj.getString("logo"));
                                        sponsorlist.add(obj);
                                    }
                                    sponsorAdapter.notifyDataSetChanged();
                                }
                                else{
                                    findViewById(R.id.lblSponsors).setVisibility(View.GONE);
                                    recyclerView2.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {
                            // Any missing key or bad nesting stops the fill at that point; views
                            // set before the failure keep their new values, and the error is only
                            // logged.
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, leaving the screen unfilled.
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("event_id",eventId);
                return params;
            }
        };
        // Each load creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
