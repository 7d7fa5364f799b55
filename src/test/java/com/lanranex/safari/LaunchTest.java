package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.lanranex.safari.ui.activity.Intro;
import com.lanranex.safari.ui.activity.SplashActivity;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstLaunchRegistersTheDeviceAndOpensIntro() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertNotNull(splash.findViewById(R.id.iv_anim).getAnimation());
        TestSupport.waitFor(() -> !SharedPreference.getStringValue(splash, SharedPreference.KEY_ACCESS_TOKEN).isEmpty());
        TestSupport.idleFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreference.getIntroScreen(splash));
    }
}
