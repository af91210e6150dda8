package com.Syranex.Unseen.HiddenChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.Syranex.Unseen.HiddenChat.db.AppPreferences;
import com.Syranex.Unseen.HiddenChat.db.clogx_databaseCentral;
import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.ui.FaqsActivity;
import com.Syranex.Unseen.HiddenChat.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Settings, the FAQ reached from it, preferences' rules, the no-ad banner path. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit makes a new instance for each test, so this field is read again per test from
     * Robolectric's current application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The dark-mode switch calls AppCompatDelegate.setDefaultNightMode, which is a static setting,
     * so without this reset one test's mode would carry into the next.
     */
    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * setup() runs the activity through create, start and resume. The looper idle then runs
     * anything the activity posted during those steps, so views and dialogs are settled before the
     * test reads them.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * performClick runs the listener at once, but dialogs, finishes and started intents may be
     * posted, so the looper is drained after each click.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void preferencesDefaultsAndKeys() {
        // These defaults hold only while the file lacks the keys, which is the state a new test
        // starts from.
        AppPreferences prefs = new AppPreferences(app);
        assertEquals(1, prefs.getWhatsappEnable());
        assertEquals(1, prefs.getMessengerEnable());
        assertEquals(1, prefs.getInstagramEnable());
        assertEquals(1, prefs.getTelegramEnable());
        assertEquals(1, prefs.getSignalEnable());
        assertEquals(1, prefs.getWhatsappNotifcation());
        assertEquals(1, prefs.getSignalNotifcation());
        assertEquals("ON", prefs.getSettingsNot());
        assertTrue(prefs.isDeleteThree());
        assertFalse(prefs.isDarkTheme());
        assertFalse(prefs.isAlreadyDeleted());
        assertFalse(prefs.getSafPermission());

        // One setter for each kind of value (int flag, string, booleans, colour), so that every
        // kind is checked through a second instance below.
        prefs.setSignalEnable(2);
        prefs.setTelegramNotifcation(2);
        prefs.setSettingsNot("OFF");
        prefs.setDeleteThree(false);
        prefs.setDarkTheme(true);
        prefs.setAlreadyDeleted(true);
        prefs.setSelectedColor(0xFF123456);
        // A second AppPreferences proves the values were written to the file and not just kept in
        // the first object.
        AppPreferences later = new AppPreferences(app);
        assertEquals(2, later.getSignalEnable());
        assertEquals(2, later.getTelegramNotifcation());
        assertEquals("OFF", later.getSettingsNot());
        assertFalse(later.isDeleteThree());
        assertTrue(later.isDarkTheme());
        assertTrue(later.isAlreadyDeleted());

        // The file name and raw keys are pinned here, so renaming any of them fails this test.
        // Each fallback given to getInt/getString/getBoolean is the opposite of the expected
        // value, so an assert passes only if the key was really written.
        SharedPreferences file = app.getSharedPreferences("TodoPrefrences", 0);
        assertEquals(2, file.getInt("signalenable", 0));
        assertEquals(2, file.getInt("telegranotifcation", 0));
        assertEquals("OFF", file.getString("settingsNot", null));
        assertFalse(file.getBoolean("detelethree", true));
        assertTrue(file.getBoolean("Darktheme", false));
        assertTrue(file.getBoolean("alreadydele", false));
        assertEquals(0xFF123456, file.getInt("selectedColor", 0));
    }

    @Test
    public void darkModeSwitchStoresChoiceAndRestartsIntoMain() {
        SettingsActivity activity = open();
        CompoundButton dark = activity.findViewById(R.id.switchDarkMode);
        assertFalse(dark.isChecked());
        click(activity, R.id.switchDarkMode);
        assertTrue(new AppPreferences(app).isDarkTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Reopened with the stored choice: the switch shows it and nothing restarts.
        SettingsActivity again = open();
        assertTrue(((CompoundButton) again.findViewById(R.id.switchDarkMode)).isChecked());
        // A null here means building the activity with dark already stored did not trigger the
        // restart path by itself.
        assertNull(shadowOf(again).getNextStartedActivity());
        click(again, R.id.switchDarkMode);
        assertFalse(new AppPreferences(app).isDarkTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void lockSwitchOffOnlyWhenConfirmed() {
        SettingsActivity activity = open();
        CompoundButton lock = activity.findViewById(R.id.switchLock);
        assertTrue(lock.isChecked());

        click(activity, R.id.switchLock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(new AppPreferences(app).isDeleteThree());
        dialog.findViewById(ViewIds.dialogNo).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(lock.isChecked());
        assertTrue(new AppPreferences(app).isDeleteThree());

        click(activity, R.id.switchLock);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.dialogYes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(lock.isChecked());
        assertFalse(new AppPreferences(app).isDeleteThree());

        // Turning it back on is stored at once, with no dialog.
        click(activity, R.id.switchLock);
        assertTrue(new AppPreferences(app).isDeleteThree());
        // The latest dialog is still the one dismissed by "Yes"; that it is not showing proves no
        // new dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationSwitchAndAppBoxesStoreTheirPreferences() throws Exception {
        SettingsActivity activity = open();
        assertTrue(((CompoundButton) activity.findViewById(R.id.switchNotification)).isChecked());
        click(activity, R.id.switchNotification);
        assertEquals("OFF", new AppPreferences(app).getSettingsNot());
        click(activity, R.id.switchNotification);
        assertEquals("ON", new AppPreferences(app).getSettingsNot());

        // The stored "OFF" shows on the next visit, and one tap turns notifications on.
        click(activity, R.id.switchNotification);
        SettingsActivity reopened = open();
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switchNotification)).isChecked());
        click(reopened, R.id.switchNotification);
        assertEquals("ON", new AppPreferences(app).getSettingsNot());
        // With "ON" stored again, one WhatsApp post through the listener must produce exactly one
        // system notification. The try/finally closes the database even when the assert fails.
        ConversationTest.freshDatabase();
        try {
            ChatNotificationListener service = Robolectric.buildService(ChatNotificationListener.class).create().get();
            ConversationTest.post(service, "com.whatsapp", "Alice", "Hello");
            assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        } finally {
            ConversationTest.closeDatabase();
        }

        // The order must match flags(), because the loop compares box i with flag i.
        int[] boxes = {R.id.chec_whats_enab, R.id.chec_mesenger_enab, R.id.chec_insta_enab,
                R.id.chec_telegram_enab, R.id.chec_signal_enab, R.id.chec_whats_not,
                R.id.chec_mesenger_not, R.id.chec_insta_not, R.id.chec_telegram_not,
                R.id.chec_signal_not};
        // Boxes are unchecked one by one and never rechecked, so after box i every flag up to i is
        // 2 and the rest are 1. For example, after i = 2 the flags read 2,2,2,1,1,1,1,1,1,1. This
        // still uses the first activity, not the reopened one.
        for (int i = 0; i < boxes.length; i++) {
            assertTrue(((CompoundButton) activity.findViewById(boxes[i])).isChecked());
            click(activity, boxes[i]);
            int[] flags = flags(new AppPreferences(app));
            for (int j = 0; j < flags.length; j++) {
                assertEquals("after box " + i + ", flag " + j, j <= i ? 2 : 1, flags[j]);
            }
        }
        // Stored unchecked boxes show unchecked on the next visit; a box checked again stores 1.
        SettingsActivity again = open();
        assertFalse(((CompoundButton) again.findViewById(R.id.chec_insta_not)).isChecked());
        click(again, R.id.chec_insta_not);
        assertEquals(1, new AppPreferences(app).getInstagramNotifcation());
    }

    /**
     * Reads the ten flags in the same order as the boxes array: five enable flags, then five
     * notification flags.
     */
    private static int[] flags(AppPreferences p) {
        return new int[]{p.getWhatsappEnable(), p.getMessengerEnable(), p.getInstagramEnable(),
                p.getTelegramEnable(), p.getSignalEnable(), p.getWhatsappNotifcation(),
                p.getMessengerNotifcation(), p.getInstagramNotifcation(),
                p.getTelegramNotifcation(), p.getSignalNotifcation()};
    }

    @Test
    public void deleteAllDialogEmptiesTheDatabase() {
        MessageDao dao = clogx_databaseCentral.getDatabase(app).messageDao();
        dao.deleteAll();
        dao.insert(new ChatMessage("hi", "Ann", "2024 01 02, 10:00:00", "Ann", 1, "ff0000", 1, null));
        dao.insert(new ChatMessage("yo", "Bob", "2024 01 02, 11:00:00", "Bob", 1, "00ff00", 7, null));
        SettingsActivity activity = open();

        click(activity, ViewIds.deleteMessages);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.deleteDialogCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, dao.getAll().size());

        click(activity, ViewIds.deleteMessages);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.deleteDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void rowsOpenNotificationAccessAndFaq() {
        SettingsActivity activity = open();
        click(activity, ViewIds.notificationAccess);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        click(activity, ViewIds.faqButton);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaqsActivity.class.getName(), faq.getComponent().getClassName());
        // The captured intent is started by hand, because Robolectric only records it.
        FaqsActivity faqs = Robolectric.buildActivity(FaqsActivity.class, faq).setup().get();
        assertTrue(shows(faqs.getWindow().getDecorView(), app.getString(R.string.faq_text)));
        assertFalse(faqs.isFinishing());
        click(faqs, ViewIds.backLayout);
        assertTrue(faqs.isFinishing());

        click(activity, ViewIds.back);
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches the tree depth-first. A view that is not VISIBLE is skipped along with all its
     * children, so text inside a hidden parent does not count. contentEquals compares against the
     * CharSequence, which may be styled text.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void colourChosenInDialogIsStored() {
        SettingsActivity activity = open();
        click(activity, ViewIds.colorPicker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup swatches = (ViewGroup) shadowOf(dialog).getView();
        View swatch = swatches.getChildAt(2);
        int colour = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal after the positive button is posted, so the looper is drained before checking.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(colour, app.getSharedPreferences("TodoPrefrences", 0).getInt("selectedColor", 0));
    }

    @Test
    public void bannerPlaceholderHiddenWhenNoAdFills() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_adFrame).getVisibility());
        assertEquals(View.GONE, activity.getShimmerLayout().getVisibility());
        assertEquals(1, activity.getAdContainer().getChildCount());
        assertTrue(activity.getAdContainer().getChildAt(0) == activity.getShimmerLayout());
        // The screen stays usable: its rows still act.
        click(activity, ViewIds.faqButton);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
