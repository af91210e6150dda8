/*
 * The media screens call this single static check before reading or saving files. It asks
 * ContextCompat about both storage permissions, so a grant of only read or only write still
 * returns false.
 */
package com.Syranex.Unseen.HiddenChat.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Storage permission check shared by the media screens.
 */
public class PermissionUtils {

    /**
     * True only when both the read and the write external storage permissions are granted.
     */
    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
