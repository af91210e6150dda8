/*
 * Shows status images from a caller-supplied list of MediaItem paths in a grid, with two actions
 * per cell. A tap on the thumbnail starts clogx_ImagesActvtyStnd with the path in the
 * "StringIneed" extra, and the save button copies the file. saveFile is a package-level static
 * method, so VideoAdapter shares the same copy routine and target folder. Glide loads the
 * thumbnails directly from the path.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.MediaItem;
import com.Syranex.Unseen.HiddenChat.ui.clogx_ImagesActvtyStnd;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Status images in a grid. A tap opens the image viewer; the save button copies the file into the
 * StatusSaverClogic folder that the Downloads tab lists.
 */
public class StatusImagesAdapter extends RecyclerView.Adapter<StatusImagesAdapter.ImageViewHolder> {
    private Context context;
    private ArrayList<MediaItem> items;

    public StatusImagesAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        Button saveButton;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.status_image_thumb);
            saveButton = itemView.findViewById(R.id.status_image_save);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_status_image, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        // Glide.with(context) ties each load to that context's lifecycle, and into() on a recycled
        // view cancels its earlier load, so fast scrolling does not leave a stale image.
        Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        // Listeners are set on every bind, so a recycled holder acts on the item now at its
        // position, which is captured in the final item.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, clogx_ImagesActvtyStnd.class);
                intent.putExtra("StringIneed", item.getPath());
                context.startActivity(intent);
            }
        });
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFile(context, item.getPath());
            }
        });
    }

    /**
     * Copies the file under its own name into StatusSaverClogic, the folder DownloadsFragment
     * reads. VideoAdapter saves through it too.
     */
    static void saveFile(Context context, String path) {
        // The target folder is at the root of shared external storage. mkdirs returns false when
        // the folder already exists; that result is ignored and the copy goes on.
        File folder = new File(Environment.getExternalStorageDirectory(), "StatusSaverClogic");
        folder.mkdirs();
        File source = new File(path);
        // The copy keeps the source file name, so saving the same status twice overwrites the
        // earlier copy instead of adding a second file.
        File target = new File(folder, source.getName());
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            // The file is copied in 8192-byte chunks until read returns -1 at the end of the file.
            // For example, a 20000-byte file takes reads of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            Toast.makeText(context, R.string.main_status_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("StatusImagesAdapter", "saveFile: " + e);
            Toast.makeText(context, R.string.main_status_not_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
