/*
 * Entry gate that shows the privacy policy on first launch and forwards to MainActivity after
 * that. A boolean in the "clogs_prefrs" SharedPreferences records whether the policy was accepted.
 * On later launches the activity checks a stored delete time from AppPreferences and clears the
 * already-deleted flag once a day has passed, then forwards. On first launch a background thread
 * reads policy.txt from assets into a StringBuilder and posts the HTML-rendered text to the main
 * thread. The accept button stores the flag and moves on.
 */
package com.Syranex.Unseen.HiddenChat.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Syranex.Unseen.HiddenChat.MainActivity;
import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.db.AppPreferences;

import org.joda.time.DateTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class clogx_policyActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    /**
     * Set by the background reader thread and read back through getReader(); it is only used on
     * that thread.
     */
    private BufferedReader reader;
    private StringBuilder total;
    private AppPreferences settings;

    private TextView policyText;



    public final BufferedReader getReader() {
        return this.reader;
    }

    public final void setReader(BufferedReader bufferedReader) {
        this.reader = bufferedReader;
    }

    public final StringBuilder getTotal() {
        return this.total;
    }

    public final TextView getPolicyText() {
        return this.policyText;
    }

    /**
     * Writing false makes the next onCreate take the forwarding branch. apply() saves
     * asynchronously, so the write does not block the click handler.
     */
    public final void acceptPolicy() {
        this.prefs.edit().putBoolean("frstTimeclogs_pref", false).apply();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = getSharedPreferences("clogs_prefrs", MODE_PRIVATE);
        this.settings = new AppPreferences(this);
        // A missing key defaults to true, so a fresh install sees the policy first.
        // Returning user: no layout is set, the activity forwards and closes.
        if (!this.prefs.getBoolean("frstTimeclogs_pref", true)) {
            // The stored delete time is passed to a Joda DateTime and shifted by one day before
            // comparing.
            Log.d("onBilAonBisoisAfterr", "isAfterisAfterisAfterisAfter    " + this.settings.getDeletTime());
            DateTime now = DateTime.now();
            // For example, with a delete time of noon on one day, any launch after noon the next
            // day clears the flag. A launch at 11:59 the next day leaves it set.
            if (now.isAfter(new DateTime(this.settings.getDeletTime()).plusDays(1))) {
                this.settings.setAlreadyDeleted(false);
                Log.d("onBilAonBisoisAfterr", "isAfterisAfterisAfterisAfter");
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            finish();
        } else {
            setContentView(R.layout.clogterms_activty);
            this.policyText = findViewById(R.id.tv_info);

            clogx_policyActivity activity = this;
            // Reading assets off the main thread keeps file I/O away from the UI thread. The
            // StringBuilder is touched only by this thread until the posted runnable reads it.
            new Thread(() -> {
                try {
                    // If opening or reading fails, the exception is only printed, and the runnable
                    // still shows whatever text was collected, possibly none.
                    activity.setReader(new BufferedReader(new InputStreamReader(activity.getAssets().open("policy.txt"))));
                    while (true) {
                        String readLine = activity.getReader().readLine();
                        if (readLine == null) {
                            break;
                        }
                        // readLine strips line endings, so lines are joined without separators.
                        // Line breaks must therefore come from HTML tags in policy.txt.
                        activity.getTotal().append(readLine);
                    }
                    activity.getReader().close();


                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Views may only be changed on the main thread, so the result is handed over
                // through a Handler bound to the main looper.
                new Handler(activity.getMainLooper()).post(() -> {
                    TextView textView = policyText;
                    if (textView != null) {
                        // trim leading and trailing whitespace (any char with code 32 or below)
                        // before rendering
                        textView.setText(Html.fromHtml(activity.getTotal().toString().trim()));
                    }
                });
            }).start();
            findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    activity.acceptPolicy();

                }
            });



        }
    }

    /**
     * total is created here, before onCreate runs, so the reader thread always has a builder to
     * append to.
     */
    public clogx_policyActivity() {
        this.total = new StringBuilder();
    }


}
