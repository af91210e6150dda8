/*
 * Shows an activity with a one-column list of .opus voice-note files and an adaptive banner ad
 * above it. Below Android 11 it asks for storage permissions, and then loadAudioList walks fixed
 * external-storage folders breadth-first, sorts the files newest first and builds the adapter on
 * the main thread. From Android 11 on it reads a folder tree chosen in the system document picker:
 * showPermissionDialog leads to launchFolderPicker, onActivityResult persists the grant, and
 * loadAudioFromTree lists the tree. Both paths share audioPaths, audioItems, adapter and the two
 * jobs, and onPause and onResume carry scrollPosition across pauses.
 */
package com.Syranex.Unseen.HiddenChat.Fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.adapter.AudioPlaylistAdapter
import com.Syranex.Unseen.HiddenChat.db.AppPreferences
import com.Syranex.Unseen.HiddenChat.model.AdConfig
import com.Syranex.Unseen.HiddenChat.model.ImageItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class clogx_audioListFragment () : AppCompatActivity() {
    /**
     * Holds the coroutine that installs the adapter. onPause cancels it; if no load has run yet,
     * reading this lateinit property throws, and the try there catches it.
     */
    private lateinit var loadJob : Job
    private lateinit var scanJob : Job
    /**
     * Holds absolute file paths on the legacy path and document URI strings on the tree path, in
     * the order they become list items.
     */
    var audioPaths: ArrayList<String>? = null
    private var recyclerView: RecyclerView? = null
    var emptyText: TextView? = null
    private var adapter: AudioPlaylistAdapter? = null
    /**
     * Backs the adapter. loadAudioList replaces it with a new list, while loadAudioFromTree only
     * appends to it.
     */
    private var audioItems: ArrayList<ImageItem>? = ArrayList()
    private var audioFiles: List<File>? = null
    /**
     * Holds the first visible item position, saved in onPause and restored in onResume; it starts
     * at 0, so the first resume scrolls to the top.
     */
    private var scrollPosition = 0
    private var adView: AdView? = null
    private lateinit var prefs :AppPreferences

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392.7, which toInt truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        val adWidth = (widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Lists only the direct children of one tree document, not the whole subtree, and returns
     * their document URI strings in cursor order. Names ending in .nomedia are skipped. If the
     * query fails or returns null, the exception is caught and whatever was collected so far is
     * returned, which may be an empty list.
     */
    private fun collectDocumentUris(uri: Uri): ArrayList<String> {
        val uriList: ArrayList<String> = ArrayList<String>()
        Log.d("====", "uriMain ::: $uri")
        val contentResolver = contentResolver
        // The children URI is built from the document ID of uri itself, so uri must be a
        // tree-based document URI, such as the ones DocumentFile returns for a picked tree.
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            uri,
            DocumentsContract.getDocumentId(uri)
        )
        val listOfDocs = ArrayList<String>()
        try{
            val query = contentResolver.query(
                childrenUri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null,
                null, null
            )
            // The projection has a single column, so index 0 is always the document ID.
            while (query!!.moveToNext()) {
                var docName = DocumentsContract.buildDocumentUriUsingTree(
                    uri,
                    query.getString(0)
                ).toString()
                // The suffix test runs on the full built URI string rather than on a display name.
                if (!docName.endsWith(".nomedia")){
                    listOfDocs.add(
                        DocumentsContract.buildDocumentUriUsingTree(
                            uri,
                            query.getString(0)
                        )
                            .toString()
                    )
                }

                if (listOfDocs.isNotEmpty()) {
                    Log.d("lolo", "getDataArraylist: " + listOfDocs[0])
                }
            }
            query.close()
        }catch (e : Exception){
            e.printStackTrace()
        }

        return listOfDocs
    }

/**
 * Walks the folder breadth-first with a queue and keeps files whose name ends in ".opus"; the
 * match is case-sensitive. If listFiles returns null for an unreadable folder, the !! throws, and
 * the caller's catch ends the scan. The order found here does not matter because the caller sorts
 * the result afterwards.
 */
private fun listAudioFiles(rootFile: File): List<File> {
    val listFiles: MutableList<File> = ArrayList<File>()
    val toBeScanned: Queue<File> = LinkedList()
    toBeScanned.addAll(
        listOf(
            *rootFile.listFiles()!!
        )
    )
    while (!toBeScanned.isEmpty()) {
        val file: File = toBeScanned.remove()
        // Each subfolder's entries go to the back of the queue, so shallower files are dequeued
        // before deeper ones.
        if (file.isDirectory) {
            toBeScanned.addAll(
                listOf(
                    *file.listFiles()!!
                )
            )
            Log.d("mfilesudio", "setAdapter:    " + file.absoluteFile)
        } else if (file.name.endsWith(".opus")) {
            Log.d("mgetNameudio", "setAdapter:    " + file.absoluteFile)
            listFiles.add(file)
        }
    }
    return listFiles
}

    /**
     * Creates the banner with the unit ID from resources and the adaptive size. When the ad loads,
     * it replaces the shimmer placeholder in adContainer. When it fails, only the shimmer is
     * hidden. Both callers inflate shimmerLayout before calling this, so the failure callback
     * finds it set.
     */
    private fun setupAdBanner(){
        adView = AdView(this)

        adView!!.adUnitId = resources.getString(R.string.banner)

        val adRequest = AdRequest.Builder()
            .build()

        val adSize: AdSize = getAdSize()
        // The size is set before loadAd below, since the request uses it.
        adView!!.setAdSize(adSize)
        adView!!.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if (shimmerLayout!!.getVisibility() == View.VISIBLE) {
                    shimmerLayout!!.setVisibility(View.GONE)
                }
            }

            override fun onAdLoaded() {
                adContainer!!.removeAllViews()
                adContainer!!.addView(adView)
            }
        })
        adView!!.loadAd(adRequest)
    }


    /**
     * First holds the shimmer placeholder and later the loaded banner.
     */
    var adContainer: FrameLayout? = null
    var shimmerLayout: RelativeLayout? = null

    private var adFrame: RelativeLayout? = null
    /**
     * Wires the views, then chooses a loading path by API level: legacy permissions before Android
     * 11, document-tree access from Android 11 on. Any exception in either path is caught and
     * printed, so the back button is still wired afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audioclogx_gallry)
        prefs = AppPreferences(this)
        adContainer = findViewById<View>(R.id.adView) as FrameLayout
        adFrame = findViewById<RelativeLayout>(R.id.rel_adFrame)
        recyclerView = findViewById<View>(R.id.recyc_audio) as RecyclerView
        emptyText = findViewById<View>(R.id.txt_no_file) as TextView

        try {
        // Before Android 11 the list comes from direct file access, which needs the runtime
        // storage permissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            /**
             * Show Ad Banner
             */
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 20 must match the check in onRequestPermissionsResult, which
                // reloads the list once the permissions are granted.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    20
                )
            } else {
                // A placeholder and an ad request are made only while a network is connected;
                // otherwise the whole ad frame is hidden.
                if(isNetworkAvailable()){
                    adFrame!!.visibility = View.VISIBLE
                    val mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    shimmerLayout = mInflater.inflate(
                        R.layout.shimmer_banner_layout,
                        null
                    ) as RelativeLayout
                    adContainer!!.removeAllViews()
                    adContainer!!.addView(shimmerLayout)
                    shimmerLayout!!.startLayoutAnimation()
                    setupAdBanner()
                }else{
                    adFrame!!.visibility = View.GONE
                }
                // Detaches the old adapter and empties the items before reloading. The notify
                // below runs inside the same try, so a failure there is only printed.
                recyclerView!!.adapter = null
                audioItems!!.clear()
                loadAudioList()
                adapter!!.notifyDataSetChanged()
            }
        } else {
            /**
             * Show Ad Banner
             */
            if (prefs.safPermission) {
                // A URI picked earlier in this process takes precedence; otherwise a fixed tree
                // URI is used. This is reached only when the preferences flag says a tree grant
                // was stored.
                var sharedUri: Uri? =AdConfig.sharedUri

                if (sharedUri== null) {
                    sharedUri =
                        Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Voice%20Notes")
                }
                loadAudioFromTree(sharedUri)
            } else {
                // With no stored grant, the dialog leads to the picker, and onActivityResult loads
                // the list later.
                showPermissionDialog()
            }
            if(isNetworkAvailable()){
                adFrame!!.visibility = View.VISIBLE
                val mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                shimmerLayout = mInflater.inflate(
                    R.layout.shimmer_banner_layout,
                    null
                ) as RelativeLayout
                adContainer!!.removeAllViews()
                adContainer!!.addView(shimmerLayout)
                shimmerLayout!!.startLayoutAnimation()
                setupAdBanner()
            }else{
                adFrame!!.visibility = View.GONE
            }
        }
    }catch (e : Exception){
        e.printStackTrace()
    }

    // The header row closes the activity.
    findViewById<LinearLayout>(R.id.layImgFolderView).setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            finish()
        }
    })
    }


    /**
     * Re-checks permissions, since onRequestPermissionsResult calls this too. WRITE is required
     * only up to Android 10. It scans the first folder if it exists, or else the second, but only
     * on Android 10 or lower. The layout manager, items and adapter below are built in every case,
     * even when permissions were just requested; in that case audioPaths may be null and the list
     * starts empty.
     */
    fun loadAudioList(){
        val pathDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Voice Notes"
        val newDir1 = Environment.getExternalStorageDirectory().absolutePath + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes"

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ||
            (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                20
            )
        } else {
            try {

                val audioDir = File(pathDir)
                val newDir = File(newDir1)
                    // When the first folder exists, the second is never scanned.
                    if (audioDir.isDirectory) {
                        audioFiles = listAudioFiles(audioDir)
                        sortByDateModified(audioFiles!!)
                        audioPaths = ArrayList()
                        // With no matches, the empty-state text replaces the list. Visibility
                        // changes are posted to the main thread. The paths are filled before the
                        // list below reads them.
                        if (audioFiles != null && audioFiles!!.size > 0) {
                            // runBlocking blocks the calling main thread until the loop finishes
                            // on IO, so audioPaths is complete before the item building below
                            // reads it.
                            runBlocking(Dispatchers.IO) {
                            for (i in audioFiles!!.indices) {
                                val path = audioFiles!![i].absolutePath
                                if(path.contains(".")){
                                    // Takes the text from the last dot onward; for example,
                                    // "/x/clip.v2.opus" gives ".opus". Every file here already
                                    // passed listAudioFiles' suffix test, so each path is kept.
                                    val ext = path.substring(path.lastIndexOf("."))
                                    if (ext == ".opus") {
                                        audioPaths!!.add(path)
                                    }
                                }
                            }
                        }

                        } else {
                            // The empty-state swap is posted to the main thread and runs after
                            // onCreate returns.
                            CoroutineScope(Dispatchers.Main).launch {
                                emptyText!!.visibility = View.VISIBLE
                                recyclerView!!.visibility = View.GONE
                            }
                        }
                    }else if (newDir.isDirectory && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        audioFiles = listAudioFiles(newDir)
                        sortByDateModified(audioFiles!!)
                        audioPaths = ArrayList()
                        if (audioFiles != null && audioFiles!!.size > 0) {
                            runBlocking(Dispatchers.IO) {
                            for (i in audioFiles!!.indices) {
                                val path = audioFiles!![i].absolutePath
                                if(path.contains(".")){
                                    val ext = path.substring(path.lastIndexOf("."))
                                    if (ext == ".opus") {
                                        audioPaths!!.add(path)
                                    }
                                }
                            }
                        }
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                emptyText!!.visibility = View.VISIBLE
                                recyclerView!!.visibility = View.GONE
                            }
                        }
                    }

            } catch (e : Exception){
                e.printStackTrace()
            }

        }
        // A span count of 1 gives a single column. GridLayoutManager extends LinearLayoutManager,
        // so the casts in onPause and onResume hold.
        val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 1)
        if (audioItems != null) {
            audioItems = null
        }
        // A fresh list replaces the old one, so an adapter built earlier keeps the previous list
        // until it is replaced below.
        audioItems = ArrayList()
        try {
             // This coroutine and the one below are both posted to the main dispatcher from the
             // main thread in that order, so the items are added before the adapter is built from
             // audioItems.
             scanJob = CoroutineScope(Dispatchers.Main).async {
                if (audioPaths != null && audioPaths!!.size > 0) {
                    for (i in audioPaths!!) {
                        audioItems!!.add(ImageItem(i!!))
                    }
                }
                 scanJob.join()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

         // Builds a new adapter over the current audioItems and installs it together with the
         // one-column layout manager, after hiding the progress bar.
         loadJob = CoroutineScope(Dispatchers.Main).launch {
            Log.d("CoroutineScopeas", "setAdapter:      " + audioItems?.size)
            findViewById<ProgressBar>(R.id.audiographProgress).visibility =View.GONE
            adapter = AudioPlaylistAdapter(this@clogx_audioListFragment,audioItems!!)
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.layoutManager = mLayoutManager
            recyclerView!!.adapter = adapter
            loadJob.join()
        }
    }


/**
 * Every result turns AdConfig.adsEnabled off. A non-OK result with request code 320 shows a toast.
 * Any OK result that carries data is treated as a picked tree, whatever its request code.
 */
@SuppressLint("WrongConstant")
override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    resultData: Intent?
) {
    super.onActivityResult(requestCode, resultCode, resultData)
    AdConfig.adsEnabled=false


    if (requestCode == 320 && resultCode != RESULT_OK) {
        Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show()
    }
    if (resultCode == RESULT_OK) {
        if (resultData != null) {

            val treeUri: Uri = resultData.data!!

                // Only a tree whose path ends in the voice-notes folder name is accepted. Any
                // other choice is silently ignored, and the list stays as it was.
                if (treeUri.path!!.endsWith("WhatsApp Voice Notes")) {

                    // Taking the persistable grant keeps access across restarts. The preferences
                    // flag then lets onCreate skip the dialog, and AdConfig.sharedUri lets it load
                    // this same tree in this process.
                    contentResolver.takePersistableUriPermission(
                        treeUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    AdConfig.sharedUri = treeUri
                    prefs.setUpdateSafPerm(true)
                    Log.d("lolo", "onActivityResult: " + treeUri)

                    loadAudioFromTree(AdConfig.sharedUri!!)
                }

        }
    }
}


override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>, grantResults: IntArray
) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Reloads once request 20 is granted. A refusal is not asked again here, so a permanent one
    // does not loop.
    if (requestCode == 20 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
        try {
            // Mirrors the legacy branch of onCreate: detach, clear, reload, notify, all inside one
            // try.
            recyclerView!!.adapter = null
            audioItems!!.clear()
            loadAudioList()
            adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

/**
 * Sorts the list in place, newest first; the list passed in must be mutable. For example, files
 * modified at 100 and 200 ms end up in the order 200, 100.
 */
private fun sortByDateModified(files: List<File>) {
    //noinspection Java8ListSort
    Collections.sort(files, object : Comparator<File?> {
        override fun compare(file1: File?, file2: File?): Int {
            return compareByLastModified(file1!!, file2!!)
        }
    })
}

/**
 * Returns -1 when file1 is newer, so it sorts first, and 1 when it is older. It returns 0 for
 * equal times, including two files whose lastModified is 0.
 */
private fun compareByLastModified(file1: File, file2: File): Int {
    val time1: Long = file1.lastModified()
    val time2: Long = file2.lastModified()
    if (time1 > time2) {
        return -1
    } else if (file1.lastModified() < file2.lastModified()) {
        return 1
    }

    return 0
}

/**
 * Restores the saved position before the super call. The catch retries with the
 * LinearLayoutManager cast and an offset of 0.
 */
override fun onResume() {
    try {
        if (recyclerView!!.layoutManager != null) {
            recyclerView!!.layoutManager!!.scrollToPosition(scrollPosition)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        if (recyclerView!!.layoutManager != null) (recyclerView!!.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(
                scrollPosition,
                0
            )
    }
    super.onResume()
}

/**
 * Saves the first visible position for onResume, then cancels loadJob, so an adapter install that
 * has not run yet is dropped. Each step has its own try, so a failure in one does not skip the
 * other.
 */
override fun onPause() {
    try{
        if (recyclerView!!.layoutManager != null) (recyclerView!!.layoutManager as LinearLayoutManager)
            .findFirstVisibleItemPosition()
            .also { scrollPosition = it }
    }catch (e: Exception){e.printStackTrace()}
    try {
        loadJob.cancel()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    super.onPause()
}



    /**
     * The button dismisses the dialog and opens the folder picker. The dialog is shown only while
     * no tree grant is stored.
     */
    private fun showPermissionDialog(){
        val alertDialog = Dialog(this, R.style.CustomDialog)
        alertDialog.setContentView(R.layout.saf_permisiion_dialog_layout)
        (alertDialog.findViewById<View>(R.id.txtLetsGo) as Button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    try {
                        alertDialog.dismiss()
                    } catch (e: Exception) {
                    }

                    launchFolderPicker()

                }
            })
        if (!prefs.safPermission) {
            alertDialog.show()
        } else {
            alertDialog.dismiss()
        }
    }

    /**
     * Returns true only when there is an active network and it reports being connected; with no
     * active network it returns false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Starts from the primary volume's open-tree intent and rewrites its initial URI so that the
     * picker opens at the voice-notes folder. It picks the Android/media location when that folder
     * exists on disk, and the older location otherwise.
     */
    @SuppressLint("WrongConstant")
    private fun launchFolderPicker() {
        val storagePath =
            Environment.getExternalStorageDirectory().toString()

        var statusNew: String
        val newPath =
            "$storagePath/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes"
        if (File(newPath).exists()) {
            statusNew =
                "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Voice Notes"
        } else {
            statusNew =
                "WhatsApp%2FMedia%2FWhatsApp Voice Notes"
        }
            val extPath = (getSystemService(STORAGE_SERVICE) as StorageManager)
        val volume = extPath.primaryStorageVolume
            val intent = volume.createOpenDocumentTreeIntent()
            var startDir = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI")
            var scheme = startDir.toString()
            Log.d("TAG", "INITIAL_URI scheme: " + scheme)
            // Open the picker directly at the voice notes folder
            scheme = scheme.replace("/root/", "/document/")
            scheme += "%3A$statusNew"
            val uri =
                Uri.parse(scheme)
            intent.putExtra("android.provider.extra.INITIAL_URI", uri)
            Log.d("lololo", "uri: $uri")
            try {
                // Request code 6 is not checked in onActivityResult, which accepts any OK result.
                // Without a picker activity the exception is ignored and nothing happens.
                startActivityForResult(intent, 6)
            } catch (ignored: ActivityNotFoundException) {
            }
    }

    /**
     * On an IO thread it lists the tree's direct children and, for each one, collects that child's
     * own child document URIs. It sorts them in reverse string order, which is not date order:
     * URIs ending "a" and "b" come out b, a. It then posts the item adding and an adapter rebuild
     * to the main thread once per child. audioItems is not cleared here, so every call appends to
     * what is already listed.
     */
    private fun loadAudioFromTree(treeUri: Uri) {
        try {
                CoroutineScope(Dispatchers.IO).launch {
                    val pickedDir = DocumentFile.fromTreeUri(this@clogx_audioListFragment, treeUri)

                    val files = pickedDir!!.listFiles()
                    for (file in files!!) {
                        audioPaths = ArrayList()
                        val fileUri = file.getUri()
                        audioPaths = collectDocumentUris(fileUri)
                        audioPaths!!.sort()
                        audioPaths!!.reverse()
                        // Kept per folder: the next folder replaces audioPaths before this runs on Main.
                        val folderPaths = audioPaths!!

                            try {
                                // Appends this child's URIs to the shared audioItems, so the items
                                // from each child follow the items from the children listed before
                                // it.
                                scanJob = CoroutineScope(Dispatchers.Main).async {
                                if (folderPaths.size > 0) {
                                    for (i in folderPaths) {
                                        audioItems!!.add(ImageItem(i))
                                    }
                                }
                                    scanJob.join()
                            }} catch (e: Exception){
                                e.printStackTrace()
                            }

                            // Installs a new adapter over the whole audioItems list after each
                            // child, so the list grows as the children are processed.
                            scanJob = CoroutineScope(Dispatchers.Main).async {

                            val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(this@clogx_audioListFragment, 1)
                            loadJob = CoroutineScope(Dispatchers.Main).launch {
                                findViewById<ProgressBar>(R.id.audiographProgress).visibility =View.GONE
                                adapter = AudioPlaylistAdapter(this@clogx_audioListFragment, audioItems!!)
                                // Setting the adapter to null first makes the RecyclerView drop
                                // the old adapter and rebind every item.
                                recyclerView!!.adapter = null
                                recyclerView!!.setHasFixedSize(true)
                                recyclerView!!.layoutManager = mLayoutManager
                                recyclerView!!.adapter = adapter

                                loadJob.join()
                            }

                        }

                        // This repeats the content query for the same child only to log its
                        // result.
                        Log.d("lolo", "gETuRI " + collectDocumentUris(fileUri))
                    }}
                }catch (e : Exception){
            e.printStackTrace()
        }


    }
}
