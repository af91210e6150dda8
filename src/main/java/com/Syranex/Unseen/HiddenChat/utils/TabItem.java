/*
 * Immutable pair of a page fragment and its tab title. MainActivity builds the pager from the
 * fragments and labels the tabs with the titles at the same index.
 */
package com.Syranex.Unseen.HiddenChat.utils;

import androidx.fragment.app.Fragment;

/**
 * One page of the main screen: the fragment shown and the title of its tab.
 */
public class TabItem {
    private Fragment fragment;
    private String title;

    public TabItem(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
