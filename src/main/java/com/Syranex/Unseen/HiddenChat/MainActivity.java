/*
 * Builds the main screen: a ViewPager of six conversation-list fragments with a TabLayout above
 * it, and five buttons that each start a screen. The tab list is built once in onCreate, and its
 * order gives both the page order and the tab titles, so pages and titles stay matched by index.
 * open links one control id to one class started through an Intent.
 */
package com.Syranex.Unseen.HiddenChat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Syranex.Unseen.HiddenChat.Fragments.AllMessagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.InstaMessagesFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.MessengerFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.SignalrChatListFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.TelegramChatListFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.WhatsAppFragment;
import com.Syranex.Unseen.HiddenChat.Fragments.clogx_GalryVidosFragmnt;
import com.Syranex.Unseen.HiddenChat.Fragments.clogx_audioListFragment;
import com.Syranex.Unseen.HiddenChat.adapter.FragmentListPagerAdapter;
import com.Syranex.Unseen.HiddenChat.ui.SettingsActivity;
import com.Syranex.Unseen.HiddenChat.ui.StatusActivity;
import com.Syranex.Unseen.HiddenChat.ui.clogx_AboutUsActivity;
import com.Syranex.Unseen.HiddenChat.utils.TabItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Main screen: one tab per conversation list, and buttons that open the status saver, the
 * WhatsApp videos, the voice notes, Settings and About.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // The order matters: index 0 is the combined list, and the rest follow the listener's type
        // order of 1, 2, 3, 7 and 8.
        ArrayList<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(new AllMessagesFragment(), getString(R.string.main_tab_all)));
        tabItems.add(new TabItem(new WhatsAppFragment(), getString(R.string.main_tab_whatsapp)));
        tabItems.add(new TabItem(new MessengerFragment(), getString(R.string.main_tab_messenger)));
        tabItems.add(new TabItem(new InstaMessagesFragment(), getString(R.string.main_tab_instagram)));
        tabItems.add(new TabItem(new TelegramChatListFragment(), getString(R.string.main_tab_telegram)));
        tabItems.add(new TabItem(new SignalrChatListFragment(), getString(R.string.main_tab_signal)));

        ViewPager viewPager = findViewById(R.id.main_viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and the
        // neighbouring pages the adapter keeps stay at STARTED. Work a page does in onResume
        // therefore runs only for the tab on screen.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabItems));
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        // setupWithViewPager builds the tabs from the adapter, which gives no titles, so the titles
        // are set after it.
        tabLayout.setupWithViewPager(viewPager);
        // The indexes line up because the adapter was built from this same tabItems list. getTabAt
        // returns null only for an index past the tab count.
        for (int i = 0; i < tabItems.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(tabItems.get(i).getTitle());
            }
        }

        open(R.id.main_btn_status, StatusActivity.class);
        // Both classes are started through an Intent, so the manifest must declare them as
        // activities.
        open(R.id.main_btn_videos, clogx_GalryVidosFragmnt.class);
        open(R.id.main_btn_voice, clogx_audioListFragment.class);
        open(R.id.main_btn_settings, SettingsActivity.class);
        open(R.id.main_btn_about, clogx_AboutUsActivity.class);
    }

    /** A tap on the control opens that screen. */
    private void open(int controlId, final Class<?> screen) {
        findViewById(controlId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is captured as final, so each listener starts its own class.
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
