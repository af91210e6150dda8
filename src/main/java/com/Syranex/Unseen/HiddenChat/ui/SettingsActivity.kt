/*
 * Builds the settings screen: when a network connection exists it reserves a banner slot, shows a
 * placeholder there and requests an adaptive banner; when offline it hides the slot. onCreate then
 * loads AppPreferences and the message DAO, wires the navigation and dialog buttons, and calls the
 * setup methods that give each switch and checkbox its stored state. Every control is set to its
 * saved value before its change listener is attached, so loading the screen does not write
 * anything back. The setup methods all rely on settings having been assigned first in onCreate.
 * Turning dark mode on or off saves the choice and restarts the app at MainActivity.
 */
package com.Syranex.Unseen.HiddenChat.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatCheckBox

import com.Syranex.Unseen.HiddenChat.MainActivity
import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.ViewIds
import com.Syranex.Unseen.HiddenChat.db.AppPreferences
import com.Syranex.Unseen.HiddenChat.db.clogx_databaseCentral
import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.kyleduo.switchbutton.SwitchButton

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

class SettingsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setupNotificationSwitch runs; that method dereferences it with
     * !!, so the lookup must come first.
     */
    var notificationSwitch: SwitchButton? = null
        private set
    var dao: MessageDao? = null
        private set
    /**
     * Raw stored notification state; only the exact string "OFF" shows the switch unchecked, so
     * null or any other value shows it checked.
     */
    private var notificationState: String? = null
    private var settings: AppPreferences? = null
    private var bannerAd: AdView? = null
    var adContainer: FrameLayout? = null
        private set
    private  var adFrame: RelativeLayout? = null
    /**
     * Per-app flags share one encoding: 1 means checked and 2 means unchecked. Any other value,
     * null included, leaves the checkbox at its layout default.
     */
    private var whatsappEnabled: Int? = null
    private var instagramEnabled: Int? = null
    private var messengerEnabled: Int? = null
    private var telegramEnabled: Int? = null
    private var signalEnabled: Int? = null
    /**
     * Copied from isDeleteThree; null and false both show the lock switch off.
     */
    private var lockEnabled: Boolean? = null
    private var whatsappNotif: Int? = null
    private var instagramNotif: Int? = null
    private var messengerNotif: Int? = null
    private var telegramNotif: Int? = null
    private var signalNotif: Int? = null
    private var darkModeEnabled: Boolean? = null
    /**
     * Only inflated when a network is available, so it stays null offline; the ad callbacks
     * dereference it, and they only run after it has been set.
     */
    var shimmerLayout: RelativeLayout? = null
        private set
    @SuppressLint("SetTextI18n", "UseSwitchCompatOrMaterialCode")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        adFrame = findViewById(R.id.rel_adFrame)
        adContainer = findViewById(R.id.adView)
        // This is checked once, at creation. Offline, no ad is requested and the frame is
        // collapsed with GONE so it takes no space.
        val networkAvailable = isNetworkAvailable
        if (networkAvailable) {
            adFrame!!.setVisibility(View.VISIBLE)
            val layoutInflater =
                getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            shimmerLayout = layoutInflater!!.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            // Clearing first leaves the placeholder as the container's only child.
            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerLayout)
            shimmerLayout!!.startLayoutAnimation()
            // The placeholder must already be in adContainer here, because both ad callbacks act
            // on it: failure hides it, and onAdLoaded() clears the container and replaces it with the
            // banner.
            loadBannerAd()
        } else {
            adFrame!!.setVisibility(View.GONE)
        }

        notificationSwitch = findViewById(R.id.switchNotification)
        settings = AppPreferences(this)
        // Used only by the delete-all dialog further down.
        dao = clogx_databaseCentral.getDatabase(application).messageDao()
        notificationState = settings!!.getSettingsNot()
        lockEnabled = settings!!.isDeleteThree

        findViewById<LinearLayout>(ViewIds.back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(ViewIds.deleteMessages).setOnClickListener {
            showDeleteMessagesDialog()
        }
        findViewById<RelativeLayout>(ViewIds.notificationAccess).setOnClickListener {
            // This system action opens the screen where the user grants the app notification
            // listener access.
            val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(ViewIds.faqButton).setOnClickListener {
            val intent = Intent(this, FaqsActivity::class.java)
            startActivity(intent)
        }

        // Only the positive button has an effect: it stores the chosen color through
        // setSelectedColor. The selection callback and cancel leave the stored color unchanged.
        findViewById<RelativeLayout>(ViewIds.colorPicker).setOnClickListener {
            val builder = ColorPickerDialogBuilder.with(this)
            builder.setTitle("Choose color")
            builder.initialColor(-0x8e7b01)
            builder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
            builder.showAlphaSlider(false)
            builder.setOnColorSelectedListener { selectedColor ->
                // on color selected
            }
            builder.setPositiveButton(
                "ok"
            ) { dialog, selectedColor, allColors ->
                settings?.setSelectedColor(selectedColor)
                Log.d("setPositiveButton", "onCreate:       $selectedColor")
            }
            builder.setNegativeButton(
                "cancel"
            ) { dialog, which ->
            }
            builder.build().show()
        }


        // settings, lockEnabled and notificationState must already be loaded, because these
        // methods read them to set each control's starting state.
        setupDarkModeSwitch()
        setupLockSwitch()
        setupNotificationSwitch()
        initNotificationToggles()
        loadAppStatuses()
    }

    /**
     * The track color is the same in both states, so only the thumb shows on or off: the theme's
     * colorPrimary when checked and white when unchecked.
     */
    @SuppressLint("ResourceAsColor")
    private fun setupDarkModeSwitch() {
        darkModeEnabled = settings!!.isDarkTheme
        val typedValue = TypedValue()
        // Passing true resolves references, so data holds the final color value and not a resource
        // id.
        this.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val color = typedValue.data
        // setCheckedImmediately runs before the listener is attached, so showing the stored state
        // does not save it again or restart the app.
        findViewById<SwitchButton>(R.id.switchDarkMode)?.setCheckedImmediately(darkModeEnabled == true)
        if (findViewById<SwitchButton>(R.id.switchDarkMode)!!.isChecked) {
            findViewById<SwitchButton?>(R.id.switchDarkMode)?.backColor=ColorStateList.valueOf(resources.getColor(R.color.drivider))
            findViewById<SwitchButton?>(R.id.switchDarkMode)?.thumbColor = ColorStateList.valueOf(color)
        } else {
            findViewById<SwitchButton?>(R.id.switchDarkMode)?.backColor=ColorStateList.valueOf(resources.getColor(R.color.drivider))
            findViewById<SwitchButton?>(R.id.switchDarkMode)?.thumbColor= ColorStateList.valueOf(resources.getColor(R.color.white))
        }

        // Each toggle saves the choice, switches the app-wide night mode and then restarts, so
        // every screen is rebuilt in the new theme.
        findViewById<SwitchButton>(R.id.switchDarkMode).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.switchDarkMode).backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switchDarkMode).thumbColor = ColorStateList.valueOf(color)
                settings?.setDarkTheme(true)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                findViewById<SwitchButton>(R.id.switchDarkMode).backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
                findViewById<SwitchButton?>(R.id.switchDarkMode)?.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
                settings?.setDarkTheme(false)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            restartApp()
        }
    }

    /**
     * Uses the same thumb-color scheme as the dark mode switch. Turning the lock on saves at once;
     * turning it off only opens a confirmation dialog.
     */
    private fun setupLockSwitch() {
        val typedValue = TypedValue()
        this.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val color = typedValue.data
        findViewById<SwitchButton>(R.id.switchLock)?.setCheckedImmediately(lockEnabled == true)
        if (findViewById<SwitchButton>(R.id.switchLock).isChecked) {
            findViewById<SwitchButton?>(R.id.switchLock)?.backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
            findViewById<SwitchButton?>(R.id.switchLock)?.thumbColor = ColorStateList.valueOf(color)
        } else {
            findViewById<SwitchButton?>(R.id.switchLock)?.backColor  = ColorStateList.valueOf(resources.getColor(R.color.drivider))
            findViewById<SwitchButton?>(R.id.switchLock)?.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
        }

        findViewById<SwitchButton>(R.id.switchLock).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.switchLock).backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switchLock).thumbColor = ColorStateList.valueOf(color)
                settings?.isDeleteThree = true
            } else {
                // The dialog can turn the switch back on. That runs this listener again with
                // isChecked true, which recolors the thumb and writes isDeleteThree = true.
                showLockDisableDialog()
                findViewById<SwitchButton>(R.id.switchLock).backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
                findViewById<SwitchButton?>(R.id.switchLock)?.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * The state is stored as the strings "ON" and "OFF", and each user toggle writes one of them.
     */
    private fun setupNotificationSwitch() {
        val typedValue = TypedValue()
        this.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val color = typedValue.data
        if (notificationState == "OFF") {
            notificationSwitch?.setCheckedImmediately(false)
        } else {
            notificationSwitch?.setCheckedImmediately(true)
        }
        if (notificationSwitch!!.isChecked) {
            notificationSwitch?.backColor=ColorStateList.valueOf(resources.getColor(R.color.drivider))
            notificationSwitch?.thumbColor = ColorStateList.valueOf(color)
        } else {
            notificationSwitch?.backColor=ColorStateList.valueOf(resources.getColor(R.color.drivider))
            notificationSwitch?.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
        }
        notificationSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                notificationSwitch!!.backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
                notificationSwitch!!.thumbColor = ColorStateList.valueOf(color)
                settings?.setSettingsNot("ON")
            } else {
                settings?.setSettingsNot("OFF")
                notificationSwitch!!.backColor = ColorStateList.valueOf(resources.getColor(R.color.drivider))
                notificationSwitch?.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * True only when there is an active network and it reports a connection; no active network
     * gives false.
     */
    val isNetworkAvailable: Boolean
        get() {
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    /**
     * The adaptive size takes a width in dp, found by dividing pixels by density. For example,
     * 1080 px at density 3.0 gives 360 dp for the current orientation.
     */
    private val adaptiveBannerSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            val widthPixels = metrics.widthPixels
            @SuppressLint("SuspiciousIndentation") val density = metrics.density
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                (widthPixels / density).toInt()
            )
        }

    /**
     * The banner is added to the view tree only from onAdLoaded. Until then the container keeps
     * the placeholder, and the ad unit id comes from a string resource.
     */
    private fun loadBannerAd() {
        bannerAd = AdView(this)
        bannerAd!!.adUnitId = resources.getString(R.string.banner)
        val adRequest = AdRequest.Builder().build()
        val adSize = adaptiveBannerSize
        bannerAd!!.setAdSize(adSize)
        bannerAd!!.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // On failure only the placeholder is hidden; the surrounding frame stays visible
                // and empty.
                if (shimmerLayout!!.visibility == View.VISIBLE) {
                    shimmerLayout!!.visibility = View.GONE
                }
            }

            override fun onAdLoaded() {
                // Removing the placeholder first leaves the banner as the container's only child.
                adContainer!!.removeAllViews()
                adContainer!!.addView(bannerAd)
            }
        })
        bannerAd!!.loadAd(adRequest)
    }

    /**
     * The ad view is released before the activity finishes tearing down; it is null when no
     * network was found at creation.
     */
    override fun onDestroy() {
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        super.onDestroy()
    }
    private fun showLockDisableDialog() {
        // The lock stays on unless dialogYes is pressed. Only that button writes isDeleteThree =
        // false; back or an outside tap rechecks the switch as dialogNo does.
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_delete_three)
        // Cancelling with back or an outside tap calls setChecked(true), which fires the switch
        // listener and so stores the lock as enabled again.
        dialog.setOnCancelListener { (findViewById<SwitchButton>(R.id.switchLock)).setChecked(true) }
        // setCheckedImmediately followed by setChecked(true) means the change listener runs, so
        // the lock is saved as enabled.
        dialog.findViewById<Button>(ViewIds.dialogNo).setOnClickListener {
            try {
                (findViewById<SwitchButton>(R.id.switchLock)).setCheckedImmediately(true)
                (findViewById<SwitchButton>(R.id.switchLock)).setChecked(true)
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
        dialog.findViewById<Button>(ViewIds.dialogYes).setOnClickListener {
            try {
                // The preference is written before the switch is unchecked. Unchecking it fires
                // the listener's off branch again, which reopens this dialog.
                settings?.isDeleteThree = false
                (findViewById<SwitchButton>(R.id.switchLock)).setCheckedImmediately(false)
                (findViewById<SwitchButton>(R.id.switchLock)).setChecked(false)
                dialog.dismiss()
            } catch (e: Exception) {

            }
        }
        dialog.show()
    }
    /**
     * Confirm calls deleteAll on the DAO, shows a short toast and closes the dialog. Cancel, back
     * or an outside tap only close it.
     */
    private fun showDeleteMessagesDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.new_layout_dialog_service)
        dialog.setCancelable(true)
        dialog.findViewById<Button>(ViewIds.deleteDialogConfirm).setOnClickListener {
            dao?.deleteAll()
            Toast.makeText(this, "All messages deleted", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }
        dialog.findViewById<Button>(ViewIds.deleteDialogCancel)
            .setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * The view with this id must implement Checkable, or the cast throws ClassCastException.
     * Setting isChecked here fires any change listener already attached.
     */
    fun setCheckableChecked(viewId: Int, isChecked: Boolean) {
        val checkable = findViewById<View>(viewId) as Checkable
        checkable.isChecked = isChecked
    }

    /**
     * This runs before the listeners below are attached, so setting the stored states does not
     * save them again. For example, a stored 2 unchecks the box and a stored 0 leaves it as the
     * layout set it.
     */
    private fun initNotificationToggles() {
        // Load saved notification preferences
        whatsappNotif = settings!!.getWhatsappNotifcation()
        instagramNotif = settings!!.getInstagramNotifcation()
        messengerNotif = settings!!.getMessengerNotifcation()
        telegramNotif = settings!!.getTelegramNotifcation()
        signalNotif = settings!!.getSignalNotifcation()

        // Update UI based on saved preferences
        when (whatsappNotif) {
            1 -> setCheckableChecked(R.id.chec_whats_not, true)
            2 -> setCheckableChecked(R.id.chec_whats_not, false)
        }
        when (instagramNotif) {
            1 -> setCheckableChecked(R.id.chec_insta_not, true)
            2 -> setCheckableChecked(R.id.chec_insta_not, false)
        }
        when (messengerNotif) {
            1 -> setCheckableChecked(R.id.chec_mesenger_not, true)
            2 -> setCheckableChecked(R.id.chec_mesenger_not, false)
        }
        when (telegramNotif) {
            1 -> setCheckableChecked(R.id.chec_telegram_not, true)
            2 -> setCheckableChecked(R.id.chec_telegram_not, false)
        }
        when (signalNotif) {
            1 -> setCheckableChecked(R.id.chec_signal_not, true)
            2 -> setCheckableChecked(R.id.chec_signal_not, false)
        }

        // Set up listeners for each notification toggle
        findViewById<AppCompatCheckBox>(R.id.chec_whats_not).setOnCheckedChangeListener { _, isChecked ->
            settings?.setWhatsappNotifcation(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_telegram_not).setOnCheckedChangeListener { _, isChecked ->
            settings?.setTelegramNotifcation(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_signal_not).setOnCheckedChangeListener { _, isChecked ->
            settings?.setSignalNotifcation(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_insta_not).setOnCheckedChangeListener { _, isChecked ->
            settings?.setInstagramNotifcation(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_mesenger_not).setOnCheckedChangeListener { _, isChecked ->
            settings?.setMessengerNotifcation(if (isChecked) 1 else 2)
        }
    }

    /**
     * Works like initNotificationToggles, with the same 1/2 encoding, but for the per-app enable
     * checkboxes; their listeners are also attached only after the initial states are set.
     */
    private fun loadAppStatuses() {
        // Load saved app statuses
        whatsappEnabled = settings!!.getWhatsappEnable()
        instagramEnabled = settings!!.getInstagramEnable()
        messengerEnabled = settings!!.getMessengerEnable()
        telegramEnabled = settings!!.getTelegramEnable()
        signalEnabled = settings!!.getSignalEnable()

        // Apply saved states to UI
        when (whatsappEnabled) {
            1 -> setCheckableChecked(R.id.chec_whats_enab, true)
            2 -> setCheckableChecked(R.id.chec_whats_enab, false)
        }
        when (instagramEnabled) {
            1 -> setCheckableChecked(R.id.chec_insta_enab, true)
            2 -> setCheckableChecked(R.id.chec_insta_enab, false)
        }
        when (messengerEnabled) {
            1 -> {
                findViewById<AppCompatCheckBox>(R.id.chec_mesenger_enab).isChecked
                setCheckableChecked(R.id.chec_mesenger_enab, true)
            }
            2 -> setCheckableChecked(R.id.chec_mesenger_enab, false)
        }
        when (telegramEnabled) {
            1 -> setCheckableChecked(R.id.chec_telegram_enab, true)
            2 -> setCheckableChecked(R.id.chec_telegram_enab, false)
        }
        when (signalEnabled) {
            1 -> {
                findViewById<AppCompatCheckBox>(R.id.chec_mesenger_enab).isChecked
                setCheckableChecked(R.id.chec_signal_enab, true)
            }
            2 -> setCheckableChecked(R.id.chec_signal_enab, false)
        }

        // Set listeners
        findViewById<AppCompatCheckBox>(R.id.chec_whats_enab).setOnCheckedChangeListener { _, isChecked ->
            settings?.setWhatsappEnable(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_insta_enab).setOnCheckedChangeListener { _, isChecked ->
            settings?.setInstagramEnable(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_mesenger_enab).setOnCheckedChangeListener { _, isChecked ->
            settings?.setMessengerEnable(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_signal_enab).setOnCheckedChangeListener { _, isChecked ->
            settings?.setSignalEnable(if (isChecked) 1 else 2)
        }
        findViewById<AppCompatCheckBox>(R.id.chec_telegram_enab).setOnCheckedChangeListener { _, isChecked ->
            settings?.setTelegramEnable(if (isChecked) 1 else 2)
        }
    }

    /**
     * finishAffinity closes this activity and every activity below it in the task with the same
     * affinity, so MainActivity starts again as the task's fresh entry point.
     */
    fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finishAffinity()
    }

}
