/*
 * Process-wide static settings: an ads switch that AppOpenManager reads and resets, and a shared
 * Uri.
 */
package com.Syranex.Unseen.HiddenChat.model;

import android.net.Uri;

public class AdConfig {
    public static boolean adsEnabled = true; // Initially allow ads
    public static Uri sharedUri;
}
