/*
 * Shows one contact's stored chat messages in a list. A long press starts a multi-select mode that
 * can delete or copy messages, and a reply button opens the external app that matches the chat
 * type. onCreate reads the contact name, colour, picture bytes, notification flag and type from
 * the launching intent, sets up ads and gives the name to ChatViewModel. onResume then observes
 * the view model's search for that name and builds a new adapter on each emission. Leaving the
 * screen, and deleting selected messages, may first show a loaded interstitial, with the follow-up
 * work done in its full-screen callback.
 */
package com.Syranex.Unseen.HiddenChat.ui

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.util.DisplayMetrics
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Syranex.Unseen.HiddenChat.MainActivity
import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.adapter.ChatMessagesAdapter
import com.Syranex.Unseen.HiddenChat.model.AdConfig
import com.Syranex.Unseen.HiddenChat.model.ChatMessage
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Activity whose fields are shared by the lifecycle methods and the private helpers. Several
 * helpers take the activity as a parameter and reach its state through it, although they are
 * members themselves.
 */
class clogx_DetailActivity : AppCompatActivity() {
    var toolbar: Toolbar? = null
        private set
    var contactName: String? = null
        private set
    private var textColor: String? = null

    private var viewModel: ChatViewModel? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Read from the frmNotif extra. A value of 1 makes both back paths start MainActivity and
     * finish with no ad; any other value, including the default 0, takes the ad path.
     */
    var fromNotification = 0
        private set
    private var clipboardManager: ClipboardManager? = null
    var clipData: ClipData? = null

    private var titleView: TextView? = null
    /**
     * Holds copies of the observed rows. toggleSelection and the scroll in setupRecyclerView index
     * into this same list, so an adapter position refers to an entry here.
     */
    var messages: ArrayList<ChatMessage>? = null
        private set
    private var adapter: ChatMessagesAdapter? = null
    var actionMode: ActionMode? = null

    private var menu: Menu? = null

    /**
     * True from the first long press until the action mode is destroyed. While it is true, a plain
     * tap toggles a row instead of doing nothing.
     */
    var isSelectionMode: Boolean = false
    /**
     * Taken from the type extra, default 0. Only 1, 2, 3, 7 and 8 wire the reply button; any other
     * value leaves the button with its layout text and no listener.
     */
    private var chatType = 0
    private var actionButton: Button? = null
    private var imageBytes: ByteArray? = null
    private var userImage: CircleImageView? = null
    var prefs: SharedPreferences? = null
        private set
    var interstitialAd: InterstitialAd? = null
    private var bannerAd: AdView? = null
    var adContainer: FrameLayout? = null
        private set
    private var adFrame: RelativeLayout? = null
    var shimmerLayout: RelativeLayout? = null
        private set
    var adProgress: LinearLayout? = null
        private set
    /**
     * Replaced with a new list when a selection starts and when the action mode ends. An adapter
     * still holding the old list only sees the new one after refreshAdapter.
     */
    var selectedMessages: ArrayList<ChatMessage> = ArrayList()
    /**
     * Kept so that the next onResume can detach this observer before it subscribes again.
     */
    private var searchResults: LiveData<List<ChatMessage>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        adProgress = findViewById(R.id.llshowAdsProgress)

        // Holds the adCounterBck flag. It defaults to 1, so interstitials keep loading until a
        // back-navigation ad has been dismissed, which stores 0.
        prefs = getSharedPreferences("adCounter", MODE_PRIVATE)

        adFrame = findViewById(R.id.rel_adFrame)
        adContainer = findViewById(R.id.adView)

        // A banner is only attempted when there is an active network. Offline, the whole ad frame
        // is hidden.
        val enableBanner = isOnline

        if (enableBanner) {
            adFrame!!.visibility = View.VISIBLE

            //Load Shimmer Layout

            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Placeholder shown in the ad container while the banner loads. onAdLoaded replaces it
            // with the banner, and onAdFailedToLoad hides it.
            shimmerLayout = inflater.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerLayout)
            shimmerLayout!!.startLayoutAnimation()

            //Load Banner Ad
            loadBannerAd()
        } else {
            adFrame!!.visibility = View.GONE
        }

        //check if we have to load an ad
        if (prefs!!.getInt("adCounterBck", 1) == 1) {
            // On a fresh install the default of 1 loads an interstitial here. Once a
            // back-navigation ad has been dismissed, 0 is stored and later visits skip the load.
            loadInterstitialAd()
        }


        userImage = findViewById(R.id.img_name)
        messages = ArrayList()

        recyclerView = findViewById(R.id.recycler_view_one_chat)
        titleView = findViewById(R.id.tvTittleUser)


        actionButton = findViewById(R.id.btn_sendwhats)

        if (supportActionBar != null) supportActionBar!!.setDisplayShowTitleEnabled(false)



        // The provider hands back the same ChatViewModel instance across configuration changes of
        // this activity.
        viewModel = ViewModelProvider(this).get(
            ChatViewModel::class.java
        )

        // With no extras, contactName stays null and chatType stays 0. A bundle without mName sets
        // the name to a single space, which openWhatsapp treats as no name.
        if (intent != null && intent.extras != null) {
            if (intent != null && intent.getStringExtra("mName") != null) {
                try {
                    contactName = intent.getStringExtra("mName")
                    textColor = intent.getStringExtra("colorText")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                clipboardManager =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager


                try {
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.OVAL
                    // textColor is expected as hex digits without the leading hash. A null or
                    // malformed value makes parseColor throw, and the exception is only logged.
                    drawable.setColor(Color.parseColor("#" + textColor))

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {

                    // A name that is a single space or empty leaves the title view with its layout
                    // text.
                    if (contactName != null && contactName != " " && !contactName!!
                            .isEmpty()
                    ) {
                        titleView?.text = contactName
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (intent != null && intent.getByteArrayExtra("imageByte") != null) {
                        imageBytes = intent.getByteArrayExtra("imageByte")
                        // Any failure while decoding the passed picture bytes is caught below, and
                        // the layout's default picture stays.
                        val b = BitmapFactory.decodeByteArray(
                            imageBytes,
                            0,
                            imageBytes?.size!!
                        )
                        userImage?.setImageBitmap(Bitmap.createBitmap(b))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    fromNotification = intent.getIntExtra("frmNotif", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                contactName = " "
            }

            if (intent != null) {
                // Read whenever extras exist, even when mName is missing.
                chatType = intent.getIntExtra("type", 0)
            }
        }
        // Called even when contactName is null, which happens when the intent carries no extras.
        viewModel!!.setStatus(contactName)


        // Each branch sets the label through actionButton and attaches the listener to the same
        // view, found again by R.id.btn_sendwhats.
        when (chatType) {
            1 -> {
                actionButton?.text = "REPLY VIA WHATSAPP"
                findViewById<View>(R.id.btn_sendwhats)
                    .setOnClickListener { openWhatsapp(this@clogx_DetailActivity) }
            }

            2 -> {
                actionButton?.text = "REPLY VIA MESSENGER"
                findViewById<View>(R.id.btn_sendwhats)
                    .setOnClickListener { openMessenger(this@clogx_DetailActivity) }
            }

            3 -> {
                actionButton?.text = "REPLY VIA INSTAGRAM"
                findViewById<View>(R.id.btn_sendwhats)
                    .setOnClickListener { openInstagram(this@clogx_DetailActivity) }
            }


            7 -> {
                actionButton?.text = "REPLY VIA TELEGRAM"
                findViewById<View>(R.id.btn_sendwhats)
                    .setOnClickListener { openTelegram(this@clogx_DetailActivity) }
            }

            8 -> {
                actionButton?.text = "REPLY VIA SIGNAL"
                findViewById<View>(R.id.btn_sendwhats)
                    .setOnClickListener { openSignal(this@clogx_DetailActivity) }
            }
        }

        // Asks for confirmation before every stored message under contactName is removed.
        val deletConversation = findViewById<View>(R.id.delteAll)
        deletConversation.setOnClickListener { view: View? ->
            confirmDeleteConversation(
                this@clogx_DetailActivity
            )
        }


        Log.d("sd2d2ad", "onCreate: $contactName")
        // The toolbar gets the name as its title, but setDisplayShowTitleEnabled(false) below
        // hides it; the visible name comes from titleView.
        toolbar = findViewById(R.id.toolbarImagesMain)
        toolbar?.title = contactName
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Follows the same ad-then-finish path as onBackPressed. When fromNotification is 1, it
        // finishes right after starting MainActivity.
        findViewById<View>(R.id.back_btn).setOnClickListener { view: View? ->
            onBackButton(
                this@clogx_DetailActivity
            )
        }
    }

    override fun onDestroy() {
        // Releases the banner created in loadBannerAd. It is null when the screen opened offline,
        // so nothing is destroyed then.
        bannerAd?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Every emission clears and refills messages, then builds a brand-new adapter through
        // setupRecyclerView. This runs even when the list is null, in which case the previous
        // contents are shown again. The previous resume's observer is removed first, so only one
        // follows the list.
        searchResults?.removeObservers(this)
        searchResults = viewModel!!.search(contactName)
        searchResults!!
            .observe(this) { chatMessageList: List<ChatMessage>? ->
                if (chatMessageList != null) {
                    messages!!.clear()
                    for (a in chatMessageList) {

                        Log.d(
                            "clogx_daoMain",
                            "onChanged: " + a.name + "     " + a.text + "         " + a.date + "         " + a.sender + "       " + a.unreadCount + "            " + a.isSelected
                        )
                        Log.d("clogx_daoMain", "onChanged:            $a")

                        // Rows are rebuilt as new ChatMessage objects from their fields.
                        // Selection, copying and viewModel.delete therefore all work on these
                        // copies, not on the emitted instances.
                        val messagesToAdd = ChatMessage(
                            a.text, a.name,
                            a.date, a.name, a.unreadCount, a.color, a.type, a.imageBytes
                        )
                        messages!!.add(messagesToAdd)
                    }
                }
                setupRecyclerView(messages)
            }
    }

    override fun onBackPressed() {
        // From a notification, MainActivity is started, and the finish() at the end closes this
        // screen without an ad.
        if (fromNotification == 1) {
            startActivity(Intent(this, MainActivity::class.java))
        } else if (interstitialAd != null) {
            try {
                adProgress?.visibility = View.VISIBLE
                // The ad is shown after a one-second delay while the progress view is visible. The
                // content callback is set right after posting, so it is in place before show runs.
                Handler(Looper.getMainLooper()).postDelayed({
                    interstitialAd?.show(this@clogx_DetailActivity)
                    adProgress?.visibility = View.GONE
                }, 1000)
            } catch (e: Exception) {
            }

            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Storing 0 stops onCreate from loading interstitials on later visits.
                    prefs!!.edit().putInt("adCounterBck", 0).apply()
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("TAG", "The ad failed to show.")
                    interstitialAd = null
                    finish()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("TAG", "The ad was shown.")
                    interstitialAd = null
                }
            })
            // Returns so the activity stays open until the ad callback finishes it.
            return
        }
        finish()
    }

    /**
     * Pushes the current selection list and message list into the adapter and redraws every row.
     * This is needed whenever selectedMessages is replaced, because the adapter otherwise keeps
     * the list it was built with.
     */
    fun refreshAdapter() {
        adapter!!.selected = selectedMessages
        adapter!!.messages = messages
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Drives the contextual bar during multi-select. Creating it stores the menu, the delete item
     * opens a dialog offering delete, copy or cancel, and destroying it resets the selection
     * state.
     */
    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_multi_select, menu)
            setMenu(menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_delete -> {
                    // One dialog serves all three choices. Each choice that completes ends the
                    // action mode, which clears the selection through onDestroyActionMode.
                    val builder = AlertDialog.Builder(
                        this@clogx_DetailActivity,
                        R.style.AlertDialogTheme
                    )
                    builder.setMessage("Are You sure you want to delete this Message ?")
                    builder.setCancelable(true)
                    builder.setPositiveButton(
                        "Delete Message!"
                    ) { _, _ ->
                        if (interstitialAd != null) {
                            // When an interstitial is loaded, the selected messages are passed to
                            // delete only inside the callback body below, once the ad is dismissed
                            // or fails to show.
                            interstitialAd!!.show(this@clogx_DetailActivity)
                        } else {
                            // With no loaded ad, each selected message is deleted through the view
                            // model at once and the selection ends.
                            for (a in selectedMessages) {
                                viewModel!!.delete(a)
                            }
                            if (actionMode != null) {
                                actionMode!!.finish()
                            }
                        }

                        // Registered only when an interstitial exists. Dismissal and a failed show
                        // both run the same deletion and end the selection.
                        interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                for (a in selectedMessages) {
                                    viewModel!!.delete(a)
                                }
                                if (actionMode != null) {
                                    actionMode!!.finish()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d("TAG", "The ad failed to show.")
                                onAdDismissedFullScreenContent()
                            }

                            override fun onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.")
                                // Clearing the reference means the next delete or back press takes
                                // the no-ad path.
                                interstitialAd = null
                            }
                        })
                    }

                    builder.setNegativeButton(
                        "Copy Text!"
                    ) { _, _ ->
                        // The selected messages' texts, one per line, in the order they were
                        // selected.
                        clipData = ClipData.newPlainText("Source Text", selectedMessages.joinToString("\n") { it.text })
                        clipboardManager!!.setPrimaryClip(clipData!!)
                        Toast.makeText(this@clogx_DetailActivity, "Text Copied", Toast.LENGTH_SHORT).show()

                        if (actionMode != null) {
                            actionMode!!.finish()
                        }
                    }

                    builder.setNeutralButton(
                        "Cancel!"
                    ) { dialog: DialogInterface, _ ->
                        if (actionMode != null) {
                            actionMode!!.finish()
                        }

                        dialog.cancel()
                    }
                    val deleteConfirmDialog = builder.create()
                    deleteConfirmDialog.show()
                    return true
                }

            }
            // Any other menu item is left unhandled.
            return false
        }

        // Runs whenever the contextual bar closes, including after delete, copy, cancel or an
        // emptied selection. It resets the flags, installs a fresh empty selection list, shows the
        // toolbar again and redraws.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            isSelectionMode = false
            selectedMessages = ArrayList()
            toolbar!!.visibility = View.VISIBLE
            refreshAdapter()
        }
    }

    fun setMenu(menu: Menu?) {
        this.menu = menu
    }

    fun onItemSelected(selectedITems: ChatMessage?) {
    }

    /**
     * Works out the banner width in dp as the pixel width divided by density, truncated. For
     * example, 1080 px at density 2.75 gives 392 dp, which is passed to the anchored adaptive size
     * for the current orientation.
     */
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            @Suppress("DEPRECATION") val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val adWidthPixels = outMetrics.widthPixels
            val density = outMetrics.density
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@clogx_DetailActivity, adWidth)
        }

    /**
     * Builds a new layout manager and adapter on every call, so row state is rebuilt each time the
     * observed data emits. The adapter gets the current selectedMessages and the click handlers
     * below. The final scroll uses the field this.messages, the same list onResume passes in: with
     * 5 messages it scrolls to position 4.
     */
    fun setupRecyclerView(messages: ArrayList<ChatMessage>?) {
        recyclerView!!.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this@clogx_DetailActivity)
        recyclerView!!.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            recyclerView!!.context, layoutManager.orientation
        )
        val drawable =
            ContextCompat
                .getDrawable(this, R.drawable.divider_recyclerview)
        dividerItemDecoration.setDrawable(drawable!!)
        // The divider is added once; later calls keep it rather than stacking another.
        if (recyclerView!!.itemDecorationCount == 0) recyclerView!!.addItemDecoration(dividerItemDecoration)
        adapter = ChatMessagesAdapter(this, messages, selectedMessages = selectedMessages)
        adapter!!.setOnItemClickListener { view: View?, position: Int, a: ChatMessage ->
            onItemClicked(
                this@clogx_DetailActivity, view, position, a
            )
        }
        adapter!!.setOnItemLongClickListener { view: View?, position: Int, a: ChatMessage ->
            onItemLongClicked(
                this@clogx_DetailActivity, view, position, a
            )
        }
        adapter!!.markDeletedMessages()

        recyclerView!!.adapter = adapter
        recyclerView!!.scrollToPosition(this.messages!!.size - 1)
    }

    /**
     * A plain tap only does something during selection, where it toggles the tapped row.
     */
    private fun onItemClicked(activity: clogx_DetailActivity, view: View?, position: Int, textMessage: ChatMessage) {
        if (!activity.isSelectionMode) {
        } else {
            activity.toggleSelection(position)
        }
    }

    /**
     * The first long press starts selection with a fresh list and opens the contextual bar, and
     * the toggle then selects the pressed row. A long press while already selecting just toggles
     * that row, like a tap.
     */
    private fun onItemLongClicked(activity: clogx_DetailActivity, view: View?, position: Int, textMessage: ChatMessage) {
        activity.onItemSelected(textMessage)

        if (!activity.isSelectionMode) {
            activity.selectedMessages = ArrayList()
            activity.isSelectionMode = true

            if (activity.actionMode == null) {
                activity.actionMode = activity.startActionMode(activity.actionModeCallback)
            }
        }
        activity.toggleSelection(position)
    }

    /**
     * AdConfig.adsEnabled is cleared before leaving for the other app. Without the contacts
     * permission, this call only requests it with request code 201 and returns, so the button has
     * to be pressed again once the permission is granted.
     */
    private fun openWhatsapp(activity: clogx_DetailActivity) {
        AdConfig.adsEnabled = false
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                201
            )
        } else { // Permission has already been granted
            try {
                // A name that is null, a single space or empty opens nothing.
                if (contactName != null && contactName != " ") {
                    if (contactName!!.isEmpty()) return
                    activity.openWhatsappForContact(contactName!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Scans every phone row in the contacts provider and keeps the number of the last row whose
     * display name equals the given name exactly. If no row matches, the name itself is used
     * instead. For example, two matching rows with numbers 111 and 222 give 222.
     */
    fun openWhatsappForContact(contactnames: String) {
        // The single space is the not-found marker that is tested after the scan.
        var namePhone: String? = " "
        var contactname: String? = contactnames
        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ), null, null, null
        )
        var idxName = 0
        var idxNumber = 0
        // If the query returns null, both indexes stay 0 and the scan is skipped, so the name is
        // used.
        if (cursor != null) {
            idxName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            idxNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val name: String? = cursor.getString(idxName)
                val number: String? = cursor.getString(idxNumber)
                if (name == contactname) {
                    namePhone = number
                    Log.d("cponntact", "openApp: $namePhone")
                }
            } while (cursor.moveToNext())
        }
        // The cursor is closed before the chat is started, so a failing start leaves it closed.
        cursor?.close()
        if (namePhone != " ") {
            openWhatsappChat(this, namePhone!!)
        } else {
            openWhatsappChat(this, contactname!!)
        }
    }

    private fun openWhatsappChat(context: Context, number: String) {
        // Opens a view intent on the web link, with the number (or the name when nothing matched)
        // as the phone query parameter. Whatever app handles that link receives it.
        val uri = Uri.parse("https://api.whatsapp.com/send?phone=$number")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Tries the first package's launch intent and falls back to a second package. An exception
     * from the second start as well ends in a toast.
     */
    private fun openMessenger(activity: clogx_DetailActivity) {
        AdConfig.adsEnabled = false
        try {
            activity.startActivity(
                activity.packageManager.getLaunchIntentForPackage("com.facebook.orca")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.facebook.mlite"))
            } catch (e2: Exception) {
                Toast.makeText(
                    activity,
                    "Please Install Facebook Messenger",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Launches the app by its package. If starting fails, the exception is only logged and the
     * screen stays as it is.
     */
    private fun openInstagram(activity: clogx_DetailActivity) {
        AdConfig.adsEnabled = false
        try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.instagram.android"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as openInstagram, with a different package and no fallback.
     */
    private fun openTelegram(activity: clogx_DetailActivity) {
        AdConfig.adsEnabled = false
        try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("org.telegram.messenger"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as openInstagram, with a different package and no fallback.
     */
    private fun openSignal(activity1: clogx_DetailActivity) {
        AdConfig.adsEnabled = false
        try {
            activity1.startActivity(activity1.packageManager.getLaunchIntentForPackage("org.thoughtcrime.securesms"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Handler for the No button of confirmDeleteConversation; it only cancels the dialog.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun onBackButton(activity: clogx_DetailActivity) {
        if (activity.fromNotification == 1) {
            activity.startActivity(
                Intent(
                    activity,
                    MainActivity::class.java
                )
            )
            activity.finish()
        } else {
            // Same delayed show as onBackPressed. The posted block checks the reference again,
            // because a callback may have cleared it during the one-second wait.
            if (activity.interstitialAd != null) {

                try {
                    activity.adProgress?.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (activity.interstitialAd != null) {
                            activity.interstitialAd!!.show(activity)
                        }
                        activity.adProgress?.visibility = View.GONE
                    }, 1000)
                } catch (e: Exception) {
                }

                activity.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // The flag is set to 0 only on dismissal, not when the ad fails to show.
                        activity.prefs!!.edit().putInt("adCounterBck", 0).apply()
                        activity.finish()
                        Log.d("TAG", "The ad was dismissed.")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        activity.interstitialAd = null
                        activity.finish()
                        Log.d("TAG", "The ad failed to show.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.")
                        activity.interstitialAd = null
                    }
                })

            } else {
                activity.finish()
            }
        }
    }

    /**
     * Yes deletes the whole conversation and closes the screen. No only cancels the dialog.
     */
    private fun confirmDeleteConversation(activity: clogx_DetailActivity) {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setMessage("Are You sure you want to delete this Conversation ?")
        builder.setCancelable(true)
        builder.setPositiveButton("Yes") { di: DialogInterface, _ ->
            deleteConversation(
            )
        }
        builder.setNegativeButton(
            "No"
        ) { dialog: DialogInterface, which: Int ->
            dismissDialog(
                dialog,
                which
            )
        }

        val dialog = builder.create()
        dialog.show()
    }

    private fun deleteConversation(
    ) {
        // Deletes by contactName, the same key onResume searches with, then leaves the screen
        // without any ad.
        viewModel!!.removeByKey(contactName)
        finish()
    }

    /**
     * Ignored unless the contextual bar is open. Membership is tested with contains, which relies
     * on ChatMessage equals. The bar title shows the count, and removing the last item closes the
     * bar, whose destroy callback brings the toolbar back. For example, selecting rows 2 and 4
     * shows 2, and tapping row 4 again shows 1.
     */
    fun toggleSelection(position: Int) {
        if (actionMode != null) {
            val currentSelectedItem = selectedMessages
            val messageToSelectOrDeselect = messages!![position]
            if (selectedMessages.contains(messageToSelectOrDeselect)) {
                currentSelectedItem.remove(messageToSelectOrDeselect)
            } else {
                currentSelectedItem.add(messageToSelectOrDeselect)
            }

            if (selectedMessages.size > 0) {
                actionMode!!.title = "" + selectedMessages.size
                toolbar!!.visibility = View.GONE
            } else {
                actionMode!!.title = ""
                actionMode!!.finish()
            }

            refreshAdapter()
        }
    }

    val isOnline: Boolean
        get() {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            // True only when an active network exists and reports itself connected.
            return networkInfo != null && networkInfo.isConnected
        }

    /**
     * Creates a banner sized by adSize, using the unit id from resources. On success it replaces
     * the shimmer placeholder in adContainer. On failure it only hides the shimmer, so the ad
     * frame stays visible.
     */
    private fun loadBannerAd() {
        bannerAd = AdView(this)
        bannerAd!!.adUnitId  = resources.getString(R.string.banner)
        val adRequest = AdRequest.Builder().build()
        val adSize: AdSize = this.adSize
        bannerAd!!.adSize = adSize
        bannerAd!!.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                if (shimmerLayout!!.visibility == View.VISIBLE) {
                    shimmerLayout!!.visibility = View.GONE
                }
            }

            override fun onAdLoaded() {
                adContainer!!.removeAllViews()
                adContainer!!.addView(bannerAd)
            }
        })
        bannerAd!!.loadAd(adRequest)
    }

    /**
     * Loads asynchronously. Until onAdLoaded runs, interstitialAd is null and back, the back
     * button and delete all take their no-ad paths. A failed load leaves it null.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, resources.getString(R.string.interstitial), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("lolo", adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                    interstitialAd = minterstitialAd
                }
            })
    }

}
