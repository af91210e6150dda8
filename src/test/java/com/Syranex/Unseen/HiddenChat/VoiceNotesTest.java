/*
 * Runs the voice-notes screen and its player dialog under Robolectric, with DocsProvider answering
 * document queries and shadow media classes playing the audio. The first test fills DocsProvider's
 * static map with a folder tree and registers it with a primary storage volume. It then answers
 * the app's folder pick with a tree URI, checks the listed notes, and drives the dialog through
 * seek, play, pause, leaving the screen and a failing source. The second test points external
 * storage at a temporary folder with a dotted name and checks the file scan started by a
 * permission answer. The third checks formatDuration, and resetStatics clears the shared static
 * state after each test.
 */
package com.Syranex.Unseen.HiddenChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.Fragments.AudioPlayerDialogFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.clogx_audioListFragment;
import com.Syranex.Unseen.HiddenChat.model.AdConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/** Voice notes (SDK 35, so the folder grant path) and the player dialog. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNotesTest {
    /**
     * Authority under which the first test registers DocsProvider, so document and tree URIs built
     * with it reach that provider.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Document id of the granted folder; every key put in DOCS begins with it, and children are
     * found by matching this prefix plus a slash.
     */
    private static final String ROOT = "primary:WhatsApp/Media/WhatsApp Voice Notes";

    /**
     * Gives the second test a fresh folder to use as external storage; JUnit deletes it after each
     * test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for the system's external storage documents provider: answers document and child queries. */
    public static class DocsProvider extends ContentProvider {
        /**
         * Column order matches the row arrays built by add: id, display name, MIME type, last
         * modified, flags, size.
         */
        static final List<String> COLUMNS = Arrays.asList(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE);
        /**
         * Static so that the provider instance Robolectric creates and the test code share it; as
         * a TreeMap it yields rows in id order, and resetStatics empties it after each test.
         */
        static final Map<String, Object[]> DOCS = new TreeMap<>();

        static void add(String id, String mime, long modified) {
            // The display name is the part after the last slash, so ROOT + "/202401/x.opus" shows
            // as "x.opus"; every document gets flags 0 and size 1000.
            DOCS.put(id, new Object[]{id, id.substring(id.lastIndexOf('/') + 1), mime, modified, 0, 1000L});
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection returns all six columns.
            String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            // For a children URI built from a tree, this is the parent's id, the segment before
            // "children".
            String id = DocumentsContract.getDocumentId(uri);
            boolean children = "children".equals(uri.getLastPathSegment());
            for (Object[] doc : DOCS.values()) {
                String key = (String) doc[0];
                // Only direct children match: the key must start with id + "/" and hold no further
                // slash, so for ROOT the folder ROOT/202401 matches but the notes inside it do
                // not; other queries match the id exactly.
                if (children ? key.startsWith(id + "/") && key.indexOf('/', id.length() + 1) < 0 : key.equals(id)) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Columns the provider does not know are filled with null.
                        int at = COLUMNS.indexOf(columns[i]);
                        row[i] = at < 0 ? null : doc[at];
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * Type lookups and writes do nothing; only query answers.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Runs after each test so that static values set by one test do not carry into the next.
     */
    @After
    public void resetStatics() {
        DocsProvider.DOCS.clear();
        AdConfig.sharedUri = null;
        AdConfig.adsEnabled = true;
    }

    /**
     * Returns -1 while no adapter is set, so a wait can tell an unbound list from an empty one.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void folderGrantListsTreeNotesAndDialogPlaysPausesSeeks() throws Exception {
        // Two month folders hold three notes and a .nomedia file; the expected listing below has
        // only the three notes, including those inside subfolders.
        DocsProvider.add(ROOT, Document.MIME_TYPE_DIR, 0);
        DocsProvider.add(ROOT + "/202401", Document.MIME_TYPE_DIR, 0);
        DocsProvider.add(ROOT + "/202401/PTT-20240101-WA0001.opus", "audio/ogg", 1000);
        DocsProvider.add(ROOT + "/202401/PTT-20240102-WA0002.opus", "audio/ogg", 2000);
        DocsProvider.add(ROOT + "/202401/.nomedia", "application/octet-stream", 0);
        DocsProvider.add(ROOT + "/202402", Document.MIME_TYPE_DIR, 0);
        DocsProvider.add(ROOT + "/202402/PTT-20240208-WA0003.opus", "audio/ogg", 3000);
        // Registers the provider under AUTHORITY; the StorageManager shadow then gets a mounted
        // primary emulated volume whose id, "primary", is the prefix of ROOT.
        Robolectric.setupContentProvider(DocsProvider.class, AUTHORITY);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());

        // setup() runs create, start and resume, after which the latest dialog is the app's
        // prompt; its txtLetsGo button starts the folder pick.
        ActivityController<clogx_audioListFragment> controller = Robolectric.buildActivity(
                clogx_audioListFragment.class, new Intent(app, clogx_audioListFragment.class)).setup();
        clogx_audioListFragment activity = controller.get();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.txtLetsGo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());

        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
        // Hands back the tree URI for ROOT as a successful pick would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        RecyclerView list = activity.findViewById(R.id.recyc_audio);
        // Waits until the adapter holds the three notes.
        MediaTest.waitFor(() -> count(list) == 3);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            labels.add(text(MediaTest.row(list, i), R.id.file_name_text).trim());
        }
        // In 202401 the note modified at 2000 comes before the one at 1000, then the 202402 note
        // at 3000 follows, so rows are not sorted by time across folders; the dot before the
        // extension shows as a space.
        assertEquals(Arrays.asList("PTT-20240102-WA0002 opus", "PTT-20240101-WA0001 opus", "PTT-20240208-WA0003 opus"), labels);

        // Document URI of the first row's note inside the granted tree; the retriever and player
        // shadows are keyed by this same data source.
        Uri note = DocumentsContract.buildDocumentUriUsingTree(tree, ROOT + "/202401/PTT-20240102-WA0002.opus");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, note),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // A duration of 65000 ms with no preparation delay, which the dialog shows as 1:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, note), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player the app creates; ASSERT makes any call made in an invalid player
        // state throw an AssertionError.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });

        MediaTest.row(list, 0).findViewById(R.id.rel_audio).performClick();
        // Runs the queued fragment transaction so that the dialog is shown under the tag
        // dialog_playback.
        ShadowLooper.idleMainLooper();
        DialogFragment player = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_playback");
        assertTrue(player instanceof AudioPlayerDialogFragment);
        View dialog = player.getDialog().getWindow().getDecorView();
        assertEquals("PTT-20240102-WA0002 opus", text(dialog, R.id.file_name_text_view).trim());
        // 65000 ms is 1 minute 5 seconds.
        assertEquals("1:05", text(dialog, R.id.file_length_text_view));

        // A drag before play is on the bar's default range of 100, so half way is 32.5 s; play
        // then resumes that player.
        SeekBar seekBar = dialog.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onProgressChanged(seekBar, 50, true);
        ShadowLooper.idleMainLooper();
        assertEquals(32500, players.get(0).getCurrentPosition());
        dialog.findViewById(R.id.fab_play).performClick();
        // Still one player: play reused the one the drag made.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        dialog.findViewById(R.id.fab_play).performClick();
        assertFalse(players.get(0).isPlaying());
        // After play, the progress is taken as milliseconds, so 30000 seeks to 30 s; advancing the
        // clock one second lets the progress text update to 00:30, a two-digit form unlike
        // formatDuration's 0:30.
        drag.onProgressChanged(seekBar, 30000, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(30000, players.get(0).getCurrentPosition());
        assertEquals("00:30", text(dialog, R.id.current_progress_text_view));

        // Leaving the screen while paused releases the player; back again, play starts a new one
        // (the platform reports "prepared" after prepare() returns).
        controller.pause().resume();
        dialog.findViewById(R.id.fab_play).performClick();
        assertEquals(2, players.size());
        shadowOf(players.get(1)).invokePreparedListener();
        assertTrue(players.get(1).isPlaying());

        // A note that cannot be opened keeps no player that a drag, play, pause or leaving calls.
        controller.pause().resume();
        // From here on, setting this note as a data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, note), new IOException("gone"));
        drag.onProgressChanged(seekBar, 1000, true);
        dialog.findViewById(R.id.fab_play).performClick();
        dialog.findViewById(R.id.fab_play).performClick();
        controller.pause();
        // Two players were made after the exception was registered; none was called in an invalid
        // state, or ASSERT would already have failed the test.
        assertEquals(4, players.size());

        // Refusing the dialog's storage request keeps the app's data.
        player.onRequestPermissionsResult(1234, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertFalse(shadowOf(app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }

    /**
     * The pre-Android-11 file scan (run on request 20's answer) takes the extension from the
     * last dot, so notes under a dotted folder are kept. Only created: on SDK 35 the rows would take
     * the label path meant for content URIs.
     */
    @Test
    public void scanAfterPermissionAnswerListsOpusUnderDottedFolderNewestFirst() throws Exception {
        // The dot in this folder name puts a dot in every note's path ahead of the extension.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("storage.emulated").toPath());
        File week = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Voice Notes/202401");
        week.mkdirs();
        File older = note(week, "PTT-1.opus", 1000);
        File newer = note(week, "PTT-2.opus", 2000);
        // Its last extension is part, so it is left out and only two notes are expected.
        note(week, "PTT-3.opus.part", 3000);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        clogx_audioListFragment activity = Robolectric.buildActivity(clogx_audioListFragment.class,
                new Intent(app, clogx_audioListFragment.class)).create().get();
        // A refusal is not asked again (a permanent one would answer at once, in a loop).
        activity.onRequestPermissionsResult(20, storage, new int[]{-1, -1});
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Grants the permissions at the shadow level too, then answers with 0, PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(20, storage, new int[]{0, 0});
        // The paths are filled by the time the answer is handled, before the list reads them.
        assertEquals(2, activity.getAudioPaths().size());
        RecyclerView list = activity.findViewById(R.id.recyc_audio);
        // count is -1 until an adapter is set, so this waits for the list to be bound before its
        // size is checked.
        MediaTest.waitFor(() -> count(list) >= 0);
        assertEquals(2, count(list));
        // Newest first: the note modified at 2000 s comes before the one at 1000 s.
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), activity.getAudioPaths());
    }

    /**
     * Writes a one-byte file and sets its modification time; setLastModified takes milliseconds,
     * hence the factor of 1000.
     */
    private static File note(File dir, String name, long modifiedSeconds) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1});
        f.setLastModified(modifiedSeconds * 1000);
        return f;
    }

    @Test
    public void durationFormatting() {
        // 9999 ms gives 0:09, so seconds are cut, not rounded; 3725000 ms is 1 h 2 min 5 s, and
        // once hours are shown the minutes are not padded.
        assertEquals("0:00", AudioPlayerDialogFragment.formatDuration(0));
        assertEquals("0:09", AudioPlayerDialogFragment.formatDuration(9999));
        assertEquals("1:05", AudioPlayerDialogFragment.formatDuration(65000));
        assertEquals("59:59", AudioPlayerDialogFragment.formatDuration(3599000));
        assertEquals("1:2:05", AudioPlayerDialogFragment.formatDuration(3725000));
    }
}
