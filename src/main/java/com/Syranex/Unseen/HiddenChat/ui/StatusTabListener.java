/*
 * Swaps the icons of the three status tabs (images, video, download) when the selection changes.
 * The selected tab gets its active drawable and the others their normal ones. StatusActivity
 * builds it with the ImageViews it pulled from each tab's custom view.
 */
package com.Syranex.Unseen.HiddenChat.ui;

import android.widget.ImageView;

import com.Syranex.Unseen.HiddenChat.R;
import com.google.android.material.tabs.TabLayout;

public final class StatusTabListener implements TabLayout.OnTabSelectedListener {
    final ImageView imageView;
    final StatusActivity statusActivity;
    final ImageView imageView2;
    final ImageView imageView3;

    StatusTabListener(ImageView imageView, StatusActivity statusActivity, ImageView imageView2
            , ImageView imageView3) {
        this.imageView = imageView;
        this.statusActivity = statusActivity;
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
        // Every branch sets all three icons. For example, position 2 gives imgs_normal,
        // video_normal and downloada. Any other position leaves the current icons unchanged.
        if (tab.getPosition() == 0) {
            this.imageView.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.img_act));
            this.imageView2.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.video_normal));
            this.imageView3.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.download_norma));
        } else if (tab.getPosition() == 1) {
            this.imageView.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.imgs_normal));
            this.imageView2.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.video_active));
            this.imageView3.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.download_norma));
        } else if (tab.getPosition() == 2) {
            this.imageView.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.imgs_normal));
            this.imageView2.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.video_normal));
            // The third tab uses download drawables here, whereas the gallery listener uses audio
            // drawables for its third tab.
            this.imageView3.setImageDrawable(this.statusActivity.getResources().getDrawable(R.drawable.downloada));
        }
    }
}
