package com.lanranex.safari.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.SharedPreference;

/**
 * Intro screen. Tapping the what's new text opens the home page for a logged in user or the guest page otherwise.
 */
public class Intro extends BaseActivity {
    TextView tv_whats_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        tv_whats_new = findViewById(R.id.tv_whats_new);
        tv_whats_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag picks the next screen. Finishing removes the intro from the back
                // stack, so Back does not return to it.
                Intro.this.startActivity((SharedPreference.getBooleanValue(Intro.this, SharedPreference.KEY_ISLOGIN)) ? MainActivity.class : GuestActivity.class);
                Intro.this.activityEntryAnimation();
                Intro.this.finish();
            }
        });
    }
}
