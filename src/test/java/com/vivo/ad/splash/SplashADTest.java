/*
 * Robolectric tests for SplashAD, which starts fetching as soon as it is constructed and puts the
 * ad, with a skip TextView that counts down, into container. The countdown and the fetch timeout
 * are checked at exact points reached by stepping time with idleFor, while waitFor is used where
 * the test needs the server's answer. Callbacks are recorded in calls, and the show, skip and
 * click reports are checked with reported.
 */
package com.vivo.ad.splash;

import static com.vivo.ad.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.AdBase;
import com.vivo.ad.clickview.ClickImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class SplashADTest {
    /**
     * Synchronized because callbacks may arrive off the test thread while waitFor polls it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = newActivity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void show(String posId, int fetchDelay) throws InterruptedException {
        // The instance is not kept: construction alone starts the fetch, and everything after is
        // observed through calls and the container's children.
        new SplashAD(activity, container, posId, recorder(SplashADListener.class, calls), fetchDelay);
        waitFor(() -> !calls.isEmpty(), 5000);
    }

    private TextView skipView() {
        // The skip control is the first TextView in the container; its text is a skip label
        // followed by the seconds left.
        return views(container, TextView.class).get(0);
    }

    @Test
    public void showsAdWithCountdownUntilItEnds() throws Exception {
        show("splash", 3000);
        assertEquals(List.of("onADPresent"), calls);
        assertEquals(1, views(container, ClickImageView.class).size());
        // With a 3000 ms display time the countdown starts at 3, drops by one every 1000 ms and
        // dismisses the ad at 0.
        assertEquals("跳过 3", skipView().getText().toString());
        assertTrue(reported("kind=show", "token=splash-1"));
        assertTrue(reported("kind=event", "type=SHOW"));
        idleFor(1000);
        assertEquals("跳过 2", skipView().getText().toString());
        idleFor(1000);
        idleFor(1000);
        assertEquals("跳过 0", skipView().getText().toString());
        assertEquals(List.of("onADPresent", "onADDismissed"), calls);
        // The fetch timeout was cancelled once the ad showed.
        idleFor(5000);
        assertEquals(List.of("onADPresent", "onADDismissed"), calls);
    }

    @Test
    public void skipDismissesAndReportsTheTimeShown() throws Exception {
        show("splash", 3000);
        skipView().performClick();
        // Running the idle step lets the first click take effect, so the second click hits an
        // already dismissed ad and must add nothing; the further 3000 ms shows the countdown adds
        // no second onADDismissed either.
        idleFor(0);
        skipView().performClick();
        idleFor(3000);
        assertEquals(List.of("onADPresent", "onADDismissed"), calls);
        // Only the presence of a duration field is checked, not its value.
        assertTrue(reported("kind=skip", "token=splash-1", "duration="));
    }

    @Test
    public void clickOpensTargetReportsAndDismisses() throws Exception {
        show("splash", 3000);
        views(container, ClickImageView.class).get(0).performClick();
        // The dismissal is checked only after idleFor(0), and onADClicked must come before
        // onADDismissed.
        idleFor(0);
        assertEquals(List.of("onADPresent", "onADClicked", "onADDismissed"), calls);
        assertEquals("https://example.com/splash", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(reported("kind=click", "token=splash-1"));
        assertTrue(reported("type=CLICK"));
    }

    @Test
    public void noAdGivesOneOnNoAD() throws Exception {
        show("no_such_position", 3000);
        // Idling past the timeout must add no second onNoAD, and the container must stay empty.
        idleFor(5000);
        assertEquals(List.of("onNoAD"), calls);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adArrivingAfterTheClampedTimeoutIsNotShown() throws Exception {
        // A separate server whose answer is delayed is put in through the system property, and the
        // finally block restores the shared SERVER so later tests use it again.
        AdServerStub slow = start(1000);
        System.setProperty(AdBase.SERVER_PROPERTY, slow.getUrl());
        try {
            // 1000 ms is clamped to 3000 ms.
            new SplashAD(activity, container, "splash", recorder(SplashADListener.class, calls), 1000);
            // Nothing may fire at 2999 ms and onNoAD must fire at exactly 3000 ms, which shows the
            // 1000 ms fetch delay was raised to 3000.
            idleFor(2999);
            assertEquals(List.of(), calls);
            idleFor(1);
            assertEquals(List.of("onNoAD"), calls);
            // Waits in real time so the delayed answer can arrive; it must be dropped, adding no
            // callback and no view.
            waitFor(() -> false, 2500);
            assertEquals(List.of("onNoAD"), calls);
            assertEquals(0, container.getChildCount());
        } finally {
            System.setProperty(AdBase.SERVER_PROPERTY, SERVER.getUrl());
            slow.stop();
        }
    }
}
