/*
 * Status screen: a ViewPager fed by MainPagerAdapter, with a TabLayout bound to it. The tabs get
 * custom icon views for images, video and the third status page. onCreate binds the pager,
 * rebuilds the tabs, then looks up each tab's ImageView. It hands those views to
 * StatusTabListener, which switches them between active and normal drawables as tabs are selected.
 * The code assumes the adapter supplies at least three pages.
 */
package com.Syranex.Unseen.HiddenChat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.adapter.MainPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Ref;

public final class StatusActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        this.toolbar= myToolbar;
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        this.viewPager = (ViewPager) findViewById(R.id.my_viewpager_status);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to RESUMED;
        // neighbouring pages created by the adapter stay at STARTED.
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(mainPagerAdapter);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_status);
        // IntRef lets the posted lambda read a mutable int. Its element starts at 0 and is never
        // changed here, so the posted task always selects the first tab.
        Ref.IntRef myPosition = new Ref.IntRef();
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(0);
        }
        // The runnable is queued now but runs only after onCreate returns, so it sees the tabs
        // that setupWithViewPager creates below.
        tabLayout.post(() -> {
            TabLayout.Tab tab = tabLayout.getTabAt(myPosition.element);
            tab.select();
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // it. The adapter needs at least three pages, or getTabAt(2) returns null and
        // setCustomView throws.
        tabLayout.setupWithViewPager(this.viewPager);
        TabLayout.Tab imageTab = tabLayout.getTabAt(0);
        imageTab.setCustomView(R.layout.tab_image_selected);
        TabLayout.Tab videoTab = tabLayout.getTabAt(1);
        videoTab.setCustomView(R.layout.tab_video_selevted);
        TabLayout.Tab statusTab = tabLayout.getTabAt(2);
        statusTab.setCustomView(R.layout.tab_status_main);
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        View firstView = firstTab.getCustomView();
        ImageView imageView = (ImageView) firstView.findViewById(R.id.imgview);
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        View secondView = secondTab.getCustomView();
        ImageView imageView2 = (ImageView) secondView.findViewById(R.id.imgview11);
        TabLayout.Tab thirdTab = tabLayout.getTabAt(2);
        View thirdView = thirdTab.getCustomView();
        ImageView imageView3 = (ImageView) thirdView.findViewById(R.id.status_img);
        // A transparent ripple colour removes the touch ripple, leaving the icon swap as the only
        // selection feedback.
        tabLayout.setTabRippleColor(getResources().getColorStateList(R.color.transp));

        // The listener is added after the custom views exist, because its constructor needs their
        // ImageViews.
        tabLayout.addOnTabSelectedListener(new StatusTabListener(imageView,  this,  imageView2
               ,  imageView3));
    }
}
