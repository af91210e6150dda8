/*
 * Robolectric tests of clogx_AboutUsActivity. open builds and sets up the activity, then drains
 * the main looper. clickFor clicks a view, drains the looper again and returns the next started
 * Intent, or null when the click started nothing. The first test checks the version label and the
 * intent each row fires; the second checks that without a network the ad frame is hidden and the
 * privacy row starts nothing but a toast.
 */
package com.Syranex.Unseen.HiddenChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.Syranex.Unseen.HiddenChat.ui.clogx_AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The About screen, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private clogx_AboutUsActivity open() {
        clogx_AboutUsActivity activity = Robolectric.buildActivity(clogx_AboutUsActivity.class,
                new Intent(app, clogx_AboutUsActivity.class)).setup().get();
        // Idling runs any tasks the activity posted while starting, so the assertions see their
        // effects.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent clickFor(clogx_AboutUsActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against what it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndRowsStartTheirIntents() throws PackageManager.NameNotFoundException {
        clogx_AboutUsActivity activity = open();
        String pkg = app.getPackageName();
        String versionName = app.getPackageManager().getPackageInfo(pkg, 0).versionName;
        // This guard makes a missing versionName fail with a clear message instead of a comparison
        // against "vnull".
        assertNotNull("manifest gives no versionName", versionName);
        assertEquals("v" + versionName,
                ((TextView) activity.findViewById(ViewIds.versionText)).getText().toString());

        Intent rate = clickFor(activity, ViewIds.rateButton);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());

        Intent contact = clickFor(activity, ViewIds.contactButton);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("mailto", contact.getData().getScheme());

        Intent privacy = clickFor(activity, ViewIds.privacyButton);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("http"));

        // Sharing goes through a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = clickFor(activity, ViewIds.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));

        // isFinishing is checked as false first, so the later true can only come from the back
        // click.
        assertFalse(activity.isFinishing());
        activity.findViewById(ViewIds.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineHidesAdFrameAndKeepsPrivacyClosed() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, the activity is started in offline mode.
        shadowOf(cm).setActiveNetworkInfo(null);
        clogx_AboutUsActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.rel_adFrame).getVisibility());
        // A null intent shows that the privacy click started no activity while offline; the toast
        // is its only feedback.
        assertNull(clickFor(activity, ViewIds.privacyButton));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
