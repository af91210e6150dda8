/*
 * Asks for confirmation before deleting one downloaded file. "Yes" hands this listener to
 * DeleteConfirmListener, which reads the adapter, item and position stored here; "No" only
 * dismisses the dialog.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Syranex.Unseen.HiddenChat.model.MediaItem;

class DeleteClickListener implements View.OnClickListener {
    final DownloadedFilesAdapter adapter;
    final MediaItem item;
    /**
     * Position from bind time; the confirm step removes the list entry at this index.
     */
    final int position;

    DeleteClickListener(DownloadedFilesAdapter adapter, MediaItem mediaItem, int i) {
        this.adapter = adapter;
        this.item = mediaItem;
        this.position = i;
    }

    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle("Delete this file?");
        builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
