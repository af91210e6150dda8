/*
 * Shows an about screen with the installed version name, back, rate, contact, privacy and share
 * actions, and a banner ad when a network is connected. If online, onCreate puts a shimmer
 * placeholder into adContainer before loadBannerAd starts the request. The ad listener later swaps
 * the placeholder for the loaded AdView, or hides it on failure. The rate, contact, privacy and
 * share handlers each run their action and then set the AdConfig.adsEnabled flag to false.
 */
package com.Syranex.Unseen.HiddenChat.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.ViewIds
import com.Syranex.Unseen.HiddenChat.model.AdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class clogx_AboutUsActivity : AppCompatActivity() {
    private var adView: AdView? = null
    var adContainer: FrameLayout? = null
    var shimmerLayout: RelativeLayout? = null
    private var adFrame: RelativeLayout? = null
    /**
     * Converts screen width from pixels to dp for an anchored adaptive banner in the current
     * orientation: 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * True only when an active network exists and reports connected; the privacy link and the ad
     * block both depend on it.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * adContainer and shimmerLayout must already be set, as onCreate does before calling this,
     * because both listener callbacks use them with !!. Each call builds a new AdView.
     */
    private fun loadBannerAd() {
        adView = AdView(this)
        adView!!.adUnitId = resources.getString(R.string.banner)
        val adRequest = AdRequest.Builder().build()
        val adSize = adSize
        adView!!.setAdSize(adSize)
        // The listener is attached before loadAd so that both outcomes reach it.
        adView!!.adListener = object : AdListener() {
            // On failure only the placeholder is hidden; the AdView is not added, so the container
            // shows nothing.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Code to be executed when an ad request fails.
                if (shimmerLayout!!.visibility == View.VISIBLE) {
                    shimmerLayout!!.visibility = View.GONE
                }
            }

            override fun onAdLoaded() {
                // Clearing first removes the shimmer placeholder, so the container then holds just
                // the ad.
                adContainer!!.removeAllViews()
                adContainer!!.addView(adView)
            }
        }

        // Start loading the ad in the background.
        adView!!.loadAd(adRequest)
    }

    private fun onBackClick(clogx_aboutUsActivity: clogx_AboutUsActivity, view: View) {
        clogx_aboutUsActivity.finish()
    }

    private fun onRateClick(clogx_aboutUsActivity: clogx_AboutUsActivity, view: View) {
        val reviewPackageName = clogx_aboutUsActivity.getPackageName()
        clogx_aboutUsActivity.openStorePage(reviewPackageName)
        AdConfig.adsEnabled = false
    }

    private fun onContactClick(clogx_aboutUsActivity: clogx_AboutUsActivity, view: View) {
        clogx_aboutUsActivity.sendEmail()
        AdConfig.adsEnabled = false
    }

    private fun onPrivacyClick(clogx_aboutUsActivity: clogx_AboutUsActivity, view: View) {
        clogx_aboutUsActivity.openPrivacyPolicy()
        AdConfig.adsEnabled = false
    }

    private fun onShareClick(clogx_aboutUsActivity: clogx_AboutUsActivity, view: View) {
        clogx_aboutUsActivity.shareApp()
        AdConfig.adsEnabled = false
    }

    /**
     * Without a connection it shows a short toast instead of starting the viewer.
     */
    fun openPrivacyPolicy() {
        if (isNetworkAvailable()) {
            val rulesIntent = Intent(Intent.ACTION_VIEW)
            rulesIntent.data =
                Uri.parse("http://app-policy.example/privacy.html")
            startActivity(rulesIntent)
        } else {
            Toast.makeText(
                applicationContext,
                "No interent availabe !",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Tries the market: URI first. If no activity handles it, ActivityNotFoundException switches
     * to the https store page for the same id.
     */
    fun openStorePage(app_link: String) {
        try {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=$app_link")
                )
            )
        } catch (unused: ActivityNotFoundException) {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=$app_link")
                )
            )
        }
    }

    /**
     * Starts a VIEW intent on a mailto: URI with subject and body extras; if no app handles it,
     * the exception is swallowed and nothing is shown.
     */
    fun sendEmail() {
        val intent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse("mailto:support@mail.example")
        val str = "your_subject"
        val str2 = "your_text"
        intent.putExtra("android.intent.extra.SUBJECT", str)
        intent.putExtra("android.intent.extra.TEXT", str2)
        intent.data = data
        try {
            startActivity(intent)
        } catch (unused: ActivityNotFoundException) {
            // no app available to handle the e-mail
        }
    }

    /**
     * Shares a plain-text store link for this package through a system chooser; any exception is
     * only printed.
     */
    fun shareApp() {
        val str =
            "https://play.google.com/store/apps/details?id=" + this.packageName
        try {
            val intent = Intent("android.intent.action.SEND")
            intent.setType("text/plain")
            intent.putExtra("android.intent.extra.SUBJECT", "Subject Here")
            intent.putExtra("android.intent.extra.TEXT", str)
            startActivity(Intent.createChooser(intent, "Share via"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        try {
            val packageManager = this.packageManager
            // Shows this package's versionName with a leading "v", e.g. "1.2" becomes "v1.2". If
            // the lookup fails, the stack trace is printed and the text keeps its layout value.
            val str = "v" + packageManager.getPackageInfo(
                this.packageName,
                0
            ).versionName
            (findViewById<View>(ViewIds.versionText) as TextView).text = str
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Both views must exist in the layout, since they are used with !! below.
        adFrame = findViewById(R.id.rel_adFrame)
        adContainer = findViewById(R.id.adView)
        if (isNetworkAvailable()) {
            adFrame!!.visibility = View.VISIBLE
            //ad code
            val inflater = if (this
                    .getSystemService(LAYOUT_INFLATER_SERVICE) != null
            ) this
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater else null
            // If the inflater service returned null, !! throws here. Inflating with a null parent
            // ignores the root's layout params. The placeholder must be in adContainer before
            // loadBannerAd so that onAdLoaded can replace it.
            shimmerLayout =
                inflater!!.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerLayout)
            shimmerLayout!!.startLayoutAnimation()
            loadBannerAd()
        } else {
            // Offline, the ad area is hidden and no request is made.
            adFrame!!.visibility = View.GONE
        }
        // Back only finishes the activity and leaves AdConfig.adsEnabled unchanged.
        findViewById<LinearLayout>(ViewIds.backButton).setOnClickListener { view ->
            onBackClick(
                this@clogx_AboutUsActivity,
                view
            )
        }
        findViewById<RelativeLayout>(ViewIds.rateButton).setOnClickListener { view ->
            onRateClick(
                this@clogx_AboutUsActivity,
                view
            )
        }
        findViewById<RelativeLayout>(ViewIds.contactButton).setOnClickListener { view ->
            onContactClick(
                this@clogx_AboutUsActivity,
                view
            )
        }
        findViewById<RelativeLayout>(ViewIds.privacyButton).setOnClickListener { view ->
            onPrivacyClick(
                this@clogx_AboutUsActivity,
                view
            )
        }
        findViewById<RelativeLayout>(ViewIds.shareButton).setOnClickListener { view ->
            onShareClick(
                this@clogx_AboutUsActivity,
                view
            )
        }
    }
}
