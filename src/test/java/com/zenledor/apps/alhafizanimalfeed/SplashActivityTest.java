/*
 * Checks that the splash waits three seconds before leaving. After 2.9 s of main-looper time
 * nothing has started. After another 100 ms EmailConfirmActivity is started and the splash is
 * finishing. peekNextStartedActivity leaves the intent queued for the later get.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppHarness {

    @Test
    public void opensTheEmailScreenAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(EmailConfirmActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
