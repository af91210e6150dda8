/*
 * Keeps the app's settings as key–value pairs in one private SharedPreferences file, giving a
 * getter and/or setter for each setting. Each method reads or writes a single key: the public
 * String fields hold the key names, and the getters return a fixed default while a key is unset.
 * Most methods fetch the file again from the stored context before each access. The others use the
 * preferences object, and in one case the editor, that the constructor opens once.
 */
package com.Syranex.Unseen.HiddenChat.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

public class AppPreferences {

    /**
     * Each literal below is the key a value is stored under. Changing one (for example
     * "isntappnotifcation") makes getters fall back to their defaults, because values written
     * under the old key are no longer read.
     */
    public String batteryStandby = "batterystandby";
    public String selectedColor = "selectedColor";
    public String whatsappNotifcation = "whatsappnotifcation";
    public String whatsappEnable = "whatsappenable";
    public String messengerNotifcation = "messengernotifcation";
    public String messengerEnable = "messengerappenable";
    public String instagramNotifcation = "isntappnotifcation";
    public String instagramEnable = "isntappenable";
    public String telegramNotifcation = "telegranotifcation";
    public String telegramEnable = "telegramenable";
    public String signalNotifcation = "signalnotifcation";
    public String signalEnable = "signalenable";
    public String settingsNot = "settingsNot";
    /**
     * Static, so the key can be read without an instance. isPowerRestriction and
     * setPowerRestriction use this same literal.
     */
    public static String powerRestrictionKey = "powerRestrication";
    public String detelethree = "detelethree";
    public String Darktheme = "Darktheme";
    public String batterysms = "batterysms";
    public String batteryvideo = "batteryvideo";
    private Context context;
    /**
     * Made once in the constructor and used only by setUpdateSafPerm; every other setter makes its
     * own editor from preferences.
     */
    private android.content.SharedPreferences.Editor editor;
    /**
     * The file is readable only by this app.
     */
    public int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Every method in the class reads and writes this one file; a different name would start from
     * an empty file, so every getter would return its default.
     */
    private String PREF_NAME = "TodoPrefrences";
    public SharedPreferences preferences;


    /**
     * Key of the boolean read by isAlreadyDeleted and written by setAlreadyDeleted.
     */
    public String setDelet = "alreadydele";

    public String setDeletDate = "alreadydeleDate";

    public String select = "select";

    public String chatHead = "chatHead";
    private String safpermkey = "safpermkey";

    /**
     * The editor is created here without a commit; its writes are saved only by the apply() in
     * setUpdateSafPerm.
     */
    @SuppressLint({"CommitPrefEdits"})
    public AppPreferences(Context context) {
        this.context = context;
        if (context != null) {
            this.preferences = context.getSharedPreferences(this.PREF_NAME, this.PRIVATE_MODE);
        }
        this.editor = this.preferences.edit();
    }

    /**
     * Writes through the shared editor. Because status is a Boolean, a null argument throws
     * NullPointerException when it is unboxed for putBoolean.
     */
    public void setUpdateSafPerm(Boolean status) {
        editor.putBoolean(safpermkey, status);
        editor.apply();
    }

    /**
     * Returns false until setUpdateSafPerm has stored a value.
     */
    public Boolean getSafPermission() {
        return preferences.getBoolean(safpermkey, false);
    }

    /**
     * Fetching the file again by the same name and mode gives the same per-process
     * SharedPreferences object, so methods that re-fetch and methods that use the field see the
     * same data. apply() updates that object at once and writes to disk in the background.
     */
    public void setBatterySms(String status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(batterysms, status);
        editor.apply();
    }

    /**
     * Returns 0 while the select key is unset.
     */
    public int getSelect() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(select, 0);
    }


    public void setBatteryVideo(String status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(batteryvideo, status);
        editor.apply();
    }

    /**
     * Uses the object opened in the constructor instead of fetching it again.
     */
    public void setAlreadyDeleted(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(setDelet, status);
        editor.apply();
    }

    public void setDeletTime(String status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(setDeletDate, status);
        editor.apply();
    }

    /**
     * While the key is unset, the default is a new Joda DateTime.now() string built on each call
     * and not saved. Two calls before setDeletTime can therefore return different times.
     */
    public String getDeletTime() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getString(setDeletDate, DateTime.now().toString());
    }

    public void setDarkTheme(boolean status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Darktheme, status);
        editor.apply();
    }

    public boolean isDarkTheme() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getBoolean(Darktheme, false);
    }

    /**
     * Defaults to true, so this setting counts as on until setDeleteThree(false) is stored.
     */
    public boolean isDeleteThree() {
        return preferences.getBoolean(detelethree, true);
    }

    public void setDeleteThree(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(detelethree, status);
        editor.apply();
    }

    /**
     * Returns false until setAlreadyDeleted stores a value.
     */
    public boolean isAlreadyDeleted() {
        return preferences.getBoolean(setDelet, false);
    }

    public void setSelectedColor(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(selectedColor, status);
        editor.apply();
    }

    /**
     * Returns the string "ON" while unset; the setter stores any string it is given.
     */
    public String getSettingsNot() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getString(settingsNot, "ON");
    }

    public void setSettingsNot(String status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(settingsNot, status);
        editor.apply();
    }

    public void setBatteryStandby(String status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(batteryStandby, status);
        editor.apply();
    }

    /**
     * Returns false until setPowerRestriction stores true under the static key.
     */
    public boolean isPowerRestriction() {
        return preferences.getBoolean(powerRestrictionKey, false);
    }

    public void setPowerRestriction(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(powerRestrictionKey, status);
        editor.apply();
    }

    public boolean isChatHead() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getBoolean(chatHead, false);
    }

    public void setChatHead(boolean status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(chatHead, status);
        editor.apply();
    }

    /**
     * All five notification getters default to 1 while unset. The matching setters store any int
     * they are given, with no range check.
     */
    public int getWhatsappNotifcation() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(whatsappNotifcation, 1);
    }

    public void setWhatsappNotifcation(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(whatsappNotifcation, status);
        editor.apply();
    }

    public int getMessengerNotifcation() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(messengerNotifcation, 1);
    }

    public void setMessengerNotifcation(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(messengerNotifcation, status);
        editor.apply();
    }

    public int getInstagramNotifcation() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(instagramNotifcation, 1);
    }

    public void setInstagramNotifcation(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(instagramNotifcation, status);
        editor.apply();
    }

    public int getTelegramNotifcation() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(telegramNotifcation, 1);
    }

    public void setTelegramNotifcation(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(telegramNotifcation, status);
        editor.apply();
    }

    public int getSignalNotifcation() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(signalNotifcation, 1);
    }

    public void setSignalNotifcation(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(signalNotifcation, status);
        editor.apply();
    }

    /**
     * All five enable getters also default to 1. Each is stored under its own key, separate from
     * the notification value for the same app.
     */
    public int getWhatsappEnable() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(whatsappEnable, 1);
    }

    public void setWhatsappEnable(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(whatsappEnable, status);
        editor.apply();
    }

    public int getMessengerEnable() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(messengerEnable, 1);
    }

    public void setMessengerEnable(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(messengerEnable, status);
        editor.apply();
    }

    public int getInstagramEnable() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(instagramEnable, 1);
    }

    public void setInstagramEnable(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(instagramEnable, status);
        editor.apply();
    }

    public int getTelegramEnable() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(telegramEnable, 1);
    }

    public void setTelegramEnable(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(telegramEnable, status);
        editor.apply();
    }

    public int getSignalEnable() {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return preferences.getInt(signalEnable, 1);
    }

    /**
     * Pairs with getSignalEnable on the signalEnable key; like the other setters, it takes effect
     * in memory at once through apply().
     */
    public void setSignalEnable(int status) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(signalEnable, status);
        editor.apply();
    }
}
