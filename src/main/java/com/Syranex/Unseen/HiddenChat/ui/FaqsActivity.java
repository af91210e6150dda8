/*
 * Shows the FAQ layout; tapping the back layout closes the screen.
 */
package com.Syranex.Unseen.HiddenChat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.ViewIds;

public final class FaqsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        ((LinearLayout) FaqsActivity.this.findViewById(ViewIds.backLayout)).setOnClickListener(
            (View v) -> {
                // Finishing removes this activity from the back stack, so the user returns to the
                // screen that opened it.
                FaqsActivity.this.finish();
            }
        );
    }
}
