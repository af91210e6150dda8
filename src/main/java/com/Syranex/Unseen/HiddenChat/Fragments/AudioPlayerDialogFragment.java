package com.Syranex.Unseen.HiddenChat.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.LightingColorFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.Syranex.Unseen.HiddenChat.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Dialog that plays one audio file from the path given in its arguments, with a seek bar, elapsed
 * time and total length. mediaPlayer is null whenever nothing is loaded, and every path that
 * releases it sets it back to null.
 */
public class AudioPlayerDialogFragment extends DialogFragment {

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Checks the storage permissions
     * Return true if any of them is not granted
     * return false if all are granted
     */
    private boolean needsPermissions() {
        // Returns true at the first permission that is not granted, so it returns false only when
        // every entry is granted.
        for (String permission : PERMISSIONS)
            if (ContextCompat.checkSelfPermission(this.getContext(), permission) != PackageManager.PERMISSION_GRANTED)
                return true;

        return false;
    }

    /**
     * Formats milliseconds as [H:]M:SS. The hour part appears only from one full hour, and minutes
     * are not zero-padded: 3,725,000 ms gives "1:2:05", and 65,000 ms gives "1:05".
     */
    public static String formatDuration(long milliseconds) {

        int HH = (int) (milliseconds / (3600 * 1000));
        int mm = (int) ((milliseconds % (3600 * 1000)) / (60 * 1000));
        // This equals milliseconds % 60000 / 1000, so the fraction of a second is dropped.
        int ss = (int) (((milliseconds % (3600 * 1000)) % (60 * 1000)) / 1000);

        String hrsStr = "";
        if (HH > 0) {
            hrsStr = hrsStr + HH + ":";
        }

        String minsStr = mm + ":";
        String secsStr = "";
        if (ss < 10) {
            secsStr = "0" + ss;
        } else {
            secsStr = "" + ss;
        }

        String durationString = hrsStr + minsStr + secsStr;
        return durationString;
    }

    /**
     * Reads the duration of the audio file
     * Return the formatted duration, or the raw metadata value if it cannot be formatted
     */
    private static String getDurationText(File audio) {
        // Stays null when the file does not exist or the retriever throws, so callers can receive
        // null.
        String time = null;
        if (audio.exists()) {
            Uri uri = Uri.fromFile(audio);
            try {
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource("" + uri);
                time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                metaRetriever.release();
                if (time != null && !time.equals(" ")) {

                    return formatDuration(Long.parseLong(time.trim()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Reached with null, with the single space, or with raw metadata that Long.parseLong
        // rejected.
        return time;
    }

    /**
     * From Android 11 the path is a content URI of the granted folder, not a file, so the length is
     * read through the content resolver. Null when it cannot be read.
     */
    private static String getDurationText(Context context, Uri uri) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(context, uri);
            String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metaRetriever.release();
            return formatDuration(Long.parseLong(time.trim()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Handler handler = new Handler();

    private MediaPlayer mediaPlayer = null;
    private SeekBar seekBar = null;
    private TextView currentTimeText = null;
    private TextView fileNameText = null;
    private TextView lengthText = null;
    private FloatingActionButton playButton;

    private String audioPath;


    /**
     * Starts, resumes or pauses playback depending on the current state
     */
    private void togglePlayback(boolean play) {

        // The argument is the state before this click. False starts or resumes playback, and true
        // pauses it.
        if (!play) {
            Log.d("lolo", "startPlaying: " + audioPath);
            // A null player means nothing is loaded: either the first play or a play after
            // stopPlayback released the player.
            if (mediaPlayer == null) {
                Log.d("lolo", "startPlayingTrue: " + audioPath);
                startPlayback();
            } else {
                resumePlayback();
            }
        } else {
            Log.d("lolo", "startPlayingFalse: " + audioPath);
            pausePlayback();
        }
    }

    private void pausePlayback() {
        playButton.setImageResource(R.drawable.playaudio);
        // The tick is removed so the seek bar and time stop advancing while paused.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Used when the seek bar is dragged with nothing loaded. It prepares the file and seeks, but
     * it neither starts playback nor changes the icon. A later play click resumes from here
     * because mediaPlayer is no longer null. A file that cannot be prepared leaves no player.
     */
    private void startPlaybackAt(int progress) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getActivity(), Uri.parse(audioPath));
            mediaPlayer.prepare();
            // The progress is on the bar's old range (100 before the first play), so it is scaled
            // to the duration, which becomes the range: from here progress values are ms.
            int oldMax = seekBar.getMax();
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.seekTo((int) ((long) progress * mediaPlayer.getDuration() / oldMax));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
        } catch (IOException e) {
            Log.e("clogx_mainFrgamentAdio", "prepare() failed");
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        // Keeps the screen on while a player exists. stopPlayback clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlayback() {
        playButton.setImageResource(R.drawable.pause);
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        scheduleProgressUpdate();
    }

    /**
     * Playback starts from the prepared listener, not directly in this method. A file that cannot
     * be prepared leaves no player and the play icon.
     */
    private void startPlayback() {
        playButton.setImageResource(R.drawable.pause);
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(getActivity(), Uri.parse(audioPath));
            Log.d("lolo", "startss: " + audioPath);
            mediaPlayer.prepare();

            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

        } catch (IOException e) {
            Log.e("clogx_mainFrgamentAdio", "prepare() failed");
            playButton.setImageResource(R.drawable.playaudio);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        /**
         *
         * Reset the player when the audio finishes
         */
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        });

        scheduleProgressUpdate();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    /**
     * Requires a non-null mediaPlayer. The player is released and nulled, so the next play click
     * goes through startPlayback again.
     */
    private void stopPlayback() {

        playButton.setImageResource(R.drawable.playaudio);
        handler.removeCallbacks(progressRunnable);

        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;

        seekBar.setProgress(seekBar.getMax());
        // Nothing plays now, whether it stopped while playing or paused, so the next click starts
        // a new player instead of pausing.
        playRequested = false;
        // When finished, the elapsed text shows the full length.
        currentTimeText.setText(lengthText.getText());

        seekBar.setProgress(seekBar.getMax());
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }


    /**
     * Updates the seek bar and the elapsed time every second while playing
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain ends once the player is released, because nothing reschedules it.
            if (mediaPlayer != null) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                try {
                    // Minutes are not wrapped at an hour: 125,000 ms shows "02:05", and 3,725,000
                    // ms shows "62:05".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition)
                            - TimeUnit.MINUTES.toSeconds(minutes);

                    String hms = String.format("%02d:%02d", minutes, seconds);
                    currentTimeText.setText(hms);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Self-rescheduling gives one update per second as long as only one chain is
                // pending.
                scheduleProgressUpdate();
            }
        }
    };

    /**
     * True while playback is running. The click handler passes it to togglePlayback and then flips
     * it.
     */
    private boolean playRequested = false;


    private void scheduleProgressUpdate() {
        // Nothing is removed here, so callers that may already have a tick pending must remove it
        // first or the updates would double.
        handler.postDelayed(progressRunnable, 1000);
    }


    @Override
    public void onStart() {
        super.onStart();
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The cast requires the dialog from onCreateDialog to be an android.app.AlertDialog, which
        // builder.create() returns.
        AlertDialog dialog = (AlertDialog) this.getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);
        Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        negativeButton.setEnabled(false);
        Button neutralButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);
        neutralButton.setEnabled(false);
    }


    /**
     * @return a new instance holding the given arguments
     */
    public AudioPlayerDialogFragment newInstance(String name, String email) {

        AudioPlayerDialogFragment frag = new AudioPlayerDialogFragment();
        Bundle args = new Bundle();
        args.putString("someTitle", name);
        args.putString("someName", email);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioPath = this.getArguments().getString("someTitle");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayback dereferences the player, so it is only called when one exists.
        if (mediaPlayer != null) {

            stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mediaPlayer != null) {

            stopPlayback();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234:
                // A refusal only recreates the activity; the app's data is kept.
                if (grantResults.length > 0 && needsPermissions()) {
                    this.getActivity().recreate();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = null;

        if (getActivity() != null) {
            inflater = getActivity().getLayoutInflater();
        }
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        @SuppressLint("InflateParams")
        View view;
        view = inflater.inflate(R.layout.audio_clogxfragment, null);

        fileNameText = view.findViewById(R.id.file_name_text_view);
        lengthText = view.findViewById(R.id.file_length_text_view);
        currentTimeText = view.findViewById(R.id.current_progress_text_view);
        seekBar = view.findViewById(R.id.seekbar);

        // LightingColorFilter multiplies each pixel by the first colour and adds the second.
        @SuppressWarnings("deprecation") LightingColorFilter colorf = new LightingColorFilter(getResources().getColor(R.color.color_font), getResources().getColor(R.color.orange));
        seekBar.getProgressDrawable().setColorFilter(colorf);
        seekBar.getThumb().setColorFilter(colorf);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act here. The tick's own setProgress passes fromUser as false
                // and returns before rescheduling, so no second tick chain starts.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    handler.removeCallbacks(progressRunnable);

                    try {
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition())
                                - TimeUnit.MINUTES.toSeconds(minutes);

                        String hms = String.format("%02d:%02d", minutes, seconds);
                        currentTimeText.setText(hms);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mediaPlayer == null && fromUser) {
                    // Dragging with nothing loaded prepares the file at the dragged position.
                    startPlaybackAt(progress);
                } else {
                    return;
                }

                // The non-null branch removed the pending tick above, so this leaves exactly one
                // pending.
                scheduleProgressUpdate();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the tick during a drag keeps it from pulling the thumb back to the
                // playing position.
                if (mediaPlayer != null) {
                    handler.removeCallbacks(progressRunnable);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    handler.removeCallbacks(progressRunnable);
                    mediaPlayer.seekTo(seekBar.getProgress());
                    try {
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition())
                                - TimeUnit.MINUTES.toSeconds(minutes);

                        String hms = String.format("%02d:%02d", minutes, seconds);
                        currentTimeText.setText(hms);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    scheduleProgressUpdate();
                }
            }
        });
        playButton = view.findViewById(R.id.fab_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state from before this click, then flips it for the next click.
                togglePlayback(playRequested);
                playRequested = !playRequested;
            }
        });

        // From API 30 the path must contain "%2F". Otherwise lastIndexOf returns -1 and substring
        // throws. For example, "...%2Fvoice.mp3" shows as " voice mp3".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String fileName = audioPath.substring((audioPath.lastIndexOf("%2F")));
            Log.d("lolo", "onCreateDialog: " + fileName);
            fileName = fileName.replace("%2F", " ");
            fileNameText.setText(fileName.replace(".", " "));
            lengthText.setText(getDurationText(getActivity(), Uri.parse(audioPath)));

        } else {
            // The path must contain "/". The leading slash of the name becomes a space, and every
            // dot is replaced too.
            String fileName = audioPath.substring((audioPath.lastIndexOf("/")));
            Log.d("lolo", "onCreateDialog: " + fileName);
            fileName = fileName.replace("/", " ");
            fileNameText.setText(fileName.replace(".", " "));
            lengthText.setText(getDurationText(new File(audioPath)));

        }


        builder.setView(view);
        // Hide the dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return builder.create();
    }
}
