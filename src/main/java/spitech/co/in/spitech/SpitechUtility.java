/*
 * Static helpers the screens call directly: toasts and one shared progress dialog, date and money
 * formatting, login and role checks read from SpiTechSession, and intents to the browser, the
 * store and the share sheet. The progress dialog is the only state, a single static field, so
 * showProgress and closeProgress act on whatever dialog was opened last, whichever screen opened
 * it. Every outgoing intent goes through start, which adds a new-task flag for non-activity
 * contexts and turns a missing or refusing handler into a toast.
 */
package spitech.co.in.spitech;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens: messages, the progress dialog, dates and money, the
 * session's login state, and intents to the browser, the store and the share sheet.
 */
public class SpitechUtility {

    private static final String TAG = "SpitechUtility";
    /**
     * Held across calls so closeProgress can find it; null when no dialog is open.
     */
    private static ProgressDialog progressDialog;

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** Shows the one progress dialog, replacing any that is still open. */
    public static void showProgress(Context context, String msg) {
        // Closing first means two showProgress calls in a row leave one dialog on screen, not an
        // earlier one that nothing can reach any more.
        closeProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Closes the progress dialog if one is open; does nothing otherwise. */
    public static void closeProgress() {
        if (progressDialog != null) {
            // dismiss can throw when the dialog's window is already gone, for example after its
            // activity finished; the error is only logged so the field is still reset below.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
            }
            // Reset in every case so the next call starts from no dialog.
            progressDialog = null;
        }
    }

    /** Reformats a "yyyy-MM-dd" date with the given pattern; "" when it cannot be parsed. */
    public static String getMyDate(String pattern, String yyyyMMdd) {
        if (yyyyMMdd == null) {
            return "";
        }
        try {
            // A bad input date raises ParseException and a bad pattern IllegalArgumentException;
            // both yield "". Example: pattern "MMM" turns any March date into "Mar" in an English
            // locale.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd.trim());
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException ex) {
            return "";
        } catch (IllegalArgumentException ex) {
            return "";
        }
    }

    public static String getRs(double amount) {
        // String.format uses the default locale, so the decimal separator follows it; in an
        // English locale 1.5 gives "Rs.1.50".
        return "Rs." + String.format("%.2f", amount);
    }

    /** The value itself, or "" for null and "null". */
    public static String getValue(String value) {
        // Also maps the literal text "null", in any letter case, to "", so such values never reach
        // the screen as text.
        if (value == null || value.equalsIgnoreCase("null")) {
            return "";
        }
        return value;
    }

    /** Epoch milliseconds as e.g. "05-03-2018 07:30 PM". */
    public static String timeToDateString(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date(millis));
    }

    /** "device_id" gives the ANDROID_ID; anything else, or an unknown id, gives "". */
    public static String getDeviceInfo(Context context, String info) {
        if ("device_id".equalsIgnoreCase(info)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The lookup can return null, which is turned into "" so callers never receive null.
            return id == null ? "" : id;
        }
        return "";
    }

    /** True when someone is logged in (a logged-in id is kept in the session). */
    public static boolean isOnline(Context context) {
        // Trimmed so an id of only spaces counts as logged out; after clearMySession the default
        // "" also gives false.
        return !SpiTechSession.getLoggedInId(context).trim().equals("");
    }

    public static boolean isCustomer(Context context) {
        // The role is compared ignoring case, so "Customer" also matches; with no one logged in
        // the role is not checked at all.
        return isOnline(context) && SpiTechSession.getSessionRole(context).equalsIgnoreCase("customer");
    }

    public static boolean isStaff(Context context) {
        return isOnline(context) && SpiTechSession.getSessionRole(context).equalsIgnoreCase("staff");
    }

    public static void launchWeb(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens this app's page in the store. */
    public static void launchMarket(Context context) {
        // Uses the store's market scheme; with no app able to open it, start shows a toast
        // instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void shareText(Context context, String subject, String body) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, body);
        start(context, Intent.createChooser(share, "Share via"));
    }

    /** Shares a PNG picture of the view together with a subject and a text. */
    public static void screanSharing(Context context, View view, String subject, String text) {
        Uri uri = null;
        try {
            Bitmap bitmap = drawView(view);
            try {
                // First tries the media store, whose returned path becomes the share Uri; a null
                // path or any exception falls through to the cache file below.
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, subject, text);
                if (path != null) {
                    uri = Uri.parse(path);
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
            }
            if (uri == null) {
                // The external cache dir can be null, for example without external storage, and
                // then the internal cache is used; the fixed file name means each share overwrites
                // the previous picture.
                File dir = context.getExternalCacheDir();
                if (dir == null) {
                    dir = context.getCacheDir();
                }
                File file = new File(dir, "screen_share.png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                uri = Uri.fromFile(file);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
            showMsg(context, "Unable to capture the screen.");
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app read the picture through the Uri it is handed.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(share, "Share via"));
    }

    private static Bitmap drawView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view not yet laid out has width or height 0; it is measured at most 1080 px wide with
        // free height and laid out at that size, and max(1, ...) keeps createBitmap from getting a
        // zero size, which it rejects.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            showMsg(context, "No application can handle this request.");
        } catch (RuntimeException ex) {
            // e.g. a file Uri refused by the platform's strict mode
            Log.d(TAG, ex.toString());
            showMsg(context, "Unable to share.");
        }
    }
}
