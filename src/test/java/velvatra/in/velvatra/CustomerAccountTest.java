/*
 * Checks the customer account screens and the navigation that depends on the role, under
 * Robolectric, against a server started before each test. as puts an id and a role into the
 * session before a screen starts. freshCustomer asks the server for a brand-new customer whenever
 * a test needs one with no orders or transactions. The activity and assertion helpers come from
 * LoginTest through a static import.
 */
package velvatra.in.velvatra;

import android.content.*;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import java.net.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import velvatra.in.velvatra.adapter.OrderAdapter;
import velvatra.in.velvatra.app.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static velvatra.in.velvatra.LoginTest.*;

@RunWith(RobolectricTestRunner.class)
public class CustomerAccountTest {
    /**
     * The application context holds the session that every test reads and writes.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    void as(String id, String role) {
        // Only the id and role are set here; any other session values stay as earlier steps stored
        // them.
        SpiTechSession.setLoggedInId(app, id);
        SpiTechSession.setSessionRole(app, role);
    }

    /** A customer no other test knows (the server makes one on a first Google login). */
    static String freshCustomer() throws Exception {
        // Each call posts a login with an email built from nanoTime, so every call gives a
        // customer not seen before.
        HttpURLConnection c = (HttpURLConnection) new URL(SpiTechConfig.apiCustomer + "login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("apiKey=" + SpiTechConfig.apiKey + "&login_account=google_account&first_name=Tess&email=t"
                + System.nanoTime() + "@example.com").getBytes());
        // Only the first line of the reply is read, and its message is itself JSON text, which is
        // parsed again to get customer_id.
        return new JSONObject(new JSONObject(new Scanner(c.getInputStream()).nextLine()).getString("message")).getString("customer_id");
    }

    @Test
    public void dashboardTilesAndOptionsMenu() {
        as("1", "Customer");
        Dashboard d = start(Dashboard.class, null);
        // tiles and opens are parallel arrays: the tile at index i must open the class at the same
        // index.
        int[] tiles = {R.id.account, R.id.booking, R.id.wallet, R.id.transaction, R.id.home};
        Class<?>[] opens = {Profile.class, Orders.class, Wallet.class, Transactions.class, MainActivity.class};
        for (int i = 0; i < 5; i++) {
            click(d, tiles[i]);
            next(d, opens[i]);
        }
        shadowOf(d).clickMenuItem(R.id.action_profile);
        next(d, Profile.class);
        // With the same logged-in id but the Staff role, the dashboard menu opens the staff
        // Dashboard instead.
        as("1", "Staff");
        Orders o = start(Orders.class, null);
        shadowOf(o).clickMenuItem(R.id.action_dashboard);
        next(o, velvatra.in.velvatra.staff.Dashboard.class);
        shadowOf(o).clickMenuItem(R.id.action_logout);
        next(o, Login.class);
        // Logout leaves the logged-in id as an empty string.
        assertEquals("", SpiTechSession.getLoggedInId(app));
    }

    @Test
    public void profileValidatesSavesAndReturnsToTheReview() throws Exception {
        // The email includes the new customer id, so it belongs to this customer alone.
        String id = freshCustomer(), mail = "n" + id + "@example.com";
        as(id, "Customer");
        Profile p = Robolectric.buildActivity(Profile.class, new Intent(app, Profile.class)
                .putExtra("goto", "TicketReview").putExtra("order_id", "77")).setup().get();
        // The first name comes from the login that created the customer.
        TestSupport.waitUntil(() -> text(p, R.id.first_name).equals("Tess"));
        view(p, R.id.last_name).setText("Roy");
        int[] ids = {R.id.first_name, R.id.email, R.id.mobile};
        // Each row sets the first name, email and mobile, and the first three rows also give the
        // error expected on ids[s], since each of them breaks only that field and leaves the
        // earlier ones valid. The last row is fully valid: its mobile is 6 followed by the id
        // padded to nine digits, so id 42 gives 6000000042.
        String[][] steps = {{"", mail, "", "First Name is required."}, {"Tess", "bad", "", "Valid email id is required."},
                {"Tess", mail, "123", "Valid mobile number is required"}, {"Tess", mail, String.format("6%09d", Long.parseLong(id))}};
        for (int s = 0; s < 4; s++) {
            for (int i = 0; i < 3; i++) view(p, ids[i]).setText(steps[s][i]);
            click(p, R.id.btnSave);
            if (s < 3) assertEquals(steps[s][3], err(p, ids[s]));
        }
        toast("Profile updated successfully.");
        // With goto TicketReview, saving returns to the review carrying the order_id 77 it was
        // given.
        assertEquals("77", next(p, TicketReview.class).getStringExtra("order_id"));
        // The session name becomes the first and last name joined by a space.
        assertEquals("Tess Roy " + mail, SpiTechSession.getLoggedInName(app) + " " + SpiTechSession.getLoggedInEmail(app));
    }

    @Test
    public void bookingsPrintSendAndDetails() {
        as("1", "Customer");
        Orders o = start(Orders.class, null);
        RecyclerView rv = o.findViewById(R.id.recyclerView1);
        TestSupport.waitUntil(() -> rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        // The expected id is read from the adapter's first item, so the check holds whichever
        // order the server lists first.
        String first = "" + ((OrderAdapter) rv.getAdapter()).list.get(0).getRowId();
        row.findViewById(R.id.btnPrint).performClick();
        assertEquals(first, next(o, PrintTicket.class).getStringExtra("order_id"));
        row.performClick();
        assertEquals(first, next(o, OrderDetails.class).getStringExtra("order_id"));
        // PrintTicket and OrderDetails are then opened directly with "1" rather than through the
        // list.
        PrintTicket t = start(PrintTicket.class, "1");
        WebView w = t.findViewById(R.id.ticket);
        // The ticket is rendered as WebView data, so the test waits until some data has been
        // loaded.
        TestSupport.waitUntil(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("Monsoon Music Night"));
        click(t, R.id.btnSendTicket);
        toast("Ticket sent to ");
        OrderDetails d = start(OrderDetails.class, "1");
        TestSupport.waitUntil(() -> text(d, R.id.event_details).equals("Monsoon Music Night"));
        // A quantity of 2 at Rs.1200.00 gives the subtotal Rs.2400.00; joining the fields with |
        // lets one assertion compare them all.
        assertEquals("Gold - Seated, middle rows|2|Rs.1200.00|26-Dec-26, 07:00 PM|Rs.2400.00", text(d, R.id.ticket_details)
                + "|" + text(d, R.id.qty) + "|" + text(d, R.id.price) + "|" + text(d, R.id.event_datetime) + "|" + text(d, R.id.subtotal));
    }

    @Test
    public void walletTotalAndAddAmount() {
        as("1", "Customer");
        Wallet w = start(Wallet.class, null);
        // 1250.0 is the wallet total this customer is expected to have.
        TestSupport.waitUntil(() -> text(w, R.id.total).equals("1250.0"));
        assertTrue(TestSupport.texts(w).contains("Cashback on order #1"));
        // Each pair is an input and the error expected on it; "null" is what String.valueOf gives
        // when there is no error, so 500 is accepted.
        String[][] tries = {{"", "Only numeric values is allowed."}, {"abc", "Only numeric values is allowed."},
                {"0", "Amount value must greater than 0."}, {"500", "null"}};
        for (String[] t : tries) {
            click(w, R.id.btnAdd);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ArrayList<View> found = new ArrayList<>();
            // The amount field is taken as the first view in the dialog whose text contains 0.
            dialog.getWindow().getDecorView().findViewsWithText(found, "0", View.FIND_VIEWS_WITH_TEXT);
            android.widget.EditText input = (android.widget.EditText) found.get(0);
            input.setText(t[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs any posted work before the error is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(t[1], String.valueOf(input.getError()));
            if (t[0].equals("0")) toast("Amount value must greater than 0");
        }
        // The accepted amount opens the add-money page with 500 and then 1 in its path.
        assertEquals(SpiTechConfig.server + "payment/add_money/500/1", shadowOf(w).getNextStartedActivity().getDataString());
    }

    @Test
    public void transactionsAndTheirTotal() throws Exception {
        as("1", "Customer");
        Transactions t = start(Transactions.class, null);
        // 4450.0 is the transaction total this customer is expected to have.
        TestSupport.waitUntil(() -> text(t, R.id.total).equals("4450.0"));
        assertTrue(TestSupport.texts(t).contains("Payment for order #2"));
        // A fresh customer has neither transactions nor orders, so each of these screens reports
        // that with a toast.
        as(freshCustomer(), "Customer");
        start(Transactions.class, null);
        toast("There is no transactions");
        start(Orders.class, null);
        toast("There is no orders placed by you, Please place some orders and enjoy our services and its offers.");
    }

    @Test
    public void drawerHeaderByWhoIsLoggedIn() {
        // The same steps run for each role, and the profile and dashboard targets switch to the
        // staff classes for Staff.
        for (String role : new String[]{"Customer", "Staff"}) {
            as("1", role);
            MainActivity m = start(MainActivity.class, null);
            click(m, R.id.lblName);
            next(m, role.equals("Staff") ? velvatra.in.velvatra.staff.Profile.class : Profile.class);
            assertEquals("My Account(" + role + ")", text(m, R.id.lblAddress));
            click(m, R.id.lblAddress);
            next(m, role.equals("Staff") ? velvatra.in.velvatra.staff.Dashboard.class : Dashboard.class);
            click(m, R.id.lblLogout);
            next(m, Login.class);
            assertEquals("", SpiTechSession.getLoggedInId(app));
        }
        // After the last logout no one is logged in, so tapping the header goes to Login.
        MainActivity m = start(MainActivity.class, null);
        click(m, R.id.header);
        next(m, Login.class);
    }
}
