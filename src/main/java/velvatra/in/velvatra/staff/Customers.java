/*
 * Staff screen that shows the staff dashboard layout titled "Dashboard"; it sets only tag, context
 * and title and attaches no click handlers of its own.
 */
package velvatra.in.velvatra.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;

import velvatra.in.velvatra.R;

public class Customers extends BaseDashboard {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_staff);
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        context = this;

        setTitle("Dashboard");
    }
}
