/*
 * Lists audio entries from an ImageItem list, showing a name cut from each item's path and opening
 * a playback dialog with the full path when a row is tapped. onBindViewHolder chooses one of two
 * parsing rules by OS version and sets the matching click handler. Both handlers go through
 * showPlaybackDialog. The MediaController.MediaPlayerControl methods forward to the mediaPlayer
 * field. audioUrl is a single field that every bind overwrites, not per-row state.
 */
package com.Syranex.Unseen.HiddenChat.adapter

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.Syranex.Unseen.HiddenChat.Fragments.AudioPlayerDialogFragment
import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.model.ImageItem

class AudioPlaylistAdapter(private val mContext: Context, modelList: ArrayList<ImageItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MediaPlayer.OnPreparedListener,
    MediaController.MediaPlayerControl {
    private var modelList: ArrayList<ImageItem> = modelList
    private var mediaPlayer: MediaPlayer? = null
    private var audioUrl: String? = null
    private fun getItem(position: Int): ImageItem {

        return modelList[position]
    }

    /**
     * Both lookups use safe casts, so either field is null when the inflated layout lacks that id
     * or the view has another type; onBindViewHolder checks for this.
     */
    inner class AudioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView?
        val itemLayout: RelativeLayout?
        init {
            titleView = view.findViewById<View>(R.id.file_name_text) as? TextView
            itemLayout = view.findViewById<View>(R.id.rel_audio) as? RelativeLayout
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AudioViewHolder(LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.audio_clogxadapter_item,viewGroup,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AudioViewHolder) {
            val model = getItem(position)
            // On API 30 (R) and above, the path is parsed as percent-encoded, with %2F as the
            // separator; below that, it is split on '/'.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The path must contain %2F; otherwise index is -1 and the substring below throws
                // StringIndexOutOfBoundsException.
                val index: Int = model.path.lastIndexOf("%2F", model.path.length, false)

                // Cuts from the last "%2F", before the file name, so the separator stays in. For
                // "a%2Fb.opus", index is 1 and audioUrl is "%2Fb.opus".
                audioUrl = model.path.substring(index)
                Log.d("AudioPlayer", "onBindurl: ${audioUrl}")

                // Continuing the example, "%2Fb.opus" becomes " b.opus", and the title set below
                // reads " b opus", with the leading space kept.
                val fileNameString: String = audioUrl!!.replace("%2F", " ", false)
                Log.d("AudioPlayer", "onBindurl2: ${fileNameString}")
                if (holder.titleView != null) {
                    holder.titleView.text = fileNameString.replace(".opus", " opus", false)
                }
                if (holder.itemLayout == null) {
                    return
                }
                holder.itemLayout.setOnClickListener{v->onOpusItemClick(this, model,v)}
            }else{
                       //Android 10 below code to get name

                 val index: Int = model.path.lastIndexOf("/")

                // For "a/b.mp3", index is 1 and audioUrl is "/b.mp3"; a path with no '/' gives -1
                // and substring throws.
                audioUrl = model.path.substring(index)
                Log.d("AudioPlayer", "onBindViewHolder: ${model.path}")
                val fileNameString: String = audioUrl!!.replace("/", " ", false)
                // Replacing one '/' with one space keeps the lengths equal, so the first '.' in
                // audioUrl is at the same position in fileNameString. "/b.mp3" gives 2, so
                // fileName is " b". A name with no '.' gives -1 and throws.
                val fileName = fileNameString.substring(
                    0, audioUrl!!.indexOf(
                        ".",
                        0, false
                    )
                )
                if (holder.titleView != null) {
                    holder.titleView.text = fileName.replace(".", " ", false)
                }
                if (holder.itemLayout == null) {
                    return
                }
                holder.itemLayout.setOnClickListener{v->onFileItemClick(this, model,v)}
            }
        }
    }
    /**
     * mContext must be an AppCompatActivity, or the cast throws ClassCastException. The same
     * string goes in as both newInstance arguments, and the dialog is shown under the tag
     * "dialog_playback".
     */
    fun showPlaybackDialog(title: String) {
       val fragmentManager: FragmentManager = (mContext as AppCompatActivity).supportFragmentManager

       val playbackDialogFragment = AudioPlayerDialogFragment().newInstance(title, title)
       playbackDialogFragment.show(fragmentManager.beginTransaction(), "dialog_playback")
    }
    /**
     * Passes the whole stored path, not the shortened row title, as the dialog title;
     * onOpusItemClick does the same in the API 30+ branch.
     */
    private fun onFileItemClick(adapter: AudioPlaylistAdapter, model: ImageItem, v: View) {
        val title = model.path
        adapter.showPlaybackDialog( title)
    }

    private fun onOpusItemClick(adapter: AudioPlaylistAdapter, model: ImageItem, v: View) {
        val title = model.path
        adapter.showPlaybackDialog( title)
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        Log.d("AudioPlayer", "onPrepared")
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return true
    }

    override fun canSeekForward(): Boolean {
        return true
    }

    /**
     * Returns a fixed 0, as getBufferPercentage does, instead of asking the player.
     */
    override fun getAudioSessionId(): Int {
        return 0
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    /**
     * This method and those below dereference mediaPlayer with !!, so each throws
     * NullPointerException until a player is assigned.
     */
    override fun getCurrentPosition(): Int {
        return mediaPlayer!!.getCurrentPosition()
    }

    override fun getDuration(): Int {
        return mediaPlayer!!.getDuration()
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer!!.isPlaying()
    }

    override fun pause() {
        mediaPlayer!!.pause()
    }

    override fun seekTo(pos: Int) {
        mediaPlayer!!.seekTo(pos)
    }

    override fun start() {
        mediaPlayer!!.start()
    }
}
