/*
 * Robolectric tests for the staff screens: dashboard tiles and menu, referred orders, commission
 * and reporting lists, adding a report, changing the password and editing the profile. Most tests
 * skip Login and write the session with as(), then launch a screen with setup() and wait for the
 * server's reply through row counts, toasts or field text. Validation tests click btnSave
 * repeatedly, correcting one field each time, because the forms checked here flag one failing
 * field per save. login() goes through the real Login screen where a test needs the started
 * dashboard Intent or a password check on the server.
 */
package velvatra.in.velvatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;
import velvatra.in.velvatra.app.Login;
import velvatra.in.velvatra.app.MainActivity;
import velvatra.in.velvatra.app.Orders;
import velvatra.in.velvatra.adapter.OrderAdapter;
import velvatra.in.velvatra.model.OrderData;
import velvatra.in.velvatra.staff.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Staff side, jobs 19-25: staff 1 only reads, staff 2's server data changes. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Logs in through Login as staff; gives the Intent Login starts. */
    private Intent login(String mobile, String password) {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        type(a, R.id.mobile, mobile);
        type(a, R.id.password, password);
        ((RadioButton) a.findViewById(R.id.rdbStaff)).setChecked(true);
        a.findViewById(R.id.btnSave).performClick();
        // Login finishes once it has started the next screen, so the Intent is already queued when
        // it is read.
        TestSupport.waitUntil(a::isFinishing);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Stores the session as Login.doStaffLogin does. */
    private void as(String id) {
        Context c = RuntimeEnvironment.getApplication();
        // Only id and role are written; any name or email stored earlier stays.
        SpiTechSession.setLoggedInId(c, id);
        SpiTechSession.setSessionRole(c, "Staff");
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // The Intent is passed through so extras such as reporting_id reach the activity.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    private static Intent started(Activity a, View v) {
        // A null view skips the click when the launch was already triggered; the queued Intent is
        // popped, so each call consumes one.
        if (v != null) v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void is(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private static RecyclerView rows(Activity a, int count) {
        RecyclerView r = a.findViewById(R.id.recyclerView1);
        // Exact match on adapter and laid-out child counts, so getChildAt can be used right after.
        TestSupport.waitUntil(() -> r.getAdapter().getItemCount() == count && r.getChildCount() == count);
        return r;
    }

    private static void toast(String text) {
        // Exact equality, unlike the prefix match used in LoginTest.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dashboardTilesAndReferredOrders() {
        Intent i = login("9123456780", "staff123");
        is(Dashboard.class, i);
        Dashboard d = open(Dashboard.class, i);
        // Each tile's Intent is read straight after its click so it cannot be mixed up with the
        // next tile's.
        is(Profile.class, started(d, d.findViewById(R.id.account)));
        is(Orders.class, started(d, d.findViewById(R.id.booking)));
        is(Commission.class, started(d, d.findViewById(R.id.commission)));
        is(Reporting.class, started(d, d.findViewById(R.id.reporting)));
        is(MainActivity.class, started(d, d.findViewById(R.id.home)));
        // Orders is opened with the staff session that login() stored.
        RecyclerView r = open(Orders.class).findViewById(R.id.recyclerView1);
        TestSupport.waitUntil(() -> r.getAdapter().getItemCount() > 0);
        String ids = ",";
        // Each row id is followed by a comma after a leading comma; rows 2 then 1 give ",2,1,", so
        // endsWith checks that the last two rows are orders 2 and 1 in that order.
        for (OrderData x : ((OrderAdapter) r.getAdapter()).list) ids += x.getRowId() + ",";
        assertTrue(ids, ids.endsWith(",2,1,"));
        // Staff 2 has no referred orders, which shows as a toast instead of rows.
        as("2");
        open(Orders.class);
        toast("There is no orders referred by you.");
    }

    @Test
    public void menuOpensEachScreenAndLogoutClearsSession() {
        as("1");
        Dashboard d = open(Dashboard.class);
        // PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; the anchor view
        // is needed by its constructor.
        Menu menu = new PopupMenu(d, d.findViewById(R.id.home)).getMenu();
        assertTrue(d.onCreateOptionsMenu(menu));
        // Target screen for each menu position; the last item logs out and starts Login.
        Class<?>[] expected = {Dashboard.class, Profile.class, ChangePassword.class, Commission.class,
                Reporting.class, Login.class};
        assertEquals(expected.length, menu.size());
        for (int k = 0; k < menu.size(); k++) {
            assertTrue(d.onOptionsItemSelected(menu.getItem(k)));
            // A null view only pops the Intent the selection queued.
            is(expected[k], started(d, null));
        }
        // The logout item, handled last, empties the session id and finishes the dashboard.
        assertEquals("", SpiTechSession.getLoggedInId(d));
        assertTrue(d.isFinishing());
    }

    @Test
    public void changePasswordChecksInOrderThenOnServer() {
        as("2");
        ChangePassword c = open(ChangePassword.class);
        View save = c.findViewById(R.id.btnSave);
        int[] ids = {R.id.old_password, R.id.new_password, R.id.re_password};
        String[] errors = {"Old password is required.", "New password is required.", "Re Password is required."};
        // Each pass saves with field k still empty, expects only its error with the later fields
        // clear, then fills it so the next pass reaches the next field; at k = 0 all three are
        // blank and only old_password is flagged.
        for (int k = 0; k < 3; k++) {
            save.performClick();
            assertEquals(errors[k], String.valueOf(error(c, ids[k])));
            for (int j = k + 1; j < 3; j++) assertNull(error(c, ids[j]));
            type(c, ids[k], "wrong1");
        }
        // The new and repeated passwords now differ, giving the mismatch error.
        type(c, R.id.new_password, "neha789");
        save.performClick();
        assertEquals("Re Password doesn't matched new password.", String.valueOf(error(c, R.id.re_password)));
        type(c, R.id.re_password, "neha789");
        save.performClick();
        // All local checks pass, so the server judges the old password and replies through a
        // SweetAlertDialog, whose text is read from the library's content_text view.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Old password is wrong.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // With the right old password the change succeeds, the session is cleared and Login opens;
        // logging in with the new password shows the server stored it.
        type(c, R.id.old_password, "staff456");
        save.performClick();
        toast("Password changed successfully. Please login again.");
        is(Login.class, started(c, null));
        assertEquals("", SpiTechSession.getLoggedInId(c));
        is(Dashboard.class, login("9123456781", "neha789"));
    }

    @Test
    public void commissionsAndTotal() {
        as("1");
        Commission c = open(Commission.class);
        rows(c, 2);
        // The total is shown as a double's string such as 345.0, while rows use the Rs.
        // two-decimal form.
        assertEquals("345.0", ((TextView) c.findViewById(R.id.total)).getText().toString());
        String t = TestSupport.texts(c);
        assertTrue(t, t.contains("Rs.240.00") && t.contains("10% on order #2"));
        as("2");
        open(Commission.class);
        toast("There is no commission generated.");
    }

    @Test
    public void reportsListAndRowDetails() {
        as("1");
        Reporting r = open(Reporting.class);
        RecyclerView list = rows(r, 2);
        // The expected date is formatted through SpitechUtility.timeToDateString rather than
        // written out, so it follows whatever zone and locale that formatter applies.
        String date = SpitechUtility.timeToDateString(1796446800000L);
        String t = TestSupport.texts(r);
        assertTrue(t, t.contains("Status : Checked") && t.contains("Status : New") && t.contains("Datetime :" + date));
        // The pattern fixes day-first order, the month and the year, and leaves day and time free
        // because they depend on the zone.
        assertTrue(date, date.matches("\\d\\d-12-2026 \\d\\d:\\d\\d \\S+"));
        // Tapping the first row starts ReportingAdd with that report's id as a string extra.
        list.getChildAt(0).performClick();
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("reporting_id"));
        ReportingAdd a = open(ReportingAdd.class, i);
        TextView status = a.findViewById(R.id.status);
        // The status text is filled after the server replies, so its length is waited on.
        TestSupport.waitUntil(() -> status.getText().length() > 0);
        assertEquals("Status : Checked\nDatetime : " + date, status.getText().toString());
        assertEquals("Monsoon Music Night", ((TextView) a.findViewById(R.id.event_name)).getText().toString());
        // An existing report opens read-only, with btnSave gone.
        assertEquals(View.GONE, a.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void addReportThenItIsListed() {
        as("2");
        Reporting r = open(Reporting.class);
        // Staff 2 starts with no reports.
        toast("There is no reporting submitted.");
        r.findViewById(R.id.btnAdd).performClick();
        Intent i = shadowOf(r).getNextStartedActivity();
        // A new report is started without reporting_id, which tells adding apart from viewing.
        assertFalse(i.hasExtra("reporting_id"));
        ReportingAdd a = open(ReportingAdd.class, i);
        View save = a.findViewById(R.id.btnSave);
        save.performClick();
        // Each save flags the first empty field: event name first, then report.
        assertEquals("Event name is required.", String.valueOf(error(a, R.id.event_name)));
        type(a, R.id.event_name, "Goa Beach Fest");
        save.performClick();
        assertEquals("Report is required.", String.valueOf(error(a, R.id.report)));
        type(a, R.id.report, "Met the venue team.");
        save.performClick();
        toast("Report submitted successfully.");
        // A successful submit finishes ReportingAdd; the reopened list then shows the new report
        // with status New.
        assertTrue(a.isFinishing());
        Reporting again = open(Reporting.class);
        rows(again, 1);
        String t = TestSupport.texts(again);
        assertTrue(t, t.contains("Event :Goa Beach Fest") && t.contains("Status : New"));
    }

    @Test
    public void profileLoadsValidatesAndSaves() {
        as("2");
        Profile p = open(Profile.class);
        TextView first = p.findViewById(R.id.first_name);
        // Profile fields fill from the server after launch, so the first name is waited on before
        // reading.
        TestSupport.waitUntil(() -> first.getText().length() > 0);
        assertEquals("Neha", first.getText().toString());
        assertEquals("9123456781", ((TextView) p.findViewById(R.id.mobile)).getText().toString());
        View save = p.findViewById(R.id.btnSave);
        // A blank first name and a bad email together flag only the first name, which shows the
        // order of the checks.
        type(p, R.id.first_name, " ");
        type(p, R.id.email, "bad");
        save.performClick();
        assertEquals("First Name is required.", String.valueOf(error(p, R.id.first_name)));
        assertNull(error(p, R.id.email));
        type(p, R.id.first_name, "Neha");
        save.performClick();
        assertEquals("Valid email id is required.", String.valueOf(error(p, R.id.email)));
        type(p, R.id.email, "neha.k@example.com");
        type(p, R.id.mobile, "12345");
        save.performClick();
        assertEquals("Valid mobile number is required", String.valueOf(error(p, R.id.mobile)));
        type(p, R.id.mobile, "9123456781");
        type(p, R.id.address, "12 Hill Road, Pune");
        save.performClick();
        toast("Profile updated successfully.");
        // Saving also updates the session name to the full name.
        assertEquals("Neha Kapoor", SpiTechSession.getLoggedInName(p));
        // A fresh Profile reloads from the server, so the saved address and email show the update
        // persisted.
        Profile again = open(Profile.class);
        TextView address = again.findViewById(R.id.address);
        TestSupport.waitUntil(() -> "12 Hill Road, Pune".equals(address.getText().toString()));
        assertEquals("neha.k@example.com", ((TextView) again.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void customersOpensByIntent() {
        as("1");
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, Customers.class);
        // resolveActivity confirms Customers is declared in the manifest, so an explicit Intent
        // can reach it.
        assertNotNull(app.getPackageManager().resolveActivity(i, 0));
        Customers c = open(Customers.class, i);
        // Customers shows the Dashboard title and has the account tile, which is what is checked
        // here.
        assertEquals("Dashboard", c.getTitle().toString());
        assertNotNull(c.findViewById(R.id.account));
    }
}
