/*
 * Robolectric tests that drive MainActivity's navigation drawer, header icons and list pages
 * against the server started by TestSupport. They check which fragment lands in R.id.container and
 * what it shows or launches. Each test picks a drawer item through onNavigationItemSelected and
 * waits for the matching fragment to have a created view before reading its widgets. Helpers share
 * the activity built in setUp: open selects an item and waits, rows waits for an exact row count,
 * tap sends a touch to a row, and started reads the next Intent the activity launched.
 */
package velvatra.in.velvatra;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velvatra.in.velvatra.app.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    /**
     * Built again in setUp before every test, so drawer selection and back stack never carry over
     * from one test to another.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The server must be up before setup() runs, because the home page's event list is
        // requested as soon as the activity starts.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns whatever fragment occupies the container, or null before any has been committed.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment waitFor(Class<?> page) {
        // Both conditions are needed: callers go straight to getView().findViewById, which would
        // throw if the fragment were attached but its view not yet created.
        TestSupport.waitUntil(() -> page.isInstance(shown()) && shown().getView() != null);
        return shown();
    }

    private Fragment open(int navId, Class<?> page) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The listener is called directly with the menu item, without opening the drawer; an id
        // missing from nav_view's menu would give findItem null.
        activity.onNavigationItemSelected(nav.getMenu().findItem(navId));
        return waitFor(page);
    }

    private void checkCms(Fragment page, String title, String html) {
        TextView t = page.getView().findViewById(R.id.page_title);
        // The title comes from the server, so it is waited for; the WebView content is read only
        // after the title matches.
        TestSupport.waitUntil(() -> t.getText().toString().equals(title));
        WebView web = page.getView().findViewById(R.id.page_content);
        // The WebView shadow records the last loadDataWithBaseURL call, so this checks the HTML
        // handed to the WebView rather than anything rendered; contains allows extra markup around
        // the fragment.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(html));
    }

    private RecyclerView rows(Fragment page, int count) {
        RecyclerView rv = page.getView().findViewById(R.id.recyclerView1);
        // The child count is required as well as the adapter count because tap reads rows with
        // getChildAt; an exact match on both means a list with too many rows never satisfies the
        // wait.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    private void tap(RecyclerView rv, int position) {
        // The position indexes laid-out children, which lines up with adapter positions only while
        // no row is scrolled off, as with these short lists.
        View row = rv.getChildAt(position);
        // Touches the row's centre in RecyclerView coordinates; for example a row at left 0, width
        // 480, top 100, height 60 is hit at (240, 130).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart read as a tap; they go through the
        // RecyclerView so its own touch handling routes them to the row.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Intent started() {
        // The condition is already true, so this call waits for no state; the Intent is then taken
        // from the activity's started queue, which removes it.
        TestSupport.waitUntil(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void fill(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    @Test
    public void cmsPagesShowTheServersTitleAndHtml() {
        checkCms(open(R.id.nav_about, AboutFragment.class), "About Us", "<p>We organise concerts");
        checkCms(open(R.id.nav_service, ServiceFragment.class), "Our Services", "<li>Event ticketing</li>");
        checkCms(open(R.id.nav_contact, ContactFragment.class), "Contact Us", "Phone: 022 4000 1234");
        // Going home first means the Contact page reached next can only have come from the phone
        // icon, which must also set the activity title.
        open(R.id.nav_home, EventFragment.class);
        activity.findViewById(R.id.ic_phone).performClick();
        checkCms(waitFor(ContactFragment.class), "Contact Us", "Phone: 022 4000 1234");
        assertEquals("Contact Us", activity.getTitle().toString());
    }

    @Test
    public void enquiryAndFeedbackCheckTheirFieldsThenSend() {
        Fragment enquiry = open(R.id.nav_enquiry, EnquiryFragment.class);
        EditText mobile = enquiry.getView().findViewById(R.id.mobile);
        fill(enquiry, R.id.email, "asha@mail.example");
        fill(enquiry, R.id.mobile, "98765");
        fill(enquiry, R.id.message, "Group booking?");
        enquiry.getView().findViewById(R.id.btnSend).performClick();
        // The name was never filled, so this first send stops on name even though the mobile is
        // also too short.
        assertNotNull(((EditText) enquiry.getView().findViewById(R.id.name)).getError());
        fill(enquiry, R.id.name, "Asha");
        enquiry.getView().findViewById(R.id.btnSend).performClick();
        // With the name filled, the five-digit mobile is now the field flagged; mobile was looked
        // up earlier, so this reads the same EditText.
        assertNotNull(mobile.getError());
        TestSupport.waitUntil(() -> true);
        // Validation failures show only field errors: no dialog or toast means the send did not go
        // past validation.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        fill(enquiry, R.id.mobile, "9800011122");
        enquiry.getView().findViewById(R.id.btnSend).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for your enquiry. We will contact you soon.", ShadowToast.getTextOfLatestToast());
        // A successful send clears the form and leaves the dialog it created no longer showing.
        assertEquals("", mobile.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Fragment feedback = open(R.id.nav_feedback, FeedbackFragment.class);
        // The feedback form reuses the same view ids but has no mobile field.
        assertNull(feedback.getView().findViewById(R.id.mobile));
        fill(feedback, R.id.name, "Asha");
        fill(feedback, R.id.email, "asha@mail.example");
        feedback.getView().findViewById(R.id.btnSend).performClick();
        EditText message = feedback.getView().findViewById(R.id.message);
        assertNotNull(message.getError());
        fill(feedback, R.id.message, "Great show");
        feedback.getView().findViewById(R.id.btnSend).performClick();
        // Waits for this exact text because the enquiry toast is still the latest one until the
        // feedback toast appears.
        TestSupport.waitUntil(() -> "Thank you for your feedback.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", message.getText().toString());
    }

    @Test
    public void galleryCategoriesOpenTheirPicturesAndBackReturns() {
        RecyclerView categories = rows(open(R.id.nav_gallery, GalleryCategoryFragment.class), 3);
        // The three category names must appear one per line in server order.
        assertTrue(TestSupport.texts(activity).contains("Concerts\nFestivals\nWorkshops"));
        // Position 1 is the second category, which has two pictures and names the activity title.
        tap(categories, 1);
        rows(waitFor(GalleryFragment.class), 2);
        assertEquals("Festivals", activity.getTitle().toString());
        activity.onBackPressed();
        // After back, the category list is waited for again before tapping the third category,
        // whose empty gallery is reported with a toast.
        tap(rows(waitFor(GalleryCategoryFragment.class), 3), 2);
        waitFor(GalleryFragment.class);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no photos in this gallery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videosListAndATapOpensItsUrl() {
        RecyclerView videos = rows(open(R.id.nav_video, VideoFragment.class), 2);
        assertTrue(TestSupport.texts(activity).contains("Carnival after-movie\nPublished : 2026-02-02"));
        // The second video's URL is handed to an ACTION_VIEW Intent rather than played inside the
        // app.
        tap(videos, 1);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://video.example/watch/carnival-2026", view.getDataString());
    }

    @Test
    public void rateShareAndIconsStartTheirIntentsAndHomeReturns() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rete));
        // The rate item opens a market: URI for the app's own package id.
        assertEquals("market://details?id=velvatra.in.velvatra", started().getDataString());
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        // Share wraps an ACTION_SEND in a chooser; the inner Intent is read from EXTRA_INTENT and
        // its text carries the same store details path.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=velvatra.in.velvatra"));
        // The header icons each open a fixed external page.
        activity.findViewById(R.id.ic_fb).performClick();
        assertEquals("https://www.facebook.com/acmefest/", started().getDataString());
        activity.findViewById(R.id.ic_web).performClick();
        assertEquals("http://acmefest.example/", started().getDataString());
        open(R.id.nav_video, VideoFragment.class);
        open(R.id.nav_home, EventFragment.class);
        // Moving to another page and back home must leave a custom view set on the action bar.
        assertNotNull(activity.getSupportActionBar().getCustomView());
    }
}
