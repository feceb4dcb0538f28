/*
 * Serves two modes, chosen by the "reporting_id" intent extra. Without the extra, a staff member
 * types an event name and a report and submits them; with it, the stored report is fetched and
 * shown read only, with its status and time. init picks the mode once and sets up only the views
 * that mode needs, so the Save handler exists only in add mode. Both requests are form POSTs
 * carrying the API key and the session's staff id, and both are answered with JSON holding a
 * status_code and a message.
 */
package velvatra.in.velvatra.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import velvatra.in.velvatra.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;

/**
 * Without the extra "reporting_id": a form to submit a new report. With it: the submitted report,
 * read only, with its status.
 */
public class ReportingAdd extends BaseDashboard {

    /**
     * In add mode these inputs are read by validate and getParams; in detail mode they are
     * disabled and filled by loadData.
     */
    private EditText event_name, report;
    private Button btnSave;
    private TextView status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporting_add);
        init();
    }

    void init() {
        tag = this.getClass().getSimpleName();
        // tag and context are inherited; they are set here before either request is built, because
        // the listeners and getParams use them.
        context = this;

        event_name = (EditText) findViewById(R.id.event_name);
        report = (EditText) findViewById(R.id.report);
        btnSave = (Button) findViewById(R.id.btnSave);
        status = (TextView) findViewById(R.id.status);

        // The presence of the extra picks the mode, not its value. In detail mode the inputs are
        // disabled and Save is hidden, and no click listener is ever attached to it.
        if (getIntent().hasExtra("reporting_id")) {
            setTitle("Reporting Details");
            event_name.setEnabled(false);
            report.setEnabled(false);
            btnSave.setVisibility(View.GONE);
            loadData(getIntent().getExtras().getString("reporting_id"));
        } else {
            setTitle("Add Reporting");
            // The status line belongs only to detail mode, so it is hidden when a new report is
            // being written.
            status.setVisibility(View.GONE);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validate();
                }
            });
        }
    }

    void validate() {
        // Both fields are checked after trimming, so input made only of whitespace is rejected,
        // but save sends the text untrimmed; the event name is checked first, so only one error
        // shows at a time.
        if (!event_name.getText().toString().trim().isEmpty()) {
            if (!report.getText().toString().trim().isEmpty()) {
                save();
            } else {
                report.setError("Report is required.");
                report.requestFocus();
            }
        } else {
            event_name.setError("Event name is required.");
            event_name.requestFocus();
        }
    }

    void save() {
        // This progress dialog is closed in both listeners below.
        SpitechUtility.showProgress(context, "Saving Reporting...");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SpiTechConfig.apiStaff + "reporting_add",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);

                        try {
                            // Closing the progress before parsing means it goes away even when the
                            // reply is not JSON and the parse throws.
                            SpitechUtility.closeProgress();
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("message").trim();
                            // The message is shown before the status check, so after a failure the
                            // form stays open with its text for another try; only a status_code of
                            // "1" ends the screen with finish.
                            SpitechUtility.showMsg(context, msg);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                finish();
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, error.toString());
                        SpitechUtility.closeProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                // The staff id is read from the session when the body is built.
                params.put("staff_id", SpiTechSession.getLoggedInId(context));
                params.put("event_name", event_name.getText().toString());
                params.put("report", report.getText().toString());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * reporting_id is final so that the anonymous getParams below can read it.
     */
    void loadData(final String reporting_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SpiTechConfig.apiStaff + "reporting_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = new String(response);
                        Log.d(tag, result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                // The message field holds the report as JSON text, so it is parsed
                                // a second time.
                                JSONObject data = new JSONObject(jsonObject.getString("message"));
                                event_name.setText(data.getString("event_name"));
                                report.setText(data.getString("report"));
                                // Any status other than "1" shows as New; for example, "0" gives
                                // "Status : New", while "1" gives "Status : Checked".
                                String strStatus = "New";
                                if (data.getString("status").equalsIgnoreCase("1")) {
                                    strStatus = "Checked";
                                }
                                // Long.parseLong throws on a datetime that is not numeric; the
                                // catch then logs it after the event name and report have already
                                // been filled, and the status line is left as it was.
                                status.setText("Status : " + strStatus + "\nDatetime : "
                                        + SpitechUtility.timeToDateString(Long.parseLong(data.getString("datetime"))));
                            } else {
                                // On failure the server's message is shown as it came, and the
                                // disabled fields stay empty.
                                SpitechUtility.showMsg(context, jsonObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            Log.d(tag, ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged, so the read-only fields stay empty.
                        Log.d(tag, error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", SpiTechConfig.apiKey);
                params.put("reporting_id", reporting_id);
                params.put("staff_id", SpiTechSession.getLoggedInId(context));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
