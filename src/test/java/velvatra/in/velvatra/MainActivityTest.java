/*
 * Launches MainActivity with no city chosen and checks the drawer, the EventFragment in the
 * container, and a list holding events from every city served by the server.
 */
package velvatra.in.velvatra;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velvatra.in.velvatra.app.EventFragment;
import velvatra.in.velvatra.app.MainActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void launcherWithNoCityChosenShowsDrawerAndEveryCityEvents() {
        // setup() drives the activity to resumed, so the home fragment is already committed when
        // the container is queried.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EventFragment);
        RecyclerView events = activity.findViewById(R.id.recyclerView1);
        // Now Showing in every city: Mumbai's two events and Pune's one.
        TestSupport.waitUntil(() -> events.getAdapter().getItemCount() == 3);
        // The text check shows the rows were bound and displayed, not only counted.
        assertTrue(TestSupport.texts(activity).contains("Monsoon Music Night"));
    }
}
