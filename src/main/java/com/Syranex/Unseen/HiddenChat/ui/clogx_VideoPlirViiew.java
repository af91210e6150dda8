/*
 * Full-screen video player. It reads a URI string from the "videoFull" intent extra and hands it
 * to a VideoView. A MediaController anchored to that view supplies the playback controls. Playback
 * starts by itself once the media is prepared.
 */
package com.Syranex.Unseen.HiddenChat.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Syranex.Unseen.HiddenChat.R;

public class clogx_VideoPlirViiew extends AppCompatActivity {
    Context context;

    VideoView videoView;


    MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // window features must be requested before the content is set up
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clogxvideo_view_main);

        this.context = this;
        this.videoView = findViewById(R.id.play_video);

        // Uri.parse throws on a null string, so the launching intent must supply "videoFull".
        String videoFull = getIntent().getStringExtra("videoFull");
        videoView.setVideoURI(Uri.parse(videoFull));
        mediaController = new MediaController(clogx_VideoPlirViiew.this.context);
        mediaController.setAnchorView(this.videoView);
        mediaController.setMediaPlayer(this.videoView);

        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // start() must wait until preparation completes. Starting playback from this callback
        // begins the video as soon as the player is ready.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    clogx_VideoPlirViiew.this.videoView.start();
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                        }
                    });
                }
            });
    }
}
