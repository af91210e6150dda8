/*
 * Feeds a three-page pager: page 0 builds an ImagesFragment, page 1 a VideosFragment and any other
 * position a DownloadsFragment.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Syranex.Unseen.HiddenChat.Fragments.media.DownloadsFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.media.ImagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.media.VideosFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Three empty titles, one per page; only positions 0..2 index into this array.
     */
    private String[] titles = new String[]{ "","",""};

    public MainPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ImagesFragment();
        } else if (position == 1) {
            return new VideosFragment();
        } else {
            return new DownloadsFragment();
        }
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Must match the length of titles, since getPageTitle indexes it directly.
        return 3  ;
    }


}
