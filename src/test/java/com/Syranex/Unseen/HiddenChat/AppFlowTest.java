/*
 * Robolectric tests of the launch path, the main screen and the application class, each run
 * against a database that ConversationTest resets before the test and closes after it. launch
 * resolves the launcher intent, checks that it points at clogx_policyActivity and builds that
 * activity. assertOpensMain then requires that the activity started MainActivity and finished. The
 * tests cover accepting the policy on the first run, the once-a-day reset of the auto-delete flag,
 * the six tabs and five buttons of MainActivity, and MainUnsen's theme and app-open manager,
 * including the four-hour expiry of a held ad.
 */
package com.Syranex.Unseen.HiddenChat;

import static com.Syranex.Unseen.HiddenChat.ConversationTest.fragment;
import static com.Syranex.Unseen.HiddenChat.ConversationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.Syranex.Unseen.HiddenChat.Fragments.AllMessagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.InstaMessagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.MessengerFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.SignalrChatListFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.TelegramChatListFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.WhatsAppFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.clogx_GalryVidosFragmnt;
import com.Syranex.Unseen.HiddenChat.Fragments.clogx_audioListFragment;
import com.Syranex.Unseen.HiddenChat.db.AppPreferences;
import com.Syranex.Unseen.HiddenChat.model.AppOpenManager;
import com.Syranex.Unseen.HiddenChat.ui.SettingsActivity;
import com.Syranex.Unseen.HiddenChat.ui.StatusActivity;
import com.Syranex.Unseen.HiddenChat.ui.clogx_AboutUsActivity;
import com.Syranex.Unseen.HiddenChat.ui.clogx_policyActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.tabs.TabLayout;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Start and the main screen with its application. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // freshDatabase and closeDatabase come from ConversationTest, so both test classes share
        // the same database setup.
        ConversationTest.freshDatabase();
    }

    @After
    public void tearDown() throws Exception {
        ConversationTest.closeDatabase();
    }

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The test fails early if the manifest's launcher activity is not the policy screen,
        // because every launch in these tests starts there.
        assertEquals(clogx_policyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clogx_policyActivity.class, intent).setup().get();
    }

    private static void assertOpensMain(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunShowsPolicyAndAcceptLeadsToMainFromThenOn() {
        Activity policy = launch();
        TextView text = policy.findViewById(R.id.tv_info);
        // The policy text arrives after start, so waitFor polls until it shows. The check for
        // "<p>" then confirms that the HTML was rendered rather than shown as markup.
        waitFor(() -> text.getText().toString().startsWith("Privacy policy"));
        assertFalse(text.getText().toString().contains("<p>"));
        // Before the user accepts, nothing is started, so the first run stays on the policy
        // screen.
        assertNull(shadowOf(policy).getNextStartedActivity());

        policy.findViewById(R.id.btn_accept).performClick();
        // The second launch goes straight to main, which shows that the acceptance was stored.
        assertOpensMain(policy);
        assertOpensMain(launch());
    }

    @Test
    public void laterRunResetsTheAutoDeleteFlagOnceADayHasPassed() {
        // Setting the first-time flag to false in the policy screen's preferences makes this
        // launch count as a later run. commit writes synchronously, so the activity built next
        // reads the new value.
        app.getSharedPreferences("clogs_prefrs", Context.MODE_PRIVATE).edit().putBoolean("frstTimeclogs_pref", false).commit();
        AppPreferences prefs = new AppPreferences(app);
        prefs.setAlreadyDeleted(true);
        // 22 hours is under a day, so the flag stays set. At 26 hours, which is over a day, the
        // next launch clears it.
        prefs.setDeletTime(DateTime.now().minusHours(22).toString());
        assertOpensMain(launch());
        assertTrue(prefs.isAlreadyDeleted());

        prefs.setDeletTime(DateTime.now().minusHours(26).toString());
        assertOpensMain(launch());
        assertFalse(prefs.isAlreadyDeleted());
    }

    @Test
    public void mainScreenHasSixTabsOverThePagerAndOpensEachTool() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Titles and page classes are listed in the order in which MainActivity adds its TabItems.
        List<String> titles = Arrays.asList("All", "WhatsApp", "Messenger", "Instagram", "Telegram", "Signal");
        List<Class<? extends Fragment>> pages = Arrays.asList(AllMessagesFragment.class, WhatsAppFragment.class,
                MessengerFragment.class, InstaMessagesFragment.class, TelegramChatListFragment.class,
                SignalrChatListFragment.class);
        assertEquals(6, tabs.getTabCount());
        assertEquals(6, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(titles.get(i), tabs.getTabAt(i).getText().toString());
            // Selecting a tab must move the pager to the same index, and with the
            // resume-only-current behaviour it must leave that page's fragment resumed.
            tabs.getTabAt(i).select();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(fragment(main, pages.get(i)).isResumed());
        }

        // Buttons and expected screens pair by index.
        int[] buttons = {R.id.main_btn_status, R.id.main_btn_videos, R.id.main_btn_voice, R.id.main_btn_settings,
                R.id.main_btn_about};
        List<Class<?>> screens = Arrays.asList(StatusActivity.class, clogx_GalryVidosFragmnt.class,
                clogx_audioListFragment.class, SettingsActivity.class, clogx_AboutUsActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click's intent is removed here, so the next iteration reads only its own.
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void applicationAppliesStoredDarkThemeAndBuildsAppOpenManager() throws Exception {
        MainUnsen application = (MainUnsen) RuntimeEnvironment.getApplication();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The count is taken before onCreate; the rerun below builds one more AppOpenManager,
        // which adds one observer.
        int observers = process.getObserverCount();
        new AppPreferences(application).setDarkTheme(true);
        // onCreate is called directly to rerun the start logic after the preference changes;
        // Robolectric already ran it once when it created the application.
        application.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The app-open manager registers itself with the process lifecycle.
        assertEquals(observers + 1, process.getObserverCount());

        new AppPreferences(application).setDarkTheme(false);
        application.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // A held app-open ad counts until it is four hours old; after that it has expired.
        AppOpenManager manager = new AppOpenManager(application);
        // Both fields are private, so reflection sets an ad object and its load time directly
        // instead of loading a real ad.
        Field ad = AppOpenManager.class.getDeclaredField("appOpenAd");
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        ad.setAccessible(true);
        loadTime.setAccessible(true);
        // Any non-null ad object is enough for the age check, so both overrides do nothing.
        ad.set(manager, new AppOpenAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
            }
        });
        // An ad 3 hours old (10800000 ms) is inside the four-hour window, so it counts as
        // available. At 5 hours (18000000 ms) it is past the window.
        loadTime.set(manager, System.currentTimeMillis() - 3 * 3600000L);
        assertTrue(manager.isAdAvailable());
        loadTime.set(manager, System.currentTimeMillis() - 5 * 3600000L);
        assertFalse(manager.isAdAvailable());
    }
}
