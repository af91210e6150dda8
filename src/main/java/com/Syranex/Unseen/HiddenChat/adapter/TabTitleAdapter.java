/*
 * Declares a three-page pager with empty titles. getItem returns null for every position, with
 * case 0 falling through to case 1.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabTitleAdapter extends FragmentPagerAdapter {
    private final String[] titles = new String[]{"","",""};

    public TabTitleAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

            case 1:
                return null;


            default:
                return null ;
        }
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so only positions 0..2 are valid.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
