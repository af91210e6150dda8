package com.Syranex.Unseen.HiddenChat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.adapter.MainPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Three-tab screen over MainPagerAdapter. StatusTabListener swaps the tab icons.
 */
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
        // Throws if setSupportActionBar did not install an action bar.
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
        this.viewPager = (ViewPager) findViewById(R.id.my_viewpager_status);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 1);
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(mainPagerAdapter);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_status);
        // myPosition is never changed here, so the posted task always selects the first tab.
        Ref.IntRef myPosition = new Ref.IntRef();
        ViewPager viewPager3 = this.viewPager;
        if (viewPager3 != null) {
            viewPager3.setCurrentItem(0);
        }
        // Posted so it runs after onCreate returns, when setupWithViewPager has already created
        // the tabs.
        tabLayout.post(() -> {
            TabLayout.Tab tab = tabLayout.getTabAt(myPosition.element);
            Intrinsics.checkNotNull(tab);
            tab.select();
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // it. The adapter needs at least three pages, or getTabAt(2) returns null and checkNotNull
        // throws.
        tabLayout.setupWithViewPager(this.viewPager);
        TabLayout.Tab imageTab = tabLayout.getTabAt(0);
        Intrinsics.checkNotNull(imageTab);
        imageTab.setCustomView(R.layout.tab_image_selected);
        TabLayout.Tab videoTab = tabLayout.getTabAt(1);
        Intrinsics.checkNotNull(videoTab);
        videoTab.setCustomView(R.layout.tab_video_selevted);
        TabLayout.Tab statusTab = tabLayout.getTabAt(2);
        Intrinsics.checkNotNull(statusTab);
        statusTab.setCustomView(R.layout.tab_status_main);
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        Intrinsics.checkNotNull(firstTab);
        View firstView = firstTab.getCustomView();
        Intrinsics.checkNotNull(firstView);
        // Each id must exist in its tab layout. A null here makes onTabSelected throw on the first
        // tab change.
        ImageView imageView = (ImageView) firstView.findViewById(R.id.imgview);
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        Intrinsics.checkNotNull(secondTab);
        View secondView = secondTab.getCustomView();
        Intrinsics.checkNotNull(secondView);
        ImageView imageView2 = (ImageView) secondView.findViewById(R.id.imgview11);
        TabLayout.Tab thirdTab = tabLayout.getTabAt(2);
        Intrinsics.checkNotNull(thirdTab);
        View thirdView = thirdTab.getCustomView();
        Intrinsics.checkNotNull(thirdView);
        ImageView imageView3 = (ImageView) thirdView.findViewById(R.id.status_img);
        tabLayout.setTabRippleColor(getResources().getColorStateList(R.color.transp));

        // Icons change only on selection events. Until then they come from the custom tab layouts.
        tabLayout.addOnTabSelectedListener(new StatusTabListener(imageView,  this,  imageView2
               ,  imageView3));
    }
}
