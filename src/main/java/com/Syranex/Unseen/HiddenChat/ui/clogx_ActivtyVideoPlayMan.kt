/*
 * Shows a thumbnail of one video passed in by intent extra, with actions to play it in another
 * screen or share it, and serves ads around that. onCreate wires the views, starts a banner load
 * only when a network is connected and always starts an interstitial load; the ad callbacks later
 * fill adContainer and interstitialAd. Leaving through onBackPressed either finishes at once or,
 * when an interstitial is held, shows it after a one-second delay and finishes from its callbacks.
 * videoUrl is read once in onCreate and shared by the play and share actions.
 */
package com.Syranex.Unseen.HiddenChat.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.io.File

class clogx_ActivtyVideoPlayMan : AppCompatActivity() {
    private var adView: AdView? = null
    private var videoUrl: String? = null
    private var extras: Bundle? = null
    /**
     * Set by the load callback and cleared after the ad shows or fails to show; onBackPressed
     * checks it to decide whether to show an ad before finishing.
     */
    var interstitialAd: InterstitialAd?=null
    private var adFrame : RelativeLayout ? = null
    var adContainer: FrameLayout? = null
    /**
     * Inflated in onCreate only when online; it stays null offline, and in that case loadBanner,
     * whose failure callback dereferences it, is not called.
     */
    var shimmerView: RelativeLayout? = null
    var progressLayout: LinearLayout? = null




    /**
     * Converts the screen width from pixels to density-independent units for an adaptive anchored
     * banner; for example, 1080 px at density 2.75 gives 392.7, which is truncated to 392.
     */
    private fun computeAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density: Float = outMetrics.density
        val adWidthPixels: Float = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the result is false both when
     * there is no active network and when one exists but is not connected.
     */
    private val isNetworkAvailable: Boolean
        private get() {
            val connectivityManager =
                this.getSystemService("connectivity") as ConnectivityManager
            val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected()
        }

    private fun loadBanner() {
        adView = AdView(this)
        adView?.setAdUnitId(resources.getString(R.string.banner))
        var adRequest = AdRequest.Builder().build()
        val adSize: AdSize = computeAdSize()
        adView?.setAdSize(adSize)
        adView?.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // On failure the shimmer is hidden but left in the container, so the ad area stays
                // empty.
                if (shimmerView!!.visibility==View.VISIBLE){
                    shimmerView!!.visibility=View.GONE
                }

            }

            override fun onAdLoaded() {
                // Replaces the shimmer placeholder with the loaded banner; onCreate sets
                // adContainer before loadBanner runs, which the non-null assertion relies on.
                adContainer!!.removeAllViews()
                adContainer!!.addView(adView)
            }
        })

        adView?.loadAd(adRequest)
    }

    private fun loadInterstitial() {
        var adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this,
            resources.getString(R.string.interstitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // A failed load leaves interstitialAd null, so onBackPressed will simply finish.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("lolo",adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                    interstitialAd = minterstitialAd
                }
            })
    }
    /**
     * Shows the ad if one is still held, then hides the progress overlay that onBackPressed made
     * visible.
     */
    private fun showInterstitialAndHide(activity: clogx_ActivtyVideoPlayMan) {
        interstitialAd?.show(activity)
        progressLayout?.visibility=View.GONE
    }

    /**
     * Takes a View so it can serve as a click handler; it passes videoUrl, possibly null, to
     * clogx_VideoPlirViiew under the extra "videoFull".
     */
    fun PlayActivity(view: View?) {
        startActivity(Intent(this@clogx_ActivtyVideoPlayMan, clogx_VideoPlirViiew::class.java).putExtra("videoFull",videoUrl))
    }

    fun shareMedia(){
        // Opened without a file, there is nothing to share.
        val path = videoUrl ?: return
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/*"
        // The file is wrapped in a content URI through the FileProvider authority built from the
        // package name, and the read grant lets the receiving app open it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path)))
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Start the share activity
        startActivity(Intent.createChooser(shareIntent, "Share"))
    }

    override fun onBackPressed() {

        // When an interstitial is held, the progress overlay is shown, the ad is shown one second
        // later on the main looper, and the callback registered below ends the activity after the
        // ad is dismissed or fails to show.
        if (interstitialAd!=null){
            try {
                progressLayout?.visibility=View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    showInterstitialAndHide(this)
                }, 1000)

            }catch (e : Exception){}
            // The callback is attached immediately, before the delayed show runs, so it is already
            // in place when the ad appears.
            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    finish()
                    Log.d("TAG", "The ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    interstitialAd = null
                    finish()
                    Log.d("TAG", "The ad failed to show.")
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.

                    Log.d("TAG", "The ad was shown.")
                    // Clearing the reference once the ad appears means a later back press finishes
                    // directly instead of trying to show it again.
                    interstitialAd = null
                }
            })
        }else{
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.vide_clogxlayout_top)

        // These lookups must come before loadBanner, whose listener uses adContainer.
        adContainer = findViewById<FrameLayout>(R.id.adView)
        adFrame = findViewById<RelativeLayout>(R.id.rel_adFrame)
        progressLayout = findViewById<LinearLayout>(R.id.llshowAdsProgress)

        if (isNetworkAvailable){
            adFrame!!.visibility= View.VISIBLE
            val inflater: LayoutInflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // shimmer placeholder shown until the banner has loaded
            shimmerView = inflater.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            // Clearing first leaves the shimmer as the only child until the banner replaces it.
            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerView)
            shimmerView!!.startLayoutAnimation()
            loadBanner()
        } else{
            adFrame!!.visibility= View.GONE
        }
        loadInterstitial()

        val img = findViewById<ImageView>(R.id.imageVideo)

        // extras stays null when the activity was started without any.
        if (intent.extras != null) {
            extras = intent.extras!!
        }
        findViewById<LinearLayout>(ViewIds.videoBackButton).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(ViewIds.videoShareButton).setOnClickListener { shareMedia() }

        if (extras == null) {
            videoUrl = null
        } else {
            // The path comes from the extra "StringIneedVideo"; Glide decodes it as a bitmap into
            // the image view, showing video_active as placeholder and caching the result on disk.
            videoUrl = extras!!.getString("StringIneedVideo")
            val options = RequestOptions
                .placeholderOf(R.drawable.video_active)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            if (videoUrl != null) {
                Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .asBitmap()
                    .load(
                        videoUrl
                    )
                    .into(img)
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.video_menu, menu)
        return true
    }
    override fun onDestroy() {
        // Releases the banner before the activity is torn down.
        adView?.destroy()
        super.onDestroy()
    }
}
