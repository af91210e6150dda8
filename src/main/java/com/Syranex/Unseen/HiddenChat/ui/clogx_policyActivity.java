package com.Syranex.Unseen.HiddenChat.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Syranex.Unseen.HiddenChat.MainActivity;
import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.db.AppPreferences;

import org.joda.time.DateTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import kotlin.jvm.internal.Intrinsics;

/**
 * First-run gate. It shows policy.txt with an accept button until accepted, then always forwards
 * straight to MainActivity.
 */
public final class clogx_policyActivity extends AppCompatActivity {
    private SharedPreferences prefs;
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
     * Storing false makes every later launch skip the policy. finish keeps this screen off the
     * back stack.
     */
    public final void acceptPolicy() {
        SharedPreferences sharedPreferences = this.prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        sharedPreferences.edit().putBoolean("frstTimeclogs_pref", false).apply();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = getSharedPreferences("clogs_prefrs", MODE_PRIVATE);
        this.settings = new AppPreferences(this);
        boolean booleanValue = false;
        SharedPreferences sharedPreferences = this.prefs;
        // A missing key defaults to true, so a fresh install sees the policy first.
        Boolean bool = sharedPreferences != null ? Boolean.valueOf(sharedPreferences.getBoolean("frstTimeclogs_pref", true)) : null;
        Intrinsics.checkNotNull(bool);
        // Returning user: no layout is set, the activity forwards and closes.
        if (!bool) {
            AppPreferences clogx_appPreference = this.settings;
            Log.d("onBilAonBisoisAfterr", "isAfterisAfterisAfterisAfter    " + (clogx_appPreference == null ? null : clogx_appPreference.getDeletTime()));
            DateTime now = DateTime.now();
                AppPreferences clogx_appPreference1 = this.settings;
            if (now.isAfter(new DateTime(clogx_appPreference1 != null ? clogx_appPreference1.getDeletTime() : null).plusDays(1))) {
                AppPreferences clogx_appPreference2 = this.settings;
                if (clogx_appPreference2 != null) {
                    // Always stores false, since booleanValue is never changed.
                    clogx_appPreference2.setAlreadyDeleted(Boolean.valueOf(booleanValue).booleanValue());
                }
                Log.d("onBilAonBisoisAfterr", "isAfterisAfterisAfterisAfter");
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            finish();
        } else {
            setContentView(R.layout.clogterms_activty);
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollEnd);

            this.policyText = (TextView) findViewById(R.id.tv_info);

            clogx_policyActivity activity = this;
            // The asset is read off the main thread. The text is then posted back through a
            // main-looper Handler, because views may only be touched there.
            new Thread(() -> {
                try {
                    activity.setReader(new BufferedReader(new InputStreamReader(activity.getAssets().open("policy.txt"))));
                    while (true) {
                        BufferedReader reader = activity.getReader();
                        Intrinsics.checkNotNull(reader);
                        String readLine = reader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // readLine drops line terminators, so lines are joined with no break. Any
                        // line layout must come from HTML markup in the file.
                        activity.getTotal().append(readLine);
                    }
                    BufferedReader access$getReader = activity.getReader();
                    Intrinsics.checkNotNull(access$getReader);
                    access$getReader.close();


                } catch (IOException e) {
                    // On failure the text gathered so far is still posted. A failed open shows an
                    // empty view.
                    e.printStackTrace();
                }
                new Handler(activity.getMainLooper()).post(() -> {
                    TextView textView = policyText;
                    // Skips rendering if the view lookup found no tv_info.
                    if (textView != null) {
                        CharSequence charSequence = activity.getTotal().toString();
                        Intrinsics.checkNotNullExpressionValue(charSequence, "total.toString()");
                        // trim leading and trailing whitespace before rendering
                        int length = charSequence.length() - 1;
                        int i2 = 0;
                        boolean z = false;
                        while (i2 <= length) {
                            // Any char with code 32 or below counts as whitespace. Example: "
                            // <b>x</b>\n" (length 11) gives i2 = 2, length = 9, so the result is
                            // "<b>x</b>". Empty text skips the loop and gives "".
                            boolean z2 = Intrinsics.compare(charSequence.charAt(!z ? i2 : length), 32) <= 0;
                            if (!z) {
                                if (!z2) {
                                    z = true;
                                } else {
                                    i2++;
                                }
                            } else if (!z2) {
                                break;
                            } else {
                                length--;
                            }
                        }
                        textView.setText(Html.fromHtml(charSequence.subSequence(i2, length + 1).toString()));
                    }
                });
            }).start();
            // Accepting works even before the policy text has loaded.
            findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    activity.acceptPolicy();

                }
            });



        }
    }

    /**
     * total exists from construction, so the reader thread can append to it at once.
     */
    public clogx_policyActivity() {
        this.total = new StringBuilder();
    }


}
