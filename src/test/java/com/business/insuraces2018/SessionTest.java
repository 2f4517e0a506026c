package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.business.insuraces2018.activitys.LoginActivity;
import com.business.insuraces2018.activitys.SplashScreenActivity;
import com.business.insuraces2018.utils.mApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends AppTest {

    @Test
    public void splashLoggedOutOpensLoginAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        // Robolectric runs a started animation to its end at once, moving the clock by 5 s.
        splash.findViewById(R.id.ivRotate).clearAnimation();
        advance(2_900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        advance(200);
        nextStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginStoresTheSession() {
        login();
        assertEquals("Demo User", mApp.getUserName());
        assertEquals("1500", mApp.getBalance());
        assertFalse(mApp.getToken().isEmpty());
    }
}
