/*
 * Lists the .mp4 files of one of two fixed video folders under external storage in a three-column
 * grid, newest first, and opens a tapped file in clogx_ActivtyVideoPlayMan. When a network is up,
 * onCreate shows a banner ad with a shimmer placeholder. If read and write storage permission are
 * both granted, onCreate scans the folder at once; otherwise it asks for them with request code
 * 20, and onRequestPermissionsResult runs the same scan. Each scan fills videoPaths, which
 * setupRecyclerView turns into videoItems and a fresh adapter. onPause and onResume keep the first
 * visible grid position across pauses.
 */
package com.Syranex.Unseen.HiddenChat.Fragments

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.adapter.VideoAdapter
import com.Syranex.Unseen.HiddenChat.model.StatusItem
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatViewModel
import com.Syranex.Unseen.HiddenChat.ui.clogx_ActivtyVideoPlayMan
import com.Syranex.Unseen.HiddenChat.utils.PermissionUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.io.File
import java.util.ArrayList
import java.util.Arrays

/**
 * Covers the deprecated display-metrics and network-info calls used below.
 */
@Suppress("DEPRECATION")
class clogx_GalryVidosFragmnt : AppCompatActivity() {
    /**
     * Directory listing from the last scan, sorted newest first; null before any scan or when
     * listFiles returns null.
     */
    private var videoFiles: Array<File>? = null
    /**
     * Absolute paths of the .mp4 files found; stays null when no folder was found, which
     * setupRecyclerView treats differently from an empty list.
     */
    private var videoPaths: ArrayList<String>? = null
    private var recyclerView: RecyclerView? = null
    private var noVideoText: TextView? = null
    private var adapter: VideoAdapter? = null
    /**
     * First visible grid index saved in onPause and restored in onResume; it is 0 before the first
     * pause, so the grid starts at the top.
     */
    private var scrollPosition = 0
   private fun getAdSize(): AdSize {
        // Use the full screen width, in dp, as the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // For example, 1080 px at density 2.625 gives 411 dp, because toInt drops the fraction.
        val adWidth = (outMetrics.widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    private var adView: AdView? = null
    /**
     * Items shown by the adapter; setupRecyclerView only appends to this list, so each caller
     * clears it first.
     */
    private val videoItems = ArrayList<StatusItem>()
    private var adContainer: FrameLayout? = null
    private var adFrame: RelativeLayout? = null
    /**
     * Placeholder shown in adContainer while the banner loads. It is set only when onCreate finds
     * a network, which is also the only path that calls loadBannerAd, so the listener's !! holds.
     */
    private var shimmerLayout: RelativeLayout? = null
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Returns false when there is no active network or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
    private fun loadBannerAd() {
        adView = AdView(this)
        // The ad unit id comes from the banner string resource.
        adView!!.adUnitId = this.resources.getString(R.string.banner)

        val adRequest: AdRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        adView!!.setAdSize(adSize)

        adView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Replaces the shimmer placeholder with the loaded banner.
                adContainer!!.removeAllViews()
                adContainer!!.addView(adView)
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // On failure the placeholder is hidden, but adFrame stays visible.
                if (shimmerLayout!!.visibility === View.VISIBLE) {
                    shimmerLayout!!.visibility = View.GONE
                }
            }
        }

        // Start loading the ad in the background.
        adView!!.loadAd(adRequest)
    }
private fun setupRecyclerView() {
        // Three columns per row.
        val layoutManager = GridLayoutManager(this, 3)
        try {
            if (videoPaths != null) {
                if (videoPaths!!.size > 0) {
                    for (i in videoPaths!!) {
                        val statusItem = StatusItem(i)
                        videoItems.add(statusItem)
                    }
                } else if (videoPaths!!.size == 0) {
                    recyclerView!!.visibility = View.GONE
                    noVideoText!!.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A new adapter is built on every call and bound to the shared videoItems list.
        adapter = VideoAdapter(this, videoItems)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter
        adapter!!.setOnItemClickListener { _, _, item ->

            val intenta = Intent(this, clogx_ActivtyVideoPlayMan::class.java)
            // The player receives the file's absolute path under StringIneedVideo and the fixed
            // value 2 under ShowBar.
            intenta.putExtra("StringIneedVideo", item.path)
            intenta.putExtra("ShowBar", 2)
            startActivity(intenta)

        }
    }
    private fun sortFilesByDate(files: Array<File>) {
        Arrays.sort(files, comparingByLastModified())
    }
    // Newest files first.
    private fun comparingByLastModified(): Comparator<File>? {
        // Sorts by lastModified in descending order: 2000 against 1000 returns -1, so the file
        // changed at 2000 sorts first, and equal times return 0.
        return Comparator { o1: File, o2: File ->
            if (o1.lastModified() > o2.lastModified()) {
                -1
            } else if (o1.lastModified() < o2.lastModified()) {
                1
            } else {
                0
            }
        }
    }
    // The WhatsApp video folder, or null when neither exists.
    private fun videoFolder(): File? {
        val targetPath =
            Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Video"
        val targetPath2 =
            Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video"
        var targetDirector: File? = null
        // The first path is tried first, so when both folders exist only that one is listed.
        if (File(targetPath).isDirectory) {
            targetDirector = File(targetPath)
        } else if (File(targetPath2).isDirectory) {
            targetDirector = File(targetPath2)
        }
        return targetDirector
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_videos)
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        noVideoText = findViewById<View>(R.id.no_video_txt2) as TextView

        adContainer = findViewById(R.id.adView)
        adFrame = findViewById(R.id.rel_adFrame)
        // Check if network is available
        if (isNetworkAvailable()) {
            // Network is available, show the ad
            adFrame!!.visibility = View.VISIBLE

            val inflater = this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent so it can be added to adContainer; loadBannerAd later
            // swaps it out for the banner.
            shimmerLayout =
                inflater.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerLayout)
            shimmerLayout!!.startLayoutAnimation()
            // Load the ad
           loadBannerAd()
        } else {
            // Network is not available, hide the ad container
            adFrame!!.visibility = View.GONE
        }
        ViewModelProvider(this)[ChatViewModel::class.java]
        when {
            // Both read and write storage permission must already be granted for the scan to run
            // now; otherwise the request below is sent and the scan waits for the callback.
            ContextCompat.checkSelfPermission(
                this,
                READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED -> {
                run {
                    try {
                        val targetDirector = videoFolder()
                        if (targetDirector != null) {
                            // listFiles returns every entry, so the loop below filters them.
                            videoFiles = targetDirector.listFiles()
                            if (videoFiles != null) {
                                sortFilesByDate(videoFiles!!)
                            }
                            videoPaths = ArrayList()
                            var path: String
                            if (videoFiles != null && videoFiles!!.size > 0) {
                                for (videoFile in videoFiles!!) {
                                    path = videoFile.absolutePath
                                    // Keeps only entries whose suffix after the last dot is
                                    // exactly .mp4. The match is case-sensitive, so clip.MP4 is
                                    // skipped. For a file with no dot of its own, the suffix
                                    // starts at a dot in a folder name of the path and never
                                    // equals .mp4.
                                    if (path.contains(".")) {
                                        path = path.substring(path.lastIndexOf("."))
                                        if (path == ".mp4") {
                                            videoPaths!!.add(videoFile.absolutePath)
                                        }
                                    }
                                }
                            } else {
                                // An unreadable or empty folder hides the grid and shows the
                                // no-video text. A folder with files but no .mp4 reaches
                                // setupRecyclerView with an empty list, which does the same.
                                recyclerView?.visibility = View.GONE
                                noVideoText?.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The adapter is detached before videoItems is cleared and rebuilt.
                recyclerView?.adapter = null
                videoItems.clear()
                setupRecyclerView()
                adapter!!.notifyDataSetChanged()
                // The back button is wired only on this path and in the permission callback.
                findViewById<View>(R.id.back_btnv).setOnClickListener{finish()}
            }

            else -> {
                // Request code 20 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE
                    ),
                    20
                )
            }
        }
    }
    override fun onDestroy() {
        // Releases the banner; adView stays null when no network was found, hence the ?. call.
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        try {
            if (recyclerView!!.layoutManager != null) {
                // The grid uses a GridLayoutManager, which is a subclass of LinearLayoutManager,
                // so the cast succeeds and gives the first visible adapter position.
                scrollPosition = (recyclerView!!.layoutManager as LinearLayoutManager?)!!
                    .findFirstVisibleItemPosition()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request sent from onCreate is handled.
        if (requestCode == 20) {
            try {
                run {
                    // PermissionUtils.hasPermissions decides; when it returns false a toast shows
                    // and no folder is scanned.
                    if (!PermissionUtils.hasPermissions(this)) {
                        Toast.makeText(this, "Permissions Not Granted", Toast.LENGTH_SHORT).show()
                    } else {
                        try {
                            // The same folder as onCreate lists.
                            val targetDirector = videoFolder()
                            if (targetDirector != null) {
                                videoFiles = targetDirector.listFiles()
                                if (videoFiles != null) {
                                    sortFilesByDate(videoFiles!!)
                                }
                                videoPaths = ArrayList()
                                var path: String
                                if (videoFiles != null && videoFiles!!.size > 0) {
                                    for (videoFile in videoFiles!!) {
                                        path = videoFile.absolutePath
                                        if (path.contains(".")) {
                                            // This keeps the suffix after the last dot, as in
                                            // onCreate, so "/a.b/v.mp4" gives ".mp4".
                                            path = path.substring(path.lastIndexOf("."))
                                            if (path == ".mp4") {
                                                videoPaths!!.add(videoFile.absolutePath)
                                            }
                                        }
                                    }
                                } else {
                                    recyclerView?.visibility = View.GONE
                                    noVideoText?.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // These steps run whether or not the permission was granted, so a denial still
                // builds an adapter from a null or earlier videoPaths.
                recyclerView?.adapter = null
                videoItems.clear()
                setupRecyclerView()
                adapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.back_btnv).setOnClickListener{finish()}

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    override fun onResume() {
        try {
            // The layout manager is null until setupRecyclerView has run, for example while the
            // permission request is pending, so no scroll happens then.
            if (recyclerView!!.layoutManager != null) {
                recyclerView!!.layoutManager!!.scrollToPosition(scrollPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the first scroll threw, this falls back to placing the saved position at offset 0
            // from the top.
            if (recyclerView!!.layoutManager != null) {
                (recyclerView!!.layoutManager as LinearLayoutManager?)!!
                    .scrollToPositionWithOffset(scrollPosition, 0)
            }
        }
        super.onResume()
    }

}
