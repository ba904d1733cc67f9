/*
 * Uses Robolectric to check that the splash screen, after 3000 ms, opens the welcome screen on a
 * first launch and that the welcome screen's start button leads to login. A second launch opens
 * login directly.
 */
package com.calreren.android;

import com.calreren.android.ui.activity.LoginActivity;
import com.calreren.android.ui.activity.SplashActivity;
import com.calreren.android.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void firstStartShowsWelcomeThenLoginAndLaterStartsGoStraightToLogin() {
        Screens.launch(SplashActivity.class);
        assertNull("the splash waits its three seconds", Screens.nextStarted());
        Screens.advance(3000);
        WelcomeActivity welcome = Screens.follow(WelcomeActivity.class);
        Screens.click(welcome, R.id.btn_start);
        Screens.follow(LoginActivity.class);

        // The second launch runs inside the same test, so whatever the first pass recorded still
        // holds. That lets the splash choose login instead of the welcome screen.
        Screens.launch(SplashActivity.class);
        Screens.advance(3000);
        Screens.follow(LoginActivity.class);
    }
}
