/*
 * Swaps the icons of the three gallery tabs (images, video, audio) when the selection changes. The
 * selected tab gets its active drawable and the other two get their normal drawables. The gallery
 * activity builds it after attaching custom tab views, and passes in the three icon ImageViews and
 * itself so the listener can reach resources.
 */
package com.Syranex.Unseen.HiddenChat.ui;

import android.widget.ImageView;

import com.Syranex.Unseen.HiddenChat.R;
import com.google.android.material.tabs.TabLayout;

public final class GalleryTabListener implements TabLayout.OnTabSelectedListener {
    final ImageView imageView;
    /**
     * Used only to reach getResources() when loading drawables; the listener holds this reference
     * for as long as the TabLayout keeps it.
     */
    final clogx_GallryActvty clogx_gallryActvty;
    final ImageView imageView2;
    final ImageView imageView3;

    GalleryTabListener(ImageView imageView, clogx_GallryActvty clogx_gallryActvty, ImageView imageView2
            , ImageView imageView3) {
        this.imageView = imageView;
        this.clogx_gallryActvty = clogx_gallryActvty;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each branch sets all three icons, so exactly one shows as active after any selection.
        // For example, selecting position 1 gives imgs_normal, video_active and audio_normal. A
        // position outside 0–2 falls through and leaves the icons as they were.
        if (tab.getPosition() == 0) {
            this.imageView.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.img_act));
            this.imageView2.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.video_normal));
            this.imageView3.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.audio_normal));
        } else if (tab.getPosition() == 1) {
            this.imageView.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.imgs_normal));
            this.imageView2.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.video_active));
            this.imageView3.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.audio_normal));
        } else if (tab.getPosition() == 2) {
            this.imageView.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.imgs_normal));
            this.imageView2.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.video_normal));
            this.imageView3.setImageDrawable(this.clogx_gallryActvty.getResources().getDrawable(R.drawable.audio_act));
        }
    }
}
