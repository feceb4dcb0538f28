/*
 * Customer dashboard activity. onCreate sets R.layout.dashboard, and init then looks up the four
 * section tiles and the floating button and wires each one to start its own activity. init has to
 * run after setContentView, because the findViewById calls only find views in the layout already
 * set. The inherited tag and context fields are filled first so the click listeners can build
 * their Intents from this activity.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import velvatra.in.velvatra.R;

/**
 * Customer home screen. Each tile opens one section, and the floating button goes to the main app
 * screen.
 */
public class Dashboard extends BaseDashboard {

    private LinearLayout account, booking, wallet, transaction;
    private FloatingActionButton home;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // init looks up views in the layout set on the line above, so calling it earlier would
        // leave the view fields null.
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        // Inside the anonymous listeners below, "this" is the listener, so they use this stored
        // context as the Intent's source.
        context = this;

        setTitle("Dashboard");

        home = (FloatingActionButton) findViewById(R.id.home);
        account = (LinearLayout) findViewById(R.id.account);
        booking = (LinearLayout) findViewById(R.id.booking);
        wallet = (LinearLayout) findViewById(R.id.wallet);
        transaction = (LinearLayout) findViewById(R.id.transaction);

        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Profile.class));
            }
        });

        booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Orders.class));
            }
        });

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Wallet.class));
            }
        });

        transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Transactions.class));
            }
        });

        // The dashboard is not finished when MainActivity is started, whichever tile or button is
        // used.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MainActivity.class));
            }
        });
    }
}
