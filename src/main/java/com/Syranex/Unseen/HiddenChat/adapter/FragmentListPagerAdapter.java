/*
 * Serves pager pages from a list of TabItem, one page per item, taking each page's fragment from
 * getFragment. FragmentPagerAdapter asks getItem only for positions whose fragment it does not
 * already hold, and the list order fixes the page order.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Syranex.Unseen.HiddenChat.utils.TabItem;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TabItem> items;

    public FragmentListPagerAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<TabItem> items) {
        super(fm, behavior);
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return items.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
