/*
 * Robolectric tests for the sign-in screens Login, Register and ForgotPassword, run against the
 * server from TestSupport, plus the Google and Facebook buttons. Helpers launch an activity with
 * an order_id extra, type values into fields, tick a radio button and press btnSave. They then
 * wait for a toast, a SweetAlertDialog message or the next started activity. Session values
 * written by SpiTechSession after a successful login are read back through the application
 * Context. A stored session makes Login forward straight to the dashboard for that role.
 */
package velvatra.in.velvatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cn.pedant.SweetAlert.SweetAlertDialog;
import spitech.co.in.spitech.SpiTechSession;
import velvatra.in.velvatra.app.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Used for resource strings and for reading back the session a login writes.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    static <T extends Activity> T start(Class<T> c, String orderId) {
        // Every activity gets an explicit Intent carrying order_id, null unless given, so screens
        // reading that extra find the key present.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("order_id", orderId)).setup().get();
    }

    static Intent next(Activity a, Class<?> c) {
        Intent[] i = new Intent[1];
        // The one-element array lets the lambda keep the Intent it polls for;
        // getNextStartedActivity pops the queue, so the first non-null one is the one checked.
        TestSupport.waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return view(a, id).getText().toString();
    }

    static String err(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so a comparison against a message
        // fails instead of throwing.
        return String.valueOf(view(a, id).getError());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void toast(String start) {
        // startsWith lets callers match only the start of a longer toast, and String.valueOf keeps
        // the check from throwing before any toast exists.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    static void alert(String text) {
        // Only a SweetAlertDialog with exactly this content text ends the wait; other dialog types
        // never match.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && text.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
    }

    /**
     * Values fill ids in order; any value past ids.length is a view id written in decimal naming a
     * CompoundButton to check. For example, login("9876543210", "secret1", "" + R.id.rdbStaff)
     * sets mobile and password, checks rdbStaff, then clicks btnSave on a fresh activity.
     */
    static <T extends Activity> T fill(Class<T> c, int[] ids, String... values) {
        T a = start(c, null);
        for (int i = 0; i < values.length; i++) {
            if (i < ids.length) view(a, ids[i]).setText(values[i]);
            else ((CompoundButton) a.findViewById(Integer.parseInt(values[i]))).setChecked(true);
        }
        click(a, R.id.btnSave);
        return a;
    }

    Login login(String... values) {
        return fill(Login.class, new int[]{R.id.mobile, R.id.password}, values);
    }

    String layoutError(Activity a, int id) {
        // Login shows format errors on the TextInputLayout wrappers rather than on the EditTexts.
        return String.valueOf(((TextInputLayout) a.findViewById(id)).getError());
    }

    String session() {
        return SpiTechSession.getLoggedInId(app) + " " + SpiTechSession.getLoggedInName(app) + " "
                + SpiTechSession.getLoggedInEmail(app) + " " + SpiTechSession.getSessionRole(app);
    }

    @Test
    public void loginRefusesBadDetails() {
        // Five digits fail the mobile check; a single space fails the password check.
        assertEquals(app.getString(R.string.invalid_mobile), layoutError(login("98765", "secret1"), R.id.inputLayoutMobile));
        assertEquals(app.getString(R.string.invalid_password), layoutError(login("9876543210", " "), R.id.inputLayoutPassword));
        login("9876543210", "secret1");
        // Valid details with no role chosen stop with a toast before any request.
        toast("Please select login role Customer or Staff.");
        // With a role chosen, the server refuses the pair and each role reports through its own
        // alert text.
        login("9876543210", "ab", "" + R.id.rdbCustomer);
        alert("Invalid customer login details");
        login("9876543210", "secret1", "" + R.id.rdbStaff);
        alert("Invalid staff login details");
    }

    @Test
    public void customerAndStaffLogIntoTheirDashboards() {
        next(login("9876543210", "secret1", "" + R.id.rdbCustomer), Dashboard.class);
        assertEquals("1 Asha asha.verma@example.com Customer", session());
        // The session is cleared between roles so the staff login starts from a blank session.
        SpiTechSession.clearMySession(app);
        next(login("9123456780", "staff123", "" + R.id.rdbStaff), velvatra.in.velvatra.staff.Dashboard.class);
        assertEquals("1 Vikram vikram.singh@example.com Staff", session());
        // a logged-in user opening Login goes on to the dashboard, and Login closes
        Login again = start(Login.class, null);
        next(again, velvatra.in.velvatra.staff.Dashboard.class);
        assertTrue(again.isFinishing());
        // Changing only the stored role sends Login to the customer dashboard, so the target
        // follows the role in the session.
        SpiTechSession.setSessionRole(app, "Customer");
        next(start(Login.class, null), Dashboard.class);
    }

    @Test
    public void googleSignInShowsTheConnectionFailure() {
        Login a = start(Login.class, null);
        // No Google service here: the real client shows its error dialog; cancelling it reports the failure.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().cancel();
        toast("ConnectionResult{statusCode=CANCELED");
        ((ViewGroup) a.findViewById(R.id.btn_sign_in)).getChildAt(0).performClick();
        toast("Login...");
        assertEquals(Login.RC_SIGN_IN, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void facebookLoginEndsNotSignedIn() {
        // FragmentFacebook sits in Login's layout under R.id.facebook, and its status text is
        // found through the host activity.
        FragmentFacebook f = (FragmentFacebook) start(Login.class, null).getSupportFragmentManager().findFragmentById(R.id.facebook);
        f.getView().findViewById(R.id.btnFacebook).performClick();
        assertEquals("Not signed in with Facebook", text(f.getActivity(), R.id.status));
        toast("Facebook login failed.");
    }

    @Test
    public void registerChecksOneFieldAtATime() {
        int[] ids = {R.id.name, R.id.email, R.id.mobile, R.id.password};
        // 7000000000 plus nanoTime mod 999999999 is always a ten-digit number starting with 7; for
        // nanoTime 1234567890123 it is 7567891357. The email is built from it.
        String m = String.valueOf(7000000000L + System.nanoTime() % 999999999L), mail = "t" + m + "@example.com";
        // Each step gets one more field right than the last, and column 4 is the error expected on
        // field s; for example step 1 has a name but "tara@", so email is flagged.
        String[][] steps = {{" ", "", "", "", "Name is required."}, {"Tara", "tara@", "", "", "Valid email is required."},
                {"Tara", mail, "12", "", "Valid mobile number is required."}, {"Tara", mail, m, " ", "Password is required."}};
        for (int s = 0; s < 4; s++) {
            Register a = fill(Register.class, ids, steps[s][0], steps[s][1], steps[s][2], steps[s][3]);
            assertEquals(steps[s][4], err(a, ids[s]));
        }
        next(fill(Register.class, ids, "Tara Das", mail, m, "pass1"), Login.class);
        toast("Registration successful. Please login.");
        // The same mobile with a different email is refused, so the duplicate check is on mobile.
        fill(Register.class, ids, "Tara Das", "u" + mail, m, "pass1");
        alert("Mobile number already registered.");
    }

    @Test
    public void forgotPasswordUsesTheChosenRolesEndpoint() {
        int[] ids = {R.id.mobile};
        // A blank mobile is flagged first, and no role gives a toast; the two roles then get
        // different answers for the same staff number.
        assertEquals("Mobile Number is required.", err(fill(ForgotPassword.class, ids, " "), R.id.mobile));
        fill(ForgotPassword.class, ids, "9123456780");
        toast("Please select login role Customer or Staff.");
        fill(ForgotPassword.class, ids, "9123456780", "" + R.id.rdbCustomer);
        alert("Mobile number is not registered.");
        fill(ForgotPassword.class, ids, "9123456780", "" + R.id.rdbStaff);
        alert("Your password has been sent to your registered mobile.");
    }
}
