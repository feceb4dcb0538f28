/*
 * Gives customer screens an options menu from customer_menu and routes its items by the role kept
 * in SpiTechSession. Dashboard and Profile open the staff screens when the role is "staff",
 * ignoring case, and the customer screens for any other role.
 */
package velvatra.in.velvatra.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import velvatra.in.velvatra.R;

import spitech.co.in.spitech.SpiTechSession;

/**
 * Shared options menu for the customer screens; Dashboard and Profile open the logged-in role's
 * own screens, as the drawer header does.
 */
public class BaseDashboard extends BaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_dashboard:
                // Any role other than "staff", including "" after a cleared session, leads to the
                // customer screens.
                if (SpiTechSession.getSessionRole(this).equalsIgnoreCase("staff")) {
                    startActivity(new Intent(this, velvatra.in.velvatra.staff.Dashboard.class));
                } else {
                    startActivity(new Intent(this, Dashboard.class));
                }
                break;
            case R.id.action_profile:
                if (SpiTechSession.getSessionRole(this).equalsIgnoreCase("staff")) {
                    startActivity(new Intent(this, velvatra.in.velvatra.staff.Profile.class));
                } else {
                    startActivity(new Intent(this, Profile.class));
                }
                break;
            // Logout clears the session before starting Login, in a fresh task.
            case R.id.action_logout:
                Intent i = new Intent(this, Login.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back from Login
                // cannot return to a logged-in screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("logout", "ok");
                SpiTechSession.clearMySession(this);
                startActivity(i);
                finish();
                break;
            default:
                // Items not handled here go to the superclass, which returns false for ids it does
                // not know.
                return super.onOptionsItemSelected(item);
        }

        // Returning true marks the item as handled.
        return true;
    }
}
