/*
 * Checks the media screens against real files written into Robolectric's external storage: the
 * status screen's images, videos and saved-downloads tabs, the WhatsApp video list, the image
 * viewer and the video screens. Files get fixed last-modified times, so newest-first order can be
 * asserted. Every share is followed from the chooser intent down to the bytes that a receiving app
 * would read through FileProvider. grant runs before each test, and video thumbnails rely on
 * serveFrame, which gives any opened video a wide frame.
 */
package com.Syranex.Unseen.HiddenChat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.Fragments.clogx_GalryVidosFragmnt;
import com.Syranex.Unseen.HiddenChat.ui.StatusActivity;
import com.Syranex.Unseen.HiddenChat.ui.clogx_ActivtyVideoPlayMan;
import com.Syranex.Unseen.HiddenChat.ui.clogx_ImagesActvtyStnd;
import com.Syranex.Unseen.HiddenChat.ui.clogx_VideoPlirViiew;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Status saver, WhatsApp videos, image viewer, video screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Granted in grant before every test; one test denies both first to reach the permission
     * request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Supplies a fresh folder, used to move external storage under a path with a dot in its name.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() throws ReflectiveOperationException {
        shadowOf(app).grantPermissions(STORAGE);
        // FileProvider keeps the roots it read first, but each test has its own external storage:
        // they are read again and the provider set up anew.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers a new FileProvider instance, which reads its roots against the current storage
        // directory on first use.
        Robolectric.setupContentProvider(FileProvider.class);
    }

    /**
     * Each file's content is its own name, so a copy can be checked by comparing bytes.
     * setLastModified takes milliseconds, so 3000 seconds becomes 3,000,000 ms. mkdirs returns
     * false when the folder already exists, which does no harm here.
     */
    private static File file(File dir, String name, long modifiedSeconds) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        f.setLastModified(modifiedSeconds * 1000);
        return f;
    }

    /**
     * Resolves against the current external storage directory, which setExternalStorageDirectory
     * can move within a test.
     */
    private static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Up to 300 rounds of 10 ms, about three seconds. The final assert checks the condition once
     * more, so a timeout fails with a message instead of passing silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lays the list out so that its rows are bound, and returns the row at that position. */
    static View row(RecyclerView list, int position) {
        // A 4000 px height lays out every row of these short lists, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(w, h);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns null when the click started nothing; the last test relies on this.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What a receiving app reads through the shared stream, with the read grant. */
    private byte[] sharedBytes(Intent chooser) throws IOException {
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent must carry
        // the read grant for the receiver to open the stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the stream through the content resolver goes through FileProvider, so the bytes
        // read are those the URI really serves.
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    private static String sharedType(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType();
    }

    /** The drawable resource each tab icon was last set from. */
    private static void assertIcons(StatusActivity activity, int images, int videos, int downloads) {
        // Each icon switches between an active and a normal drawable as its tab is selected.
        assertEquals(images, iconOf(activity, R.id.imgview));
        assertEquals(videos, iconOf(activity, R.id.imgview11));
        assertEquals(downloads, iconOf(activity, R.id.status_img));
    }

    private static int iconOf(Activity activity, int id) {
        // The shadow records the resource id the drawable was created from, which identifies the
        // icon.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusSaverListsSavesOpensSharesAndDeletes() throws Exception {
        File statuses = ext("WhatsApp/Media/.Statuses");
        File image = file(statuses, "s1.jpg", 3000);
        File video = file(statuses, "s2.mp4", 2000);
        // Upper-case extensions, .jpeg, .txt and a name without a dot are all left out: each tab
        // lists exactly one file.
        for (String other : new String[]{"s3.JPG", "s4.jpeg", "s5.MP4", "s6.txt", "nodot"}) {
            file(statuses, other, 1000);
        }
        File saved = ext("StatusSaverClogic");
        // Modified at 10 s, well before the copies saved during the test, so it sorts last in the
        // downloads tab.
        File old = file(saved, "old.jpg", 10);
        // Must run before the activity starts, so the video thumbnail can be drawn from the served
        // frame.
        serveFrame();

        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class,
                new Intent(app, StatusActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tabs_status);
        assertIcons(activity, R.drawable.img_act, R.drawable.video_normal, R.drawable.download_norma);

        // Images tab: only the .jpg; a tap opens the viewer, save copies it into StatusSaverClogic.
        RecyclerView images = activity.findViewById(R.id.recyc_glry_imgs);
        assertEquals(1, images.getAdapter().getItemCount());
        Intent open = click(activity, row(images, 0).findViewById(R.id.status_image_thumb));
        assertEquals(clogx_ImagesActvtyStnd.class.getName(), open.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), open.getStringExtra("StringIneed"));
        row(images, 0).findViewById(R.id.status_image_save).performClick();
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(saved, "s1.jpg").toPath()));

        // Videos tab: only the .mp4, icons follow; save copies it too.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertIcons(activity, R.drawable.imgs_normal, R.drawable.video_active, R.drawable.download_norma);
        RecyclerView videos = activity.findViewById(R.id.recycler_view);
        assertEquals(1, videos.getAdapter().getItemCount());
        // The thumbnail may appear later than the row, so the test waits until the 2:1 frame
        // replaces the square placeholder.
        waitFor(() -> showsFrame(row(videos, 0).findViewById(R.id.status_video_thumb)));
        Intent play = click(activity, row(videos, 0).findViewById(R.id.status_video_thumb));
        assertEquals(clogx_ActivtyVideoPlayMan.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("StringIneedVideo"));
        row(videos, 0).findViewById(R.id.status_video_save).performClick();
        assertTrue(new File(saved, "s2.mp4").isFile());

        // Downloads tab: the saved files, newest first (the old one last).
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertIcons(activity, R.drawable.imgs_normal, R.drawable.video_normal, R.drawable.downloada);
        RecyclerView downloads = activity.findViewById(R.id.recyc_downloads);
        // The old file plus the two copies saved above make three downloads.
        assertEquals(3, downloads.getAdapter().getItemCount());
        View oldRow = row(downloads, 2);
        Intent view = click(activity, oldRow.findViewById(R.id.lin_full_status));
        assertEquals(clogx_ImagesActvtyStnd.class.getName(), view.getComponent().getClassName());
        assertEquals(old.getAbsolutePath(), view.getStringExtra("StringIneed"));
        Intent chooser = click(activity, oldRow.findViewById(R.id.lin_share_video_status));
        assertEquals("image/*", sharedType(chooser));
        assertArrayEquals(Files.readAllBytes(old.toPath()), sharedBytes(chooser));
        // The two copies were saved moments apart and their order is not fixed, so the video row
        // is found by its visible video marker.
        View videoRow = row(downloads, 0).findViewById(R.id.iv_video).getVisibility() == View.VISIBLE
                ? row(downloads, 0) : row(downloads, 1);
        chooser = click(activity, videoRow.findViewById(R.id.lin_share_video_status));
        assertEquals("video/*", sharedType(chooser));
        assertArrayEquals(Files.readAllBytes(video.toPath()), sharedBytes(chooser));

        // The first confirmed delete after install deletes the file and drops its row.
        oldRow.findViewById(R.id.lin_delete).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(old.exists());
        assertEquals(2, downloads.getAdapter().getItemCount());
    }

    /** Each grid hidden while its folder is empty shows again once files arrive. */
    @Test
    public void gridsHiddenWhileEmptyShowOnceFilesArrive() throws Exception {
        File statuses = ext("WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        ext("StatusSaverClogic").mkdirs();
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class,
                new Intent(app, StatusActivity.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs_status);
        RecyclerView images = activity.findViewById(R.id.recyc_glry_imgs);
        // With the statuses folder empty, the images grid is hidden.
        assertEquals(View.GONE, images.getVisibility());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView videos = activity.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, videos.getVisibility());
        // The files arrive after the activity was created; selecting a tab again reads the folder
        // anew and shows the grid.
        file(statuses, "s1.jpg", 3000);
        file(statuses, "s2.mp4", 2000);
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_file).getVisibility());
        assertEquals(1, images.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_video_txt2).getVisibility());
        assertEquals(1, videos.getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        RecyclerView downloads = activity.findViewById(R.id.recyc_downloads);
        assertEquals(View.GONE, downloads.getVisibility());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // Saving the video creates the first download, so the downloads grid is visible when its
        // tab is selected again.
        row(activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.status_video_save).performClick();
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, downloads.getVisibility());
        assertEquals(1, downloads.getAdapter().getItemCount());
    }

    @Test
    public void whatsAppVideosNewestFirstAndTapOpensVideoScreen() throws Exception {
        File dir = ext("WhatsApp/Media/WhatsApp Video");
        File older = file(dir, "VID-1.mp4", 1000);
        File newer = file(dir, "VID-2.mp4", 2000);
        // The .mp4.tmp file is left out, so only the two videos are listed, newest first.
        file(dir, "VID-3.mp4.tmp", 3000);

        clogx_GalryVidosFragmnt activity = Robolectric.buildActivity(clogx_GalryVidosFragmnt.class,
                new Intent(app, clogx_GalryVidosFragmnt.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        Intent first = click(activity, row(list, 0).findViewById(R.id.status_video_thumb));
        assertEquals(clogx_ActivtyVideoPlayMan.class.getName(), first.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), first.getStringExtra("StringIneedVideo"));
        // The list passes a ShowBar value of 2 to the video screen.
        assertEquals(2, first.getIntExtra("ShowBar", 0));
        assertEquals(older.getAbsolutePath(),
                click(activity, row(list, 1).findViewById(R.id.status_video_thumb)).getStringExtra("StringIneedVideo"));
        activity.findViewById(R.id.back_btnv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatsAppVideosFallBackToAndroidMediaFolder() throws Exception {
        // Only the Android/media path holds a video, so the list must fall back to it.
        File clip = file(ext("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video"), "VID-9.mp4", 1000);
        clogx_GalryVidosFragmnt activity = Robolectric.buildActivity(clogx_GalryVidosFragmnt.class,
                new Intent(app, clogx_GalryVidosFragmnt.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(clip.getAbsolutePath(), click(activity,
                row(list, 0).findViewById(R.id.status_video_thumb)).getStringExtra("StringIneedVideo"));
    }

    /**
     * After the permission answer, the folder is picked as in onCreate (here the
     * one under Android/media), and files under a folder with a dot in its name are listed.
     */
    @Test
    public void whatsAppVideosAfterPermissionAnswerUnderDottedFolder() throws Exception {
        // With storage denied, onCreate requests permission with request code 20 instead of
        // listing files.
        shadowOf(app).denyPermissions(STORAGE);
        // Storage moves into a folder whose name contains a dot, so the listing must handle dotted
        // parent folders.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("storage.emulated").toPath());
        File dir = ext("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video");
        File older = file(dir, "VID-5.mp4", 1000);
        File newer = file(dir, "VID-6.mp4", 2000);
        clogx_GalryVidosFragmnt activity = Robolectric.buildActivity(clogx_GalryVidosFragmnt.class,
                new Intent(app, clogx_GalryVidosFragmnt.class)).setup().get();
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, which makes the activity list the
        // folder as in onCreate.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{0, 0});
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer.getAbsolutePath(), click(activity,
                row(list, 0).findViewById(R.id.status_video_thumb)).getStringExtra("StringIneedVideo"));
        assertEquals(older.getAbsolutePath(), click(activity,
                row(list, 1).findViewById(R.id.status_video_thumb)).getStringExtra("StringIneedVideo"));
    }

    @Test
    public void imageViewerShowsSharesAndGoesBack() throws Exception {
        File jpg = ext("WhatsApp/Media/.Statuses/pic.jpg");
        jpg.getParentFile().mkdirs();
        // A real 8 x 6 JPEG, so the decoded bitmap is 8 px wide and differs from the 24 px
        // placeholder.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Intent intent = new Intent(app, clogx_ImagesActvtyStnd.class).putExtra("StringIneed", jpg.getAbsolutePath());
        clogx_ImagesActvtyStnd activity = Robolectric.buildActivity(clogx_ImagesActvtyStnd.class, intent).setup().get();

        ImageView image = activity.findViewById(R.id.image);
        // The placeholder (24 px) shows first, then the 8 px image.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8);

        Intent chooser = click(activity, activity.findViewById(ViewIds.imageShareButton));
        assertEquals("image/*", sharedType(chooser));
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), sharedBytes(chooser));

        activity.findViewById(ViewIds.imageBackButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A video file is no image, so only the frame that the media framework serves (2:1,
     * for any video that is opened) can show.
     */
    private static void serveFrame() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Every file descriptor maps to the data source "video", and that source serves a 40 x 20
        // frame, a 2:1 ratio, at the -1 time key.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), -1,
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    }

    /** The frame, fitted or cropped to the view, is wider than tall; the placeholder (24 px) is square. */
    private static boolean showsFrame(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Width greater than height tells the frame apart from the square placeholder, whether the
        // view fits or crops it.
        return shown.getWidth() > shown.getHeight();
    }

    @Test
    public void videoScreenShowsThumbnailPlaysSharesAndGoesBack() throws Exception {
        serveFrame();
        File mp4 = file(ext("WhatsApp/Media/WhatsApp Video"), "VID-7.mp4", 1000);
        Intent intent = new Intent(app, clogx_ActivtyVideoPlayMan.class)
                .putExtra("StringIneedVideo", mp4.getAbsolutePath()).putExtra("ShowBar", 2);
        clogx_ActivtyVideoPlayMan activity = Robolectric.buildActivity(clogx_ActivtyVideoPlayMan.class, intent).setup().get();

        ImageView thumb = activity.findViewById(R.id.imageVideo);
        waitFor(() -> showsFrame(thumb));

        // The play button opens the full-screen player with the path in videoFull, and the player
        // sets that path as the VideoView's URI.
        Intent play = click(activity, activity.findViewById(R.id.btn_play_video));
        assertEquals(clogx_VideoPlirViiew.class.getName(), play.getComponent().getClassName());
        assertEquals(mp4.getAbsolutePath(), play.getStringExtra("videoFull"));
        clogx_VideoPlirViiew player = Robolectric.buildActivity(clogx_VideoPlirViiew.class, play).setup().get();
        VideoView video = player.findViewById(R.id.play_video);
        assertEquals(mp4.getAbsolutePath(), shadowOf(video).getVideoURIString());

        Intent chooser = click(activity, activity.findViewById(ViewIds.videoShareButton));
        assertEquals("video/*", sharedType(chooser));
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), sharedBytes(chooser));

        activity.findViewById(ViewIds.videoBackButton).performClick();
        assertTrue(activity.isFinishing());

        // Opened without extras, share starts nothing instead of crashing.
        clogx_ActivtyVideoPlayMan bare = Robolectric.buildActivity(clogx_ActivtyVideoPlayMan.class).setup().get();
        assertNull(click(bare, bare.findViewById(ViewIds.videoShareButton)));
    }
}
