/*
 * Grid adapter for StatusItem videos. Each cell shows a frame loaded by Glide. A tap either goes
 * to a listener the caller installed or starts clogx_ActivtyVideoPlayMan with the path and a
 * ShowBar value of 2. Saving reuses StatusImagesAdapter.saveFile, so videos land in the same
 * folder and get the same toasts.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.StatusItem;
import com.Syranex.Unseen.HiddenChat.ui.clogx_ActivtyVideoPlayMan;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Videos in a grid with a frame thumbnail. A tap goes to the item click listener when one is set,
 * otherwise it opens the video screen; the save button copies the file into StatusSaverClogic.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;
    private ArrayList<StatusItem> items;

    /**
     * The listener is optional; when it is null, the adapter opens the player itself. It can be
     * set or cleared at any time, because onClick reads it at tap time, not at bind time.
     */
    private OnItemClickListener clickListener;

    public VideoAdapter(Context context, ArrayList<StatusItem> items) {
        this.context = context;
        this.items = items;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        Button saveButton;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.status_video_thumb);
            saveButton = itemView.findViewById(R.id.status_video_save);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_status_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        final StatusItem item = items.get(position);
        // Glide takes a frame of the local video file as the thumbnail.
        Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default entirely: the player is then never started
                // from here.
                if (clickListener != null) {
                    clickListener.onItemClick(v, position, item);
                } else {
                    Intent intent = new Intent(context, clogx_ActivtyVideoPlayMan.class);
                    intent.putExtra("StringIneedVideo", item.getPath());
                    // This adapter always sends 2 as the ShowBar extra, which
                    // clogx_ActivtyVideoPlayMan reads.
                    intent.putExtra("ShowBar", 2);
                    context.startActivity(intent);
                }
            }
        });
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusImagesAdapter.saveFile(context, item.getPath());
            }
        });
    }

    /**
     * Lets a caller handle taps itself; it receives the tapped view, the position captured at bind
     * time and the item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, StatusItem item);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
