/*
 * Staff home screen. init looks up four tiles and a floating button and gives each a click handler
 * that opens another screen: account opens Profile, booking opens Orders, commission opens
 * Commission, reporting opens Reporting, and the floating button opens MainActivity. No data is
 * loaded here; the screen only handles navigation.
 */
package velvatra.in.velvatra.staff;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.MainActivity;
import velvatra.in.velvatra.app.Orders;

public class Dashboard extends BaseDashboard {

    private LinearLayout account, booking, reporting, commission;
    private FloatingActionButton home;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_staff);
        init();
    }

    void init() {
        // Each Intent below is built from context, so it is set here in init, before any listener
        // can run.
        tag = this.getClass().getSimpleName();
        context = this;

        setTitle("Staff Dashboard");

        // Views are looked up after setContentView in onCreate; findViewById before that would
        // return null and the setOnClickListener calls below would crash.
        home = (FloatingActionButton) findViewById(R.id.home);
        account = (LinearLayout) findViewById(R.id.account);
        booking = (LinearLayout) findViewById(R.id.booking);
        reporting = (LinearLayout) findViewById(R.id.reporting);
        commission = (LinearLayout) findViewById(R.id.commission);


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

        commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Commission.class));
            }
        });

        reporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Reporting.class));
            }
        });

        booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Orders.class));
            }
        });

        // Opens MainActivity on top of the staff screens without finishing this one, so Back
        // returns here.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MainActivity.class));
            }
        });
    }
}
