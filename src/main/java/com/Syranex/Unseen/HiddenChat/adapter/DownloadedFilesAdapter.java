/*
 * Shows downloaded image and video files as thumbnails, each with full-view, share and delete
 * controls. onBindViewHolder classifies a file by its extension: ".mp4" means video and anything
 * else is treated as an image. That choice decides the video badge, the viewer each tap opens and
 * the share MIME type. Thumbnails are loaded by path through Glide. Deletion goes through
 * DeleteClickListener and DeleteConfirmListener, which reach into this adapter's package-visible
 * context, prefs, deleteCount, files and deleteFile.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.MediaItem;
import com.Syranex.Unseen.HiddenChat.ui.clogx_ActivtyVideoPlayMan;
import com.Syranex.Unseen.HiddenChat.ui.clogx_ImagesActvtyStnd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class DownloadedFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Working copy of the "adCounterDel" value. DeleteConfirmListener reloads it from prefs before
     * changing it, so this 0 is overwritten on the first confirm. A stored 0 becomes 1, and a
     * stored 1 goes to 2 and back to 1, so the value settles at 1.
     */
    int deleteCount = 0;

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView videoIcon;
        private RelativeLayout fullStatusButton;
        private RelativeLayout deleteButton;
        private RelativeLayout shareButton;

        FileViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.feedImage1);
            this.videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            this.fullStatusButton = (RelativeLayout) itemView.findViewById(R.id.lin_full_status);
            this.deleteButton = (RelativeLayout) itemView.findViewById(R.id.lin_delete);
            this.shareButton = (RelativeLayout) itemView.findViewById(R.id.lin_share_video_status);
        }
    }

    /**
     * Opens the file full screen. ".mp4" paths go to the video player with the path under
     * "StringIneedVideo" and "ShowBar" set to 2; all others go to the image viewer under
     * "StringIneed".
     */
    class FullStatusClickListener implements View.OnClickListener {
        final String extension;
        final MediaItem item;

        FullStatusClickListener(String str, MediaItem mediaItem) {
            this.extension = str;
            this.item = mediaItem;
        }

        public void onClick(View v) {
            Intent intent;
            if (!this.extension.equals(".mp4")) {
                intent = new Intent(context, clogx_ImagesActvtyStnd.class);
                intent.putExtra("StringIneed", this.item.getPath());
            } else {
                intent = new Intent(context, clogx_ActivtyVideoPlayMan.class);
                intent.putExtra("StringIneedVideo", this.item.getPath());
                intent.putExtra("ShowBar", 2);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same routing as FullStatusClickListener, attached to the thumbnail so that tapping the
     * picture itself also opens the file.
     */
    class ThumbnailClickListener implements View.OnClickListener {
        final String extension;
        final MediaItem item;

        ThumbnailClickListener(String str, MediaItem mediaItem) {
            this.extension = str;
            this.item = mediaItem;
        }

        public void onClick(View v) {
            Intent intent;
            if (!this.extension.equals(".mp4")) {
                intent = new Intent(context, clogx_ImagesActvtyStnd.class);
                intent.putExtra("StringIneed", this.item.getPath());
            } else {
                intent = new Intent(context, clogx_ActivtyVideoPlayMan.class);
                intent.putExtra("StringIneedVideo", this.item.getPath());
                intent.putExtra("ShowBar", 2);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Caller's list, held by reference. DeleteConfirmListener removes entries from it by the
     * position captured at bind time.
     */
    ArrayList<MediaItem> files;
    SharedPreferences prefs;

    public DownloadedFilesAdapter(Context context, ArrayList<MediaItem> files) {
        this.context = context;
        this.files = files;
        // The delete counter is stored in the "adCounter" preferences file.
        this.prefs = context.getSharedPreferences("adCounter", Context.MODE_PRIVATE);
    }

    private MediaItem getFile(int i) {
        return (MediaItem) this.files.get(i);
    }

    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.downlodedclogx_item_rec, parent, false));
    }

    public int getItemCount() {
        return this.files.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FileViewHolder) {
            final MediaItem item = getFile(position);
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            // Shows the placeholder while loading, decodes at 100x100, caches on disk in all forms
            // and center-crops.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.status_act).override(100, 100).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
            // The extension includes the dot and is compared case-sensitively: "/a/b.mp4" gives
            // ".mp4", while "/a/b.MP4" gives ".MP4" and is handled as an image. The path must
            // contain a dot for this substring to succeed.
            final String extension = item.getPath().substring(item.getPath().lastIndexOf("."));
            try {
                if (extension.equals(".mp4")) {
                    fileViewHolder.videoIcon.setVisibility(View.VISIBLE);
                } else
                    fileViewHolder.videoIcon.setVisibility(View.GONE);

                // Listeners are replaced on each bind so that they carry this row's item and
                // position.
                fileViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, item, position));


                fileViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        shareFile(item.getPath());
                    }
                });

                fileViewHolder.fullStatusButton.setOnClickListener(
                        new FullStatusClickListener(extension, item));
                fileViewHolder.thumbnail.setOnClickListener(
                        new ThumbnailClickListener(extension, item));

                // The options are set as the manager's defaults before asBitmap creates the
                // builder, which starts from those defaults.
                RequestManager requestManager = Glide.with(this.context);

                requestManager.applyDefaultRequestOptions(options);
                RequestBuilder<Bitmap> bitmapRequest = requestManager.asBitmap();
                bitmapRequest.load(item.getPath());
                bitmapRequest.into(fileViewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void shareFile(String filePath) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(filePath.endsWith(".mp4") ? "video/*" : "image/*");
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".fileprovider", new File(filePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * True only when the file is gone, so the list entry is kept while the file remains.
     */
    final boolean deleteFile(String filePath) {
        // File.delete returns false when nothing was removed. Exceptions such as a
        // SecurityException are logged and also give false.
        try {
            return new File(filePath).delete();
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
            return false;
        }
    }
}
