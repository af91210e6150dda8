/*
 * Exercises message capture and display under Robolectric: chat notifications are fed straight
 * into ChatNotificationListener, or rows are written through MessageDao, and the main lists, the
 * conversation screen, the reply button and the own notifications are then checked against the
 * rows and intents they produce. Every test starts with freshDatabase and ends with closeDatabase,
 * so each one sees only the rows it wrote. Work that the app still posts to the main looper or
 * runs on its own threads is awaited through waitFor. The list helpers lay the RecyclerView out
 * before reading rows, because rows exist only after layout.
 */
package com.Syranex.Unseen.HiddenChat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Syranex.Unseen.HiddenChat.Fragments.AllMessagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.InstaMessagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.MessengerFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.SignalrChatListFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.TelegramChatListFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.WhatsAppFragment;
import com.Syranex.Unseen.HiddenChat.db.AppPreferences;
import com.Syranex.Unseen.HiddenChat.db.clogx_databaseCentral;
import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.ui.clogx_DetailActivity;
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatRepository;
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatViewModel;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Capture, the Room store, the conversation lists and the conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * Robolectric's application, set in setUp; it supplies the preferences, system services and
     * intents of every test.
     */
    private Application app;

    /** Shared with AppFlowTest: a new Room file; AsyncTask and Room's executor run in the caller. */
    static void freshDatabase() throws Exception {
        // Clears the database class's static instance field first, so the next getDatabase call
        // cannot return a database left over from an earlier test.
        setInstance(null);
        // AsyncTask work runs inline on the calling thread, so inserts and deletes that go through
        // AsyncTask have finished by the time the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Handler main = new Handler(Looper.getMainLooper());
        // Room's LiveData and the arch components run on ArchTaskExecutor. This delegate runs disk
        // work inline but still posts main-thread work to the main looper, so a test must idle the
        // looper before the views show new data.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                main.post(runnable);
            }

            @Override
            public boolean isMainThread() {
                // Answers from the real main looper rather than a fixed value, so main-thread
                // checks in LiveData behave as they do in the app.
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }

    /**
     * Undoes freshDatabase. The open database is closed before its instance is cleared, because
     * clearing first would lose the handle. setDelegate(null) puts ArchTaskExecutor back on its
     * default executor, and the AsyncTask executor override is dropped.
     */
    static void closeDatabase() throws Exception {
        clogx_databaseCentral.getDatabase(RuntimeEnvironment.getApplication()).close();
        setInstance(null);
        ArchTaskExecutor.getInstance().setDelegate(null);
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The instance field is static, so Field.set takes null as its target object.
     */
    private static void setInstance(Object value) throws Exception {
        Field instance = clogx_databaseCentral.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, value);
    }

    /**
     * Goes through getDatabase on every call, so it always uses the database that the current test
     * created.
     */
    static MessageDao dao() {
        return clogx_databaseCentral.getDatabase(RuntimeEnvironment.getApplication()).messageDao();
    }

    /** Date as the capture writes it, minutes before now. */
    static String ago(int minutes) {
        // The multiplication is done in long. For example, ago(10) formats the instant 600,000 ms
        // before now with the space-separated pattern in the default time zone.
        return new SimpleDateFormat("yyyy MM dd, HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    /**
     * One name fills both name fields, with an unread count of 1, a fixed colour and no picture
     * bytes; type selects which app's tab the message belongs to.
     */
    static ChatMessage msg(String text, String name, int minutesAgo, int type) {
        return new ChatMessage(text, name, ago(minutesAgo), name, 1, "3366CC", type, null);
    }

    /**
     * Up to 500 rounds of 10 ms each, about five seconds. The condition is checked after idling
     * the looper, so LiveData updates posted by the delegate are already applied when views are
     * read.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(10_000_000L);  // lets the app's own worker threads run
        }
        fail("condition not met");
    }

    /**
     * Idles the main looper first so that pending fragment transactions, such as the pager
     * switching pages, are committed before the fragment manager is searched. The first fragment
     * of the requested type is returned.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The fragment layouts use one of three list ids; the first id found in the fragment's view is
     * returned.
     */
    static RecyclerView listOf(Fragment fragment) {
        for (int id : new int[]{R.id.recycler_view, R.id.recycler_view_messenger, R.id.recycler_view_insta}) {
            if (fragment.requireView().findViewById(id) != null) {
                return fragment.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no list");
    }

    /** The texts of one view id in the list's rows, top to bottom (the list is laid out first). */
    static List<String> texts(RecyclerView list, int id) {
        // An exact 1080 x 1920 layout makes RecyclerView create and bind its visible rows; without
        // it getChildCount stays 0. Only rows that fit into 1920 px are read, which covers the few
        // rows these tests insert.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> rowNames(RecyclerView list) {
        return texts(list, R.id.name_all);
    }

    static View row(RecyclerView list, int id, String text) {
        // texts returns the rows in child order, so its index is also the child index of the
        // matching row.
        int index = texts(list, id).indexOf(text);
        assertTrue("no row " + text, index >= 0);
        return list.getChildAt(index);
    }

    static View row(RecyclerView list, String name) {
        return row(list, R.id.name_all, name);
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Presses a button on the most recently shown dialog, whether it is an AppCompat or a
     * framework AlertDialog, since the screens use both. The looper is idled afterwards so that
     * work posted by the button handler runs.
     */
    static void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads from the DAO rather than from the views, which proves that a delete reached the store.
     * Texts keep the DAO's order.
     */
    private List<String> storedTexts(String name) {
        List<String> texts = new ArrayList<>();
        for (ChatMessage m : dao().getAll()) {
            if (name.equals(m.getName())) {
                texts.add(m.getText());
            }
        }
        return texts;
    }

    static void post(ChatNotificationListener service, String pkg, String title, String text) {
        // A 4 x 4 red bitmap serves as the large icon, so the sender counts as one with a picture.
        Bitmap avatar = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        post(service, pkg, title, text, avatar);
    }

    /** Delivers a chat notification to the capture service; a null avatar means no large icon. */
    static void post(ChatNotificationListener service, String pkg, String title, String text, Bitmap avatar) {
        // The title and text become the stored sender name and message text, as
        // chatNotificationsAreStoredListedAndNotified checks.
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(avatar)
                .build();
        // The package name decides which app the message is filed under. The notification is
        // handed straight to onNotificationPosted rather than through the notification system, so
        // capture finishes within this call.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshDatabase();
    }

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    /**
     * Ann's two messages collapse into one row ranked by her newest one, 10 minutes old. Cid
     * follows at 20 minutes, Bob at 30, and Zed, with an unparsable date, comes last.
     */
    @Test
    public void allListHasOneRowPerSenderNewestFirstAndLongPressDeletes() {
        dao().insert(msg("hi", "Ann", 40, 1));
        dao().insert(msg("yo", "Bob", 30, 7));   // follows another app's message
        dao().insert(msg("hey", "Cid", 20, 1));  // follows another app's message
        dao().insert(msg("again", "Ann", 10, 1));
        // A date the list cannot parse sorts last instead of stopping the sort.
        dao().insert(new ChatMessage("when", "Zed", "yesterday", "Zed", 1, "3366CC", 2, null));
        // setup() drives the activity to resumed and visible, so its fragments attach; the list
        // itself fills later, from LiveData, hence the waitFor.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView all = listOf(fragment(main, AllMessagesFragment.class));
        waitFor(() -> rowNames(all).equals(Arrays.asList("Ann", "Cid", "Bob", "Zed")));
        View ann = row(all, "Ann");
        assertEquals("again", textOf(ann, R.id.text_all));
        // A WhatsApp sender with no stored picture shows the initial circle.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.tvNameFirst).getVisibility());
        assertEquals("A", textOf(ann, R.id.tvNameFirst));
        // The stored date is parsed and shown relative to now.
        assertEquals("10 minutes ago", textOf(ann, R.id.time_all));
        // A tap opens the conversation screen and passes the sender name and the type as extras.
        ann.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(clogx_DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Ann", open.getStringExtra("mName"));
        assertEquals(1, open.getIntExtra("type", 0));

        // Confirming the long-press dialog removes every stored message of that sender, not just
        // the row, as storedTexts shows.
        row(all, "Bob").performLongClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rowNames(all).equals(Arrays.asList("Ann", "Cid", "Zed")));
        assertTrue(storedTexts("Bob").isEmpty());
    }

    @Test
    public void autoDeleteRemovesDayOldMessagesOnlyWhileLockIsOn() {
        AppPreferences prefs = new AppPreferences(app);
        // One message is 26 hours old and the other 22 hours old, so only the first lies more than
        // a day back.
        dao().insert(msg("old", "Old", 26 * 60, 2));
        dao().insert(msg("recent", "New", 22 * 60, 2));

        // With the flag off, starting the main screen deletes nothing and leaves the
        // already-deleted marker false.
        prefs.setDeleteThree(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(2, dao().getAll().size());
        assertFalse(prefs.isAlreadyDeleted());

        // With the flag on, a new start of the main screen removes only the older message and
        // records a deletion time within the last minute.
        prefs.setDeleteThree(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dao().getAll().size() == 1);
        assertEquals("recent", dao().getAll().get(0).getText());
        assertTrue(prefs.isAlreadyDeleted());
        assertTrue(new DateTime(prefs.getDeletTime()).isAfter(DateTime.now().minusMinutes(1)));
    }

    @Test
    public void perAppListsShowOwnSendersNewestFirstOpenAndDelete() throws Exception {
        // types and tabs are parallel arrays. Tab i sits at pager page i + 1, because page 0 holds
        // the All list.
        int[] types = {1, 2, 3, 7, 8};
        List<Class<? extends Fragment>> tabs = Arrays.asList(WhatsAppFragment.class, MessengerFragment.class,
                InstaMessagesFragment.class, TelegramChatListFragment.class, SignalrChatListFragment.class);
        for (int type : types) {
            // Per type, X gets two messages 30 and 10 minutes old, so its row shows the newer text
            // "c" and ranks before Y, at 20 minutes; Z, with an unparsable date, ranks last. X's
            // unread badge reads "1".
            dao().insert(msg("a", "X" + type, 30, type));
            dao().insert(msg("b", "Y" + type, 20, type));
            dao().insert(msg("c", "X" + type, 10, type));
            // A date the list cannot parse sorts last instead of stopping the sort.
            dao().insert(new ChatMessage("d", "Z" + type, "yesterday", "Z" + type, 1, "3366CC", type, null));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        for (int i = 0; i < types.length; i++) {
            String x = "X" + types[i];
            String y = "Y" + types[i];
            String z = "Z" + types[i];
            // Switching the page only queues the fragment change; the fragment() helper idles the
            // looper to commit it.
            pager.setCurrentItem(i + 1);
            RecyclerView list = listOf(fragment(main, tabs.get(i)));
            waitFor(() -> rowNames(list).equals(Arrays.asList(x, y, z)));
            assertEquals("c", textOf(row(list, x), R.id.text_all));
            assertEquals("1", textOf(row(list, x), R.id.tvNotReaded));

            row(list, x).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(clogx_DetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(x, open.getStringExtra("mName"));
            assertEquals(types[i], open.getIntExtra("type", 0));

            // The long-press delete must survive the adapter that replaces the first one.
            row(list, y).performLongClick();
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> rowNames(list).equals(Arrays.asList(x, z)));
            assertTrue(storedTexts(y).isEmpty());
        }
        // Back on the WhatsApp tab, whose view the pager destroyed meanwhile: one observer, not one per view.
        pager.setCurrentItem(1);
        // Reads LiveData's private observer map by reflection. A size of 1 after the page was
        // revisited shows that rebuilding the fragment's view did not add a further observer.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        LiveData<?> items = new ViewModelProvider(fragment(main, WhatsAppFragment.class)).get(ChatViewModel.class).getAllItems();
        assertEquals(1, ((SafeIterableMap<?, ?>) observers.get(items)).size());
    }

    @Test
    public void conversationMarksReadDeletesSelectedCopiesAndDeletesAll() {
        dao().insert(msg("first", "Ann", 3, 1));
        dao().insert(msg("second", "Ann", 2, 1));
        dao().insert(msg("third", "Ann", 1, 1));
        dao().insert(msg("other", "Bob", 1, 1));
        Intent intent = new Intent(app, clogx_DetailActivity.class)
                .putExtra("mName", "Ann").putExtra("colorText", "3366CC").putExtra("type", 1);
        clogx_DetailActivity detail = Robolectric.buildActivity(clogx_DetailActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tvTittleUser)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.recycler_view_one_chat);
        // The conversation lists only Ann's messages, oldest first.
        waitFor(() -> texts(list, R.id.chat_message_text).equals(Arrays.asList("first", "second", "third")));
        // Opening the conversation zeroes the unread count of the opened sender only; Bob's stays
        // 1.
        for (ChatMessage m : dao().getAll()) {
            assertEquals(m.getName(), m.getName().equals("Ann") ? 0 : 1, m.getUnreadCount());
        }

        // Long press starts selection, a tap adds a row; "Delete Message!" deletes just those.
        row(list, R.id.chat_message_text, "first").performLongClick();
        row(list, R.id.chat_message_text, "third").performClick();
        // The long press started an action mode, whose delete item opens the confirmation dialog.
        assertNotNull(detail.getActionMode());
        detail.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> texts(list, R.id.chat_message_text).equals(Arrays.asList("second")));
        assertEquals(Arrays.asList("second"), storedTexts("Ann"));

        // In a second selection, the negative button of the delete dialog copies the selected text
        // to the clipboard and deletes nothing.
        row(list, R.id.chat_message_text, "second").performLongClick();
        detail.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("second"), storedTexts("Ann"));

        // Delete-all removes only this sender's messages, leaves Bob's, and finishes the screen.
        detail.findViewById(R.id.delteAll).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(storedTexts("Ann").isEmpty());
        assertEquals(Arrays.asList("other"), storedTexts("Bob"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void replyButtonOpensTheChatApp() {
        // With the contacts permission granted the contact lookup runs, and it finds no contact
        // named Ann.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        String[] packages = {"com.facebook.orca", "com.instagram.android", "org.telegram.messenger", "org.thoughtcrime.securesms"};
        int[] types = {2, 3, 7, 8};
        for (int i = 0; i < types.length; i++) {
            // Registers a launcher activity for each chat package, so the package manager can
            // return a launch intent for it.
            ComponentName launcher = new ComponentName(packages[i], packages[i] + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        // i = -1 covers type 1 first; packages[i] is read only when i is 0 or more.
        for (int i = -1; i < types.length; i++) {
            int type = i < 0 ? 1 : types[i];
            Intent intent = new Intent(app, clogx_DetailActivity.class).putExtra("mName", "Ann").putExtra("type", type);
            clogx_DetailActivity detail = Robolectric.buildActivity(clogx_DetailActivity.class, intent).setup().get();
            detail.findViewById(R.id.btn_sendwhats).performClick();
            Intent started = shadowOf(detail).getNextStartedActivity();
            if (type == 1) {
                // No contact of that name: the name itself goes to WhatsApp's chat link.
                assertEquals("https://api.whatsapp.com/send?phone=Ann", started.getDataString());
            } else {
                assertEquals(packages[i], started.getComponent().getPackageName());
            }
        }
    }

    @Test
    public void chatNotificationsAreStoredListedAndNotified() throws Exception {
        ChatNotificationListener service = Robolectric.buildService(ChatNotificationListener.class).create().get();
        AppPreferences prefs = new AppPreferences(app);
        // Telegram's notify flag is 0: its message is still stored, but it gets no notification of
        // its own.
        prefs.setTelegramNotifcation(0);
        post(service, "com.whatsapp", "Alice", "Hello");
        post(service, "org.telegram.messenger", "Bob", "Hi there");
        // Disabling Messenger drops Carl's message; Dave's package belongs to no known app, so his
        // message is dropped as well.
        prefs.setMessengerEnable(0);
        post(service, "com.facebook.orca", "Carl", "not stored: app disabled");
        post(service, "com.example.chat", "Dave", "not stored: other package");
        // Senders without a picture (no large icon).
        post(service, "com.instagram.android", "Eve", "no picture", null);
        post(service, "org.thoughtcrime.securesms", "Finn", "no picture", null);
        // The DAO returns rows in insertion order here, so the skipped posts leave exactly these
        // four.
        assertEquals(Arrays.asList("Alice", "Bob", "Eve", "Finn"), dao().getAll().stream().map(ChatMessage::getName).collect(Collectors.toList()));

        ChatMessage alice = dao().getAll().get(0);
        // A com.whatsapp post is stored as type 1, with the title as sender and an unread count of
        // 1.
        assertEquals("Hello Alice 1 1", alice.getText() + " " + alice.getSender() + " " + alice.getType() + " " + alice.getUnreadCount());
        assertTrue(alice.getDate().matches("\\d{4} \\d{2} \\d{2}, \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(alice.getColor().matches("[0-9A-F]{6}"));
        // WhatsApp avatars go to settingsPic, the form ChatAdapter reads back.
        assertEquals(Arrays.toString(alice.getImageBytes()),
                app.getSharedPreferences("settingsPic", Context.MODE_PRIVATE).getString("Alice", null));

        // Own notification for each app whose notify flag is on (not Telegram's, 0); its tap opens the chat.
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Three notifications: Alice, Eve and Finn. Bob's is left out by Telegram's flag.
        assertEquals(3, nm.size());
        Notification own = nm.getAllNotifications().stream()
                .filter(n -> "Alice".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().get();
        // Firing the PendingIntent makes Robolectric record the activity start on the application.
        own.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(clogx_DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Alice", open.getStringExtra("mName"));
        assertEquals(alice.getColor(), open.getStringExtra("colorText"));
        assertEquals(1, open.getIntExtra("type", 0));
        assertEquals(1, open.getIntExtra("frmNotif", 0));

        // Every sender in the All list, each in its own tab with an unread badge of 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        RecyclerView all = listOf(fragment(main, AllMessagesFragment.class));
        waitFor(() -> rowNames(all).size() == 4);
        assertTrue(rowNames(all).containsAll(Arrays.asList("Alice", "Bob", "Eve", "Finn")));
        // A sender without a picture shows the initial letter; one with a picture shows it.
        for (String name : new String[]{"Eve", "Finn"}) {
            // Eve and Finn came without a large icon, so their rows show the initial letter and
            // hide the picture view; Bob's row is the reverse.
            assertEquals(name.substring(0, 1), textOf(row(all, name), R.id.tvNameFirst));
            assertEquals(View.GONE, row(all, name).findViewById(R.id.tv_fstname).getVisibility());
        }
        assertEquals(View.VISIBLE, row(all, "Bob").findViewById(R.id.tv_fstname).getVisibility());
        assertEquals(View.GONE, row(all, "Bob").findViewById(R.id.tvNameFirst).getVisibility());
        // Page 1 is WhatsApp and page 4 is Telegram, following the tab order used in
        // perAppListsShowOwnSendersNewestFirstOpenAndDelete.
        pager.setCurrentItem(1);
        RecyclerView whatsApp = listOf(fragment(main, WhatsAppFragment.class));
        waitFor(() -> rowNames(whatsApp).equals(Arrays.asList("Alice")));
        assertEquals("1", textOf(row(whatsApp, "Alice"), R.id.tvNotReaded));
        pager.setCurrentItem(4);
        RecyclerView telegram = listOf(fragment(main, TelegramChatListFragment.class));
        waitFor(() -> rowNames(telegram).equals(Arrays.asList("Bob")));
        assertEquals("1", textOf(row(telegram, "Bob"), R.id.tvNotReaded));
    }

    @Test
    public void databaseCreatesTableAndRepositoryInsertsAndDeletesByText() {
        clogx_databaseCentral db = clogx_databaseCentral.getDatabase(app);
        // Querying sqlite_master proves that the database created the all_messages_model table.
        Cursor tables = db.getOpenHelper().getReadableDatabase()
                .query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{"all_messages_model"});
        assertEquals(1, tables.getCount());
        tables.close();

        byte[] bytes = {1, 2, 3};
        db.messageDao().insert(new ChatMessage("first", "Ann", "2024 05 01, 10:00:00", "Ann", 1, "112233", 3, bytes));
        ChatMessage back = db.messageDao().getAll().get(0);
        assertEquals("first Ann Ann 2024 05 01, 10:00:00 1 112233 3", back.getText() + " " + back.getName() + " "
                + back.getSender() + " " + back.getDate() + " " + back.getUnreadCount() + " " + back.getColor() + " " + back.getType());
        // The picture bytes survive a round trip through the store.
        assertArrayEquals(bytes, back.getImageBytes());

        // The repository may hand its work to other threads, so each change is awaited through
        // waitFor instead of being asserted at once.
        ChatRepository repository = new ChatRepository(app);
        ChatMessage second = new ChatMessage("second", "Ann", "2024 05 01, 10:01:00", "Ann", 1, "112233", 3, null);
        repository.insert(second);
        waitFor(() -> dao().getAll().size() == 2);
        repository.delete(back);
        waitFor(() -> dao().getAll().size() == 1);
        assertEquals("second", dao().getAll().get(0).getText());
    }
}
