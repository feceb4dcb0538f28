/*
 * Shows one event's details and its ticket categories, then starts a booking for the chosen
 * ticket. loadData posts eventId to get_event_tickets, fills the header views, and builds a
 * TicketData list shown through TicketAdapter. The public setters for ticket id, quantity and
 * total hold the current choice in fields on this activity; setTotal also relabels the Pay button.
 * Pay is accepted only when both a ticket id and a total are positive. saveOrderTemp then posts
 * that choice with the device id and the logged-in customer id to add_to_cart, and on success
 * hands the returned id to TicketReview.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.TicketAdapter;
import velvatra.in.velvatra.model.TicketData;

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

public class Ticket extends BaseActivity {
    /**
     * Stays "0" when the intent has no eventId extra, and that value is then sent as event_id.
     */
    private  String eventId="0";
    private TextView title,address,description,event_date,event_time;
    public Button btnPay;
    private RecyclerView recyclerView1;
    private TicketAdapter adapter;
    private ArrayList<TicketData> list;
    /**
     * ticket_id 0 means nothing is chosen, which blocks Pay. qty starts at 1 and is sent as it
     * stands unless setQty changes it.
     */
    private int qty=1,ticket_id=0;
    /**
     * Public; setTotal is the only shown path that also updates the button text to match.
     */
    public double total=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.ticket);
        init();
    }
    public void setQty(int qty){
        this.qty=qty;
    }
    public void setTicketId(int ticket_id){
        this.ticket_id=ticket_id;
    }
    public int getTicketId(){
        return  ticket_id;
    }
    /**
     * The label is "Pay " followed by getRs applied to total, so setTotal(250.0) shows the
     * formatted 250.0 on the button.
     */
    public void setTotal(double total){
        this.total=total;
        btnPay.setText("Pay " + SpitechUtility.getRs(total));

    }

    void init() {
        tag=getClass().getSimpleName();
        context=this;
        setTitle("Ticket");
        // When the extra is present, eventId is read here, before the request in loadData reads it
        // in getParams.
        if (getIntent().hasExtra("eventId")){
            eventId = getIntent().getExtras().getString("eventId");
            loadData();
        }
        title=(TextView)findViewById(R.id.title);
        address=(TextView)findViewById(R.id.address);
        description=(TextView)findViewById(R.id.description);
        event_date=(TextView)findViewById(R.id.event_date);
        event_time=(TextView)findViewById(R.id.event_time);
        btnPay=(Button)findViewById(R.id.btnPay);
        recyclerView1=(RecyclerView)findViewById(R.id.recyclerView1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView1.setLayoutManager(layoutManager);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Both conditions must hold: a chosen ticket with a total of 0 still gets the
              // "select ticket" message and no request is sent.
              if(getTicketId()>0 && total>0){
                  saveOrderTemp();
              }else{

                  SpitechUtility.showMsg(context,"Please select ticket for booking.");
              }
            }
        });

        // Runs whether or not the extra was present; without it, the request asks for event_id
        // "0".
        loadData();

    }
    /**
     * Sends the current ticket_id, qty, device id and session customer id. The values are read
     * when Volley builds the body, not when Pay is pressed.
     */
    void saveOrderTemp(){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, SpiTechConfig.api + "add_to_cart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=new String(response);
                Log.d(tag,result);
                try{

                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.getString("message").trim();
                    // A status other than "1" does nothing visible; the user stays on this screen.
                    if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                        // on success the message carries the new order id
                        Intent intent=new Intent(context,TicketReview.class);
                        intent.putExtra("order_id",msg);
                        startActivity(intent);
                        // Finishing removes this screen, so pressing back from TicketReview does
                        // not return to ticket selection.
                        finish();
                    }

                }catch (Exception ex){
                    Log.d(tag,ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag,error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("apiKey",SpiTechConfig.apiKey);
                params.put("ticket_id",String.valueOf(ticket_id));
                params.put("qty",String.valueOf(qty));
                params.put("device_id",SpitechUtility.getDeviceInfo(context,"device_id"));
                params.put("customer_id", SpiTechSession.getLoggedInId(context));

                return params;
            }
        };
        RequestQueue requestQueue= Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
    void loadData(){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, SpiTechConfig.api + "get_event_tickets", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=new String(response);
                Log.d(tag,result);
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.getString("message").trim();
                    if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                        // "message" holds the event as a JSON string, which is parsed again here.
                        JSONObject data=new JSONObject(msg);

                        title.setText(data.getString("title"));
                        setTitle(data.getString("title"));
                        address.setText(data.getString("address"));
                        // Passes "dd-MMM-yyyy" as the display pattern to getMyDate, along with the
                        // raw event_date from the server.
                        event_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",data.getString("event_date")));
                        event_time.setText(data.getString("event_time"));
                        // aTickets is also delivered as a string and is parsed into an array
                        // separately.
                        JSONArray jArray=new JSONArray(data.getString("aTickets"));
                        if(jArray.length()>0){

                            // Each successful load replaces the list and adapter. The adapter is
                            // attached while the list is still empty, and a single
                            // notifyDataSetChanged after the loop shows every row.
                            list=new ArrayList<>();
                            adapter=new TicketAdapter(list);
                            recyclerView1.setAdapter(adapter);

                            for(int row=0;row < jArray.length();row++){
                                JSONObject value=jArray.getJSONObject(row);
                                TicketData ticket=new TicketData();
                                ticket.setRowId(value.getInt("ticket_id"));
                                // Every row starts at quantity 0, independent of this activity's
                                // qty field.
                                ticket.setQty(0);
                                ticket.setCategory(value.getString("category"));
                                ticket.setPrice(value.getString("price"));
                                ticket.setDescription(value.getString("description"));
                                list.add(ticket);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // With no ticket rows the list is hidden, and Pay keeps rejecting
                            // because no ticket id is ever set.
                            recyclerView1.setVisibility(View.GONE);
                        }

                    }

                }catch (Exception ex){
                    Log.d(tag,ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the views keep their layout defaults.
                Log.d(tag,error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("apiKey",SpiTechConfig.apiKey);

                // eventId is a string from the intent and is sent unchanged.
                params.put("event_id",eventId);
                return params;
            }
        };
        RequestQueue requestQueue= Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
