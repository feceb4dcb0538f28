/*
 * Shared base for the staff screens: each subclass gets the staff options menu, and picking an
 * item opens the matching staff activity or logs the user out. Logout clears the stored session,
 * starts Login as a fresh task carrying a logout extra, and finishes the current screen.
 */
package velvatra.in.velvatra.staff;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.BaseActivity;
import velvatra.in.velvatra.app.Login;

import spitech.co.in.spitech.SpiTechSession;

public class BaseDashboard extends BaseActivity {


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.staff_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true; unknown ids fall through to the superclass so its own menu
        // handling still runs.
        switch (item.getItemId()) {
            case R.id.action_dashboard:
                startActivity(new Intent(this, Dashboard.class));
                break;
            case R.id.action_profile:
                startActivity(new Intent(this, Profile.class));
                break;
            case R.id.action_change_pass:
                startActivity(new Intent(this, ChangePassword.class));
                break;
            case R.id.action_logout:
                // Uses the inherited context field, which each shown subclass sets to itself in
                // init; NEW_TASK together with CLEAR_TASK drops every earlier activity, so Back
                // cannot return to a staff screen.
                Intent i = new Intent(context, Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("logout", "ok");
                SpiTechSession.clearMySession(context);
                startActivity(i);
                finish();
                break;
            case R.id.action_commission:
                startActivity(new Intent(this, Commission.class));
                break;
            case R.id.action_reporting:
                startActivity(new Intent(this, Reporting.class));
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }
}
