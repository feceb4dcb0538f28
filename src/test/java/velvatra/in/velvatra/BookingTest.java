/*
 * Drives the booking screens end to end under Robolectric, against a server started before each
 * test, by tapping views and following each started intent into the next screen. The helpers at
 * the bottom wrap the common steps. start and open build activities from intents and set them up.
 * next takes the next intent an activity started. row, loaded, staff and waitText wait on
 * conditions through waitUntil before a test reads any view. Every test runs with a screen-height
 * qualifier of 2000dp.
 */
package velvatra.in.velvatra;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import velvatra.in.velvatra.adapter.TicketAdapter;
import velvatra.in.velvatra.app.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static velvatra.in.velvatra.TestSupport.*;

/** Jobs 1-5 and 16: events, city, event details, tickets, review and order, pay now. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingTest {

    @Before
    public void setUp() {
        // startServer runs before each test, because every screen below loads its data over the
        // network.
        startServer();
    }

    @Test
    public void eventsOfTheCityByTab() throws Exception {
        // The session city has to be set before MainActivity starts; city 1 is the one whose
        // events this test expects.
        city("1", "Mumbai");
        MainActivity m = start(MainActivity.class);
        // The event in row 1 has no offer, so its offer label is gone, while row 0 shows its offer
        // text with an animation attached.
        assertEquals(View.GONE, row(m, 1).findViewById(R.id.offer_name).getVisibility());
        TextView offer = row(m, 0).findViewById(R.id.offer_name);
        assertEquals("Flat 10% off", offer.getText().toString());
        assertNotNull(offer.getAnimation());
        // Both the Book Now button and a tap on the whole row open the details with that row's
        // eventId, here 1 and then 2.
        row(m, 0).findViewById(R.id.btnBookNow).performClick();
        assertEquals("1", next(m).getStringExtra("eventId"));
        row(m, 1).findViewById(R.id.eventItem).performClick();
        assertEquals("2", next(m).getStringExtra("eventId"));
        // the Now Showing reply lands after the switch to Upcoming
        m.findViewById(R.id.btnNowShowing).performClick();
        m.findViewById(R.id.btnUpComing).performClick();
        waitText(m, "Classical Dance Festival");
        // settle gives the late Now Showing reply 300 ms to arrive, so the next assertion checks
        // that it did not replace the Upcoming list.
        settle();
        assertFalse(texts(m).contains("Monsoon Music Night"));
        // Upcoming events hide Book Now.
        assertEquals(View.GONE, row(m, 0).findViewById(R.id.btnBookNow).getVisibility());
        // City 3 returns no events, and the screen reports that with a toast.
        city("3", "Delhi");
        start(MainActivity.class);
        waitUntil(() -> "There is no events.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cityChosenFromTheFilteredList() throws Exception {
        // No city is set in this test, so the action bar title asks for one.
        MainActivity m = start(MainActivity.class);
        TextView title = title(m);
        assertEquals("Select City", title.getText().toString());
        title.performClick();
        assertEquals(Location.class.getName(), next(m).getComponent().getClassName());
        // The subtitle opens the city list too; next above already took the intent from the title
        // tap, so this next returns the subtitle's intent.
        m.getSupportActionBar().getCustomView().findViewById(R.id.sub_title).performClick();
        Location l = open(next(m));
        ListView list = l.findViewById(R.id.listView1);
        waitText(l, "Delhi,Delhi,India");
        // Typing "pu" filters the list down to one matching row and drops the other cities.
        type(l, R.id.search, "pu");
        waitUntil(() -> list.getChildCount() == 1);
        assertFalse(texts(l).contains("Mumbai,"));
        assertTrue(texts(l).contains("Pune,Maharashtra,India"));
        // Choosing the row stores city id 2 in the session and reopens the main screen, whose
        // title and events then follow the new city.
        list.getChildAt(0).performClick();
        assertEquals("2", SpiTechSession.getSessionCityId(l));
        MainActivity p = open(next(l));
        assertEquals("Pune", title(p).getText().toString());
        waitText(p, "Pune Food and Music Carnival");
    }

    @Test
    public void eventDetailsAndShare() throws Exception {
        // Event 1 is expected to have sponsors, while event 2 below is expected to have none.
        EventDetails d = start(EventDetails.class, "eventId", "1");
        waitText(d, "The Tidewaves");
        String t = texts(d);
        for (String s : new String[]{"Monsoon Music Night", "Mumbai,Maharashtra,India", "Harbour Grounds, Bandra West",
                "Sat, 26 Dec 2026, 07:00 PM", "Rs.500.00 - Rs.2500.00", "Music", "Title Sponsor"}) {
            assertTrue(s, t.contains(s));
        }
        // The synopsis and terms are loaded into WebViews as data, so their text is checked
        // through the shadow's last loaded data rather than through texts.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.synopsis)).getLastLoadDataWithBaseURL().data.contains("live bands"));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.terms_condiotion)).getLastLoadDataWithBaseURL().data.contains("not refundable"));
        // Share goes through a chooser that wraps a SEND intent carrying both a stream and text.
        d.findViewById(R.id.btnShare).performClick();
        Intent chooser = next(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        EventDetails d2 = start(EventDetails.class, "eventId", "2");
        waitText(d2, "Kabir Desai");
        // With no sponsors, both the sponsor label and the sponsor list are hidden.
        assertEquals(View.GONE, d2.findViewById(R.id.lblSponsors).getVisibility());
        assertEquals(View.GONE, d2.findViewById(R.id.recyclerView2).getVisibility());
    }

    @Test
    public void bookNowLogsInThenPicksTickets() throws Exception {
        EventDetails d = start(EventDetails.class, "eventId", "1");
        // With no one logged in, Book Now leads to Login with goto EventDetails, and after login
        // the returned intent carries eventId 1 back.
        d.findViewById(R.id.btnBookNow).performClick();
        Intent toLogin = next(d);
        assertEquals("EventDetails", toLogin.getStringExtra("goto"));
        Intent back = login(toLogin, "9876543210", "secret1");
        assertEquals("1", back.getStringExtra("eventId"));
        EventDetails d1 = open(back);
        d1.findViewById(R.id.btnBookNowBottom).performClick();
        // loaded waits for both ticket replies before any tap.
        Ticket t = loaded(open(next(d1)));
        TextView pay = t.findViewById(R.id.btnPay);
        // Paying with nothing chosen is refused with a toast.
        pay.performClick();
        assertEquals("Please select ticket for booking.", ShadowToast.getTextOfLatestToast());
        click(t, 0, R.id.plus);
        click(t, 0, R.id.plus);
        // Two tickets from row 0 at Rs.500 each give Rs.1000.00.
        assertEquals("Pay Rs.1000.00", pay.getText().toString());
        // Choosing row 1 resets row 0 to 0, so the total becomes one row 1 ticket, Rs.1200.00;
        // only one ticket type holds a quantity at a time.
        click(t, 1, R.id.plus);
        assertEquals("Pay Rs.1200.00", pay.getText().toString());
        waitUntil(() -> qty(t, 0).equals("0") && qty(t, 1).equals("1"));
        // Two minus taps starting from 1 stop at 0 rather than going negative.
        click(t, 1, R.id.minus);
        click(t, 1, R.id.minus);
        assertEquals("0", qty(t, 1));
        // The 51 taps run into a cap of 50: the 51st opens a dialog, and the total stays at 50 ×
        // Rs.1200 = Rs.60000.00.
        for (int i = 0; i < 51; i++) click(t, 1, R.id.plus);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Pay Rs.60000.00", pay.getText().toString());
        // Paying with a selection opens TicketReview with an order_id.
        pay.performClick();
        Intent review = next(t);
        assertEquals(TicketReview.class.getName(), review.getComponent().getClassName());
        assertNotNull(review.getStringExtra("order_id"));
        // a ticket whose price is not set counts as free
        TicketAdapter tickets = (TicketAdapter) ((RecyclerView) t.findViewById(R.id.recyclerView1)).getAdapter();
        // After row 0's price is cleared through the adapter's list and the rows are refreshed,
        // the row shows Rs.0.00; one tap then totals Rs.0.00, which also shows that row 1's
        // quantity of 50 was reset.
        tickets.list.get(0).setPrice("");
        tickets.notifyDataSetChanged();
        waitText(t, "Rs.0.00");
        click(t, 0, R.id.plus);
        assertEquals("Pay Rs.0.00", pay.getText().toString());
    }

    @Test
    public void reviewAsksForProfileThenOrdersWithReferrer() throws Exception {
        // The new customer is registered with name, email, mobile and password only; the address
        // is typed later, on the profile screen.
        Register r = start(Register.class);
        type(r, R.id.name, "Kiran Rao", R.id.email, "kiran.i4@example.com", R.id.mobile, "9700000404", R.id.password, "kiran1");
        r.findViewById(R.id.btnSave).performClick();
        login(next(r), "9700000404", "kiran1");
        Ticket t = loaded(start(Ticket.class, "eventId", "1"));
        click(t, 0, R.id.plus);
        click(t, 0, R.id.plus);
        t.findViewById(R.id.btnPay).performClick();
        TicketReview v = open(next(t));
        waitText(v, "Ticket Qty: 2");
        String s = texts(v);
        // Two tickets from row 0 total Rs.1000.00, shown as Rs.781.25 plus Rs.218.75.
        for (String x : new String[]{"Monsoon Music Night", "Silver", "26", "Dec", "Sat", "Rs.781.25", "Rs.218.75"}) {
            assertTrue(x, s.contains(x));
        }
        // The staff spinner lists Other first and the staff after it; staff() waits until it holds
        // three entries.
        assertEquals("Other", staff(v).getAdapter().getItem(0));
        assertEquals("Vikram Singh", staff(v).getAdapter().getItem(1));
        v.findViewById(R.id.btnOrder).performClick();
        // Placing the order first shows an AlertDialog, and its positive button leads to the
        // profile with goto TicketReview and the same order_id.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toProfile = next(v);
        assertEquals("TicketReview", toProfile.getStringExtra("goto"));
        String orderId = toProfile.getStringExtra("order_id");
        // This is the customer Profile from the app package; saving it with an address sends the
        // same order_id back to the review.
        Profile p = open(toProfile);
        waitUntil(() -> ((EditText) p.findViewById(R.id.mobile)).getText().length() > 0);
        type(p, R.id.address, "7 Sea View, Mumbai");
        p.findViewById(R.id.btnSave).performClick();
        Intent again = next(p);
        assertEquals(orderId, again.getStringExtra("order_id"));
        TicketReview v2 = open(again);
        waitText(v2, "Ticket Qty: 2");
        // Picking entry 1 sets the referring staff member before the order is placed, and the
        // order then opens the payment page.
        staff(v2).setSelection(1);
        v2.findViewById(R.id.btnOrder).performClick();
        Intent page = next(v2);
        assertTrue(page.getDataString().startsWith(SpiTechConfig.server + "payment/index/"));
        // A raw form POST to order_list with role staff and id 1 reads that list directly; the
        // reply's message is JSON held inside a string, which is why the match uses an escaped
        // quote.
        HttpURLConnection c = (HttpURLConnection) new URL(SpiTechConfig.api + "order_list").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("apiKey=" + SpiTechConfig.apiKey + "&role=staff&customer_id=1").getBytes());
        // now among the orders referred by Vikram (staff 1)
        assertTrue(new String(c.getInputStream().readAllBytes()).contains("order_id\\\":" + orderId + ","));
    }

    @Test
    public void paynowOpensThePaymentPage() throws Exception {
        // Pay now opens the server's payment URL for the given transaction id as an ACTION_VIEW
        // intent.
        Intent page = next(start(Paynow.class, "transaction_id", "2"));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SpiTechConfig.server + "payment/index/2", page.getDataString());
    }

    /**
     * extras are name and value pairs; an odd count makes the loop read past the end of the array
     * and throw.
     */
    private static <T extends Activity> T start(Class<T> c, String... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return open(i);
    }

    private static <T extends Activity> T open(Intent i) throws Exception {
        // The activity class is looked up by the intent's component name, so T is whatever the
        // caller assigns it to; setup runs the activity through to the resumed state.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static TextView title(MainActivity m) {
        return m.getSupportActionBar().getCustomView().findViewById(R.id.title);
    }

    private static Intent next(Activity a) {
        // A one-element array lets the lambda hand the intent back. getNextStartedActivity removes
        // the intent from the shadow's queue, so successive calls return intents in the order they
        // were started.
        Intent[] n = new Intent[1];
        waitUntil(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    private static Intent login(Intent toLogin, String mobile, String password) throws Exception {
        Login l = open(toLogin);
        type(l, R.id.mobile, mobile, R.id.password, password);
        ((RadioButton) l.findViewById(R.id.rdbCustomer)).setChecked(true);
        l.findViewById(R.id.btnSave).performClick();
        return next(l);
    }

    private static View row(Activity a, int i) {
        RecyclerView r = a.findViewById(R.id.recyclerView1);
        // This waits until the list has laid out at least i + 1 rows, so that index i exists.
        waitUntil(() -> r.getChildCount() > i);
        return r.getChildAt(i);
    }

    // Ticket.init asks for the tickets twice: let both replies land before a tap
    private static Ticket loaded(Ticket t) {
        waitText(t, "Platinum");
        settle();
        return t;
    }

    private static void settle() {
        // Waiting through a fixed 300 ms of wall-clock time gives late replies a chance to land.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void click(Ticket t, int i, int id) {
        row(t, i).findViewById(id).performClick();
    }

    private static String qty(Ticket t, int i) {
        return ((TextView) row(t, i).findViewById(R.id.qty)).getText().toString();
    }

    private static Spinner staff(Activity a) {
        Spinner s = a.findViewById(R.id.staff_id);
        // Three entries are expected: Other and two staff members.
        waitUntil(() -> s.getAdapter().getCount() == 3);
        return s;
    }

    private static void waitText(Activity a, String text) {
        waitUntil(() -> texts(a).contains(text));
    }

    private static void type(Activity a, Object... idsAndTexts) {
        // The arguments alternate between a view id and its text; a wrong type in either slot
        // fails the cast.
        for (int k = 0; k < idsAndTexts.length; k += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[k])).setText((String) idsAndTexts[k + 1]);
        }
    }

    private static void city(String id, String name) {
        // This sets the session's city id and city name together.
        SpiTechSession.setSessionCityId(RuntimeEnvironment.getApplication(), id);
        SpiTechSession.setSessionCity(RuntimeEnvironment.getApplication(), name);
    }
}
