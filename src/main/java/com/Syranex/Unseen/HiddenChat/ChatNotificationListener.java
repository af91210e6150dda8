/*
 * Turns each posted notification from five chat packages into a stored ChatMessage and, when the
 * user's settings allow, reposts it as the app's own notification. onNotificationPosted drives the
 * whole path: typeOf maps the package to a type number, enableFlag decides from the per-app switch
 * whether the message is stored, largeIconBytes turns the sender picture into PNG bytes, and
 * ChatRepository receives the message. For type 1 the picture is also kept in the settingsPic
 * preferences. The global settings switch and notifyFlag then decide whether postOwnNotification
 * runs. The type numbers are the ones the lists and adapters read, so changing them changes which
 * list a message lands in.
 */
package com.Syranex.Unseen.HiddenChat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.Syranex.Unseen.HiddenChat.db.AppPreferences;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.ui.clogx_DetailActivity;
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatRepository;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * Stores each chat notification of the supported apps as a ChatMessage, and posts the app's own
 * notification for it when notifications are on for that app.
 */
public class ChatNotificationListener extends NotificationListenerService {

    /**
     * Every reposted notification uses this channel id; on Android O and later postOwnNotification
     * creates the channel with it before each post.
     */
    private static final String CHANNEL_ID = "chat_messages";

    /**
     * Type of each supported package, as ChatAdapter and the lists read it; 0 for any other
     * package.
     */
    private int typeOf(String packageName) {
        // Only 1, 2, 3, 7 and 8 are produced here; any other package gives 0, which
        // onNotificationPosted treats as a signal to ignore the notification.
        switch (packageName) {
            case "com.whatsapp":
                return 1;
            case "com.facebook.orca":
                return 2;
            case "com.instagram.android":
                return 3;
            case "org.telegram.messenger":
                return 7;
            case "org.thoughtcrime.securesms":
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Per-app storing switch, where 1 means on. onNotificationPosted calls this only with a
     * non-zero type, so in practice the default branch serves type 8.
     */
    private int enableFlag(AppPreferences prefs, int type) {
        switch (type) {
            case 1:
                return prefs.getWhatsappEnable();
            case 2:
                return prefs.getMessengerEnable();
            case 3:
                return prefs.getInstagramEnable();
            case 7:
                return prefs.getTelegramEnable();
            default:
                return prefs.getSignalEnable();
        }
    }

    /**
     * Same mapping as enableFlag, but for the per-app notification switch; 1 means repost.
     */
    private int notifyFlag(AppPreferences prefs, int type) {
        switch (type) {
            case 1:
                return prefs.getWhatsappNotifcation();
            case 2:
                return prefs.getMessengerNotifcation();
            case 3:
                return prefs.getInstagramNotifcation();
            case 7:
                return prefs.getTelegramNotifcation();
            default:
                return prefs.getSignalNotifcation();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // For example, a notification from org.telegram.messenger gives type 7. It is stored only
        // if getTelegramEnable() returns 1, and it is reposted only if the global setting is "ON"
        // and getTelegramNotifcation() returns 1.
        int type = typeOf(sbn.getPackageName());
        if (type == 0) {
            return;
        }
        AppPreferences prefs = new AppPreferences(this);
        if (enableFlag(prefs, type) != 1) {
            return;
        }
        Notification notification = sbn.getNotification();
        // Group summaries are skipped so that a bundled conversation is stored once for each child
        // notification and not again as its summary.
        if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        Bundle extras = notification.extras;
        if (extras == null) {
            return;
        }
        CharSequence titleSequence = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textSequence = extras.getCharSequence(Notification.EXTRA_TEXT);
        // Both values are required: the title is passed in two places of the ChatMessage and keys
        // both the reposted notification and the settingsPic entry, and the text is the message
        // passed first.
        if (titleSequence == null || textSequence == null) {
            return;
        }
        String title = titleSequence.toString();
        String text = textSequence.toString();

        // The icon is decoded once, so the same bytes go to the database and, for type 1, to
        // settingsPic.
        byte[] imageBytes = largeIconBytes(notification);
        // The same pattern every list parses, e.g. "2024 05 01, 13:45:10".
        String date = new SimpleDateFormat("yyyy MM dd, HH:mm:ss").format(new Date());
        // Six hex digits without '#'; the screens prepend it before parsing.
        String colorHex = String.format("%06X", 0xFFFFFF & new Random().nextInt());

        // An empty array stands for "no picture": ChatAdapter then draws the sender's initial.
        new ChatRepository(getApplication()).insert(
                new ChatMessage(text, title, date, title, 1, colorHex, type,
                        imageBytes == null ? new byte[0] : imageBytes));

        // The bytes are stored as Arrays.toString text, e.g. bytes {-119, 80} become "[-119, 80]",
        // so readers must parse that form back into bytes. A later message from the same trimmed
        // name overwrites the entry.
        if (type == 1 && imageBytes != null) {
            // ChatAdapter reads WhatsApp avatars from here, keyed by the trimmed name.
            getSharedPreferences("settingsPic", Context.MODE_PRIVATE).edit()
                    .putString(title.trim(), Arrays.toString(imageBytes)).apply();
        }

        // Both the global switch (the exact string "ON") and the per-app flag must allow the
        // repost. Any other value, null included, skips it, but the message has already been
        // stored above.
        if ("ON".equals(prefs.getSettingsNot()) && notifyFlag(prefs, type) == 1) {
            postOwnNotification(title, text, colorHex, type);
        }
    }

    /**
     * PNG bytes of the notification's large icon, or null when it has none.
     */
    private byte[] largeIconBytes(Notification notification) {
        Bitmap bitmap = null;
        // Two sources are tried in turn: the EXTRA_LARGE_ICON extra when it holds a Bitmap, and
        // otherwise, on API 23 and later, the Icon from getLargeIcon().
        Parcelable largeIcon = notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        if (largeIcon instanceof Bitmap) {
            bitmap = (Bitmap) largeIcon;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = notification.getLargeIcon();
            if (icon != null) {
                Drawable drawable = icon.loadDrawable(this);
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable != null) {
                    // Drawables with no intrinsic size report -1, and createBitmap rejects sizes
                    // of zero or less. Clamping to 1 prevents that: a drawable of -1 by 48 renders
                    // into a 1 by 48 bitmap.
                    int width = Math.max(drawable.getIntrinsicWidth(), 1);
                    int height = Math.max(drawable.getIntrinsicHeight(), 1);
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * One notification per sender; its tap opens the conversation marked as coming from a
     * notification.
     */
    private void postOwnNotification(String title, String text, String colorHex, int type) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.main_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(this, clogx_DetailActivity.class);
        intent.putExtra("mName", title);
        intent.putExtra("colorText", colorHex);
        intent.putExtra("type", type);
        intent.putExtra("frmNotif", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The title's hashCode serves as both the PendingIntent request code and the notification
        // id. A new message from the same sender therefore replaces that sender's notification
        // and, through FLAG_UPDATE_CURRENT, its extras, while different senders get separate
        // notifications. Two titles with equal hashes would share one.
        int id = title.hashCode();
        // Android 12 and later require every PendingIntent to declare whether it is mutable;
        // FLAG_IMMUTABLE is that declaration.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification own = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, own);
    }
}
