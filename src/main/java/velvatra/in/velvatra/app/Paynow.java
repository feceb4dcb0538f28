/*
 * Hands payment to an external viewer. It builds the server's payment/index/ URL, appends the
 * intent's transaction_id when present, opens the result with an ACTION_VIEW intent and closes
 * itself at once.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import velvatra.in.velvatra.R;

import spitech.co.in.spitech.SpiTechConfig;

public class Paynow extends BaseDashboard {
    private String transaction_id = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paynow);
        setTitle("Pay Now");
        String url = SpiTechConfig.server + "payment/index/";

        if(getIntent().hasExtra("transaction_id")){
            transaction_id = getIntent().getExtras().getString("transaction_id");
            // For example, transaction_id "T42" gives server + "payment/index/T42". Without the
            // extra, the bare path is opened.
            url = url + transaction_id;
        }

        Uri uri = Uri.parse(url);
        Intent paymentIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(paymentIntent);
        // finish removes this blank screen, so pressing back does not return to it.
        finish();
    }
}
