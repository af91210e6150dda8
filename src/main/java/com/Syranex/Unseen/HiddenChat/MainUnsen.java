/*
 * Sets the app-wide night mode before any activity is created, so the first screen already uses
 * the stored theme. Both branches set a mode explicitly, so a stored false overrides the system
 * default as well. The AppOpenManager instance is not kept here.
 */
package com.Syranex.Unseen.HiddenChat;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.Syranex.Unseen.HiddenChat.db.AppPreferences;
import com.Syranex.Unseen.HiddenChat.model.AppOpenManager;

/**
 * The application. At start it applies the stored dark-theme choice and builds the app-open ad
 * manager, which registers itself for the lifecycle callbacks.
 */
public class MainUnsen extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (new AppPreferences(this).isDarkTheme()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        new AppOpenManager(this);
    }
}
