/*
 * Shows the customer's wallet entries with their sum and starts a top-up through the server's
 * payment page. init binds the views and calls loadData once. loadData binds an empty list to a
 * WalletAdapter, posts the customer id to get_wallet, and fills the list and the total from the
 * reply. The Add button opens addAmount's dialog, which checks the entered whole number. It then
 * opens add_money in a browser with the amount and customer id, and closes this screen.
 */
package velvatra.in.velvatra.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.adapter.WalletAdapter;
import velvatra.in.velvatra.model.WalletData;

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

public class Wallet extends BaseDashboard {

    private TextView total;
    private RecyclerView recyclerView1;
    /**
     * Sum of every loaded entry's amount; loadData adds to it without clearing it.
     */
    private double totalAmount = 0;
    private Button btnAdd;
    /**
     * Last text entered in the top-up dialog, read when the add button is pressed.
     */
    String amount = "0";
    private ArrayList<WalletData> list;
    private WalletAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        init();
    }

    void init(){

        tag = this.getClass().getSimpleName();

        context = this;

        setTitle("My Wallet");

        total = (TextView) findViewById(R.id.total);
        btnAdd = (Button) findViewById(R.id.btnAdd);

        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context));

        loadData();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount();
            }
        });

    }

    /**
     * Builds the top-up dialog around one numeric field prefilled with "0"; the add button
     * validates it and the cancel button just cancels the dialog.
     */
    void addAmount(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Amount");

        builder.setPositiveButton(android.R.string.ok, null);

        final EditText input = new EditText(this);
        // TYPE_CLASS_NUMBER only shapes the keyboard; the text is still checked in the click
        // handler.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText("0");
        builder.setView(input);

        builder.setPositiveButton("Add Amount", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                amount = input.getText().toString();
                // isDigitsOnly rejects signs and decimal points, so "12.5" or "-5" gets the
                // numeric error, as does empty text. "0" or "000" passes here and is stopped by
                // the greater-than-zero check.
                if (!TextUtils.isEmpty(amount) && TextUtils.isDigitsOnly(amount)) {
                    if(Double.parseDouble(amount) > 0){
                        // For input "250" this becomes the server's payment/add_money/250/
                        // followed by the logged-in customer id.
                        String url = SpiTechConfig.server+"payment/add_money/"+amount+"/"+SpiTechSession.getLoggedInId(context);
                        Uri uri = Uri.parse(url);
                        Intent paymentIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(paymentIntent);
                        // This screen closes after handing off to the browser, so new wallet
                        // entries appear only when Wallet is opened again.
                        finish();
                        dialog.dismiss();
                    }
                    else{
                        Toast.makeText(context,"Amount value must greater than 0",Toast.LENGTH_LONG).show();
                        input.setError("Amount value must greater than 0.");
                        requestFocus(input);
                    }
                } else {
                    input.setError("Only numeric values is allowed.");
                    requestFocus(input);
                }
            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Binds an empty list first, then appends each row from the get_wallet reply to that same
     * list. The total is written and the adapter notified only after every row parses.
     */
    void loadData(){
        list = new ArrayList<>();
        adapter = new WalletAdapter(list);
        recyclerView1.setAdapter(adapter);
        StringRequest stringRequest =new StringRequest(Request.Method.POST, SpiTechConfig.apiCustomer+"get_wallet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag,result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                                for (int i = 0; i <jArray.length(); i++){
                                    JSONObject c = jArray.getJSONObject(i);
                                    WalletData walletData = new WalletData();
                                    // For amounts 200 and "50.5" the total shows "250.5"; a string
                                    // amount is accepted because getDouble converts numeric
                                    // strings.
                                    totalAmount = totalAmount + c.getDouble("amount");
                                    walletData.setRowId(c.getInt("wallet_id"));
                                    walletData.setDatetime(c.getString("payment_datetime"));
                                    walletData.setAmount(c.getString("amount"));
                                    walletData.setRemark(c.getString("remark"));
                                    list.add(walletData);
                                }
                                total.setText(String.valueOf(totalAmount));
                                adapter.notifyDataSetChanged();
                            }
                            else{
                                // Any status other than "1" is treated as an empty wallet and
                                // prompts the user to add money.
                                SpitechUtility.showMsg(context,"Your wallet has no amount.To add amount please click on Add Amount");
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
