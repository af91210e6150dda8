package com.Syranex.Unseen.HiddenChat.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * The stored counter is read, incremented and saved. Only when it reaches exactly 2 is it set
     * back to 1. Every "Yes" deletes the file, whatever the counter holds, and removes the entry
     * once the file is gone.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.deleteClickListener.adapter.deleteCount = this.deleteClickListener.adapter.prefs.getInt("adCounterDel", 0);
        this.deleteClickListener.adapter.deleteCount++;
        this.deleteClickListener.adapter.prefs.edit().putInt("adCounterDel", this.deleteClickListener.adapter.deleteCount).apply();
        if (this.deleteClickListener.adapter.deleteCount == 2) {
            this.deleteClickListener.adapter.deleteCount--;
            this.deleteClickListener.adapter.prefs.edit().putInt("adCounterDel", this.deleteClickListener.adapter.deleteCount).apply();
        }
        if (this.deleteClickListener.adapter.deleteFile(this.deleteClickListener.item.getPath())) {
            // Removes the entry at the index captured at bind time.
            this.deleteClickListener.adapter.files.remove(this.deleteClickListener.position);
            this.deleteClickListener.adapter.notifyDataSetChanged();
        }
    }
}
