/*
 * Gallery screen with image, video and audio tabs over a ViewPager fed by TabTitleAdapter. The
 * "val" extra in the launching intent chooses the starting page. onCreate binds the pager,
 * rebuilds the tabs with custom icon views and pulls out their ImageViews. GalleryTabListener then
 * swaps those icons on each selection. A posted task selects the starting tab after the tabs
 * exist.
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
import com.Syranex.Unseen.HiddenChat.adapter.TabTitleAdapter;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class clogx_GallryActvty extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activtyclogx_gaelrry);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        this.toolbar= myToolbar;
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        this.viewPager = (ViewPager) findViewById(R.id.my_viewpager);
        TabTitleAdapter tabTitleAdapter = new TabTitleAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(tabTitleAdapter);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // getExtras() is null when the intent carries no extras, so obj falls back to null and the
        // first page is used.
        Bundle extras = getIntent().getExtras();
        Object obj;
        if (extras != null) {
            obj = extras.get("val");
        } else {
            obj = null;
        }

        Ref.IntRef myPosition = new Ref.IntRef();
        // areEqual calls equals against a boxed Integer, so only an Integer extra matches. The
        // mapping is val 1 → page 0, 2 → page 1, 3 → page 2. A Long 1, a missing extra or any
        // other value leaves myPosition at 0 and does not move the pager.
        if (Intrinsics.areEqual(obj, 1)) {
            ViewPager viewPager3 = this.viewPager;
            if (viewPager3 != null) {
                viewPager3.setCurrentItem(0);
            }
            myPosition.element = 0;
        } else if (Intrinsics.areEqual(obj, 2)) {
            myPosition.element = 1;
            ViewPager viewPager4 = this.viewPager;
            if (viewPager4 != null) {
                viewPager4.setCurrentItem(1);
            }
        } else if (Intrinsics.areEqual(obj, 3)) {
            myPosition.element = 2;
            ViewPager viewPager5 = this.viewPager;
            if (viewPager5 != null) {
                viewPager5.setCurrentItem(2);
            }
        }
        // Selecting through the tab as well as the pager runs the listener, so the starting tab's
        // icon turns active. Because the task is posted, it runs after setupWithViewPager has
        // built the tabs.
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
        TabLayout.Tab audioTab = tabLayout.getTabAt(2);
        audioTab.setCustomView(R.layout.tab_audio_selected);
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        View firstView = firstTab.getCustomView();
        ImageView imageView = (ImageView) firstView.findViewById(R.id.imgview);
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        View secondView = secondTab.getCustomView();
        ImageView imageView2 = (ImageView) secondView.findViewById(R.id.imgview11);
        TabLayout.Tab thirdTab = tabLayout.getTabAt(2);
        View thirdView = thirdTab.getCustomView();
        // Each custom layout has its own ImageView id, so a layout change must keep these ids, or
        // findViewById returns null and the listener fails on its first selection.
        ImageView imageView3 = (ImageView) thirdView.findViewById(R.id.imgview31);
        tabLayout.setTabRippleColor(getResources().getColorStateList(R.color.transp));

        // The activity is passed in only so the listener can load drawables through its resources.
        tabLayout.addOnTabSelectedListener(new GalleryTabListener(imageView, this, imageView2,imageView3));
    }
}
