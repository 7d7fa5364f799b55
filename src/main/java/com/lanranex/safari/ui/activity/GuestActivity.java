package com.lanranex.safari.ui.activity;

import android.os.Bundle;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.utils.BaseActivity;

/**
 * Home of a reader who has not signed in: sign in, or read the free books.
 */
public class GuestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);
        findViewById(R.id.tv_login).setOnClickListener(view -> {
            startActivity(LoginActivity.class);
            activityEntryAnimation();
        });
        findViewById(R.id.tv_free_books).setOnClickListener(view -> {
            startActivity(FreeBookActivity.class);
            activityEntryAnimation();
        });
    }
}
