/*
 * Robolectric tests for the banner: each test opens a fresh activity, attaches a banner with a
 * recording listener, runs the main looper's fake clock, and waits in real time for the server's
 * replies and reports. They check callback order, the views shown for text and image ads, a single
 * onADClicked for repeated clicks, closing, no-ad and unreachable-server handling, the 30 second
 * refresh floor and pausing on lost focus.
 */
package com.vivo.ad.banner;

import static com.vivo.ad.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.AdBase;
import com.vivo.ad.clickview.ClickButton;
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
public class BannerViewTest {
    /**
     * Callback names in arrival order; the assertions compare it with exact lists.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Before
    public void setUp() {
        activity = newActivity();
    }

    /**
     * Advances the fake clock one second to start the first load, then waits up to five real
     * seconds for exposure or no ad; it returns even on timeout, leaving the assertions to fail.
     */
    private BannerView show(String posId) throws InterruptedException {
        BannerView banner = new BannerView(activity, posId, recorder(BannerADListener.class, calls));
        activity.setContentView(banner);
        // The first load starts one second after the banner is attached.
        idleFor(1000);
        waitFor(() -> !calls.isEmpty() && (calls.contains("onADExposure") || calls.contains("onNoAD")), 5000);
        return banner;
    }

    @Test
    public void showsTextAdReportsClicksAndCloses() throws Exception {
        BannerView banner = show("banner_text");
        assertEquals(List.of("onADReceive", "onADExposure"), calls);
        List<TextView> texts = views(banner, TextView.class);
        // In tree order the expected title and description are the second and third TextViews.
        assertEquals("Fresh Fr", texts.get(1).getText().toString());
        assertEquals("Order today and", texts.get(2).getText().toString());
        ClickButton button = views(banner, ClickButton.class).get(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        // reported polls the server's report log for up to five seconds until one entry contains
        // every given part.
        assertTrue(reported("kind=show", "token=banner-text-1"));
        assertTrue(reported("kind=event", "type=SHOW"));
        assertTrue(reported("kind=load", "status=1"));

        // Two clicks: the listener hears only one, but each click starts an ACTION_VIEW for the
        // target URL, as the loop below checks.
        button.performClick();
        button.performClick();
        assertEquals(1, Collections.frequency(calls, "onADClicked"));
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://example.com/banner-text", intent.getDataString());
        }
        assertTrue(reported("kind=click", "token=banner-text-1"));
        // The click event is expected to carry x=0 and y=0.
        assertTrue(reported("type=CLICK", "x=0", "y=0"));

        // The close button is the first ImageView after the full-size image.
        views(banner, ImageView.class).get(1).performClick();
        assertEquals("onADClosed", calls.get(calls.size() - 1));
        // Closing leaves the banner with no child views.
        assertEquals(0, banner.getChildCount());
        assertTrue(reported("kind=close", "token=banner-text-1"));
    }

    @Test
    public void imageAdShowsOnlyTheImage() throws Exception {
        BannerView banner = show("banner_image");
        assertEquals(List.of("onADReceive", "onADExposure"), calls);
        assertEquals(View.VISIBLE, views(banner, ClickImageView.class).get(0).getVisibility());
        // For an image ad the button is GONE while the second TextView is only INVISIBLE.
        assertEquals(View.GONE, views(banner, ClickButton.class).get(0).getVisibility());
        assertEquals(View.INVISIBLE, views(banner, TextView.class).get(1).getVisibility());
    }

    @Test
    public void noAdGivesOneOnNoADEachRefreshCycle() throws Exception {
        // The server has no ad for this position, so the first cycle ends in onNoAD with the first
        // child hidden.
        BannerView banner = show("no_such_position");
        assertEquals(List.of("onNoAD"), calls);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        // Thirty seconds of fake time bring exactly one more cycle, hence two onNoAD calls.
        idleFor(30000);
        assertTrue(waitFor(() -> calls.size() == 2, 5000));
        assertEquals(List.of("onNoAD", "onNoAD"), calls);
    }

    @Test
    public void unreachableServerGivesOnNoAD() throws Exception {
        // A server started and then stopped gives a URL nothing answers on; the finally block
        // restores the shared server's URL for the tests that follow.
        AdServerStub stopped = start(0);
        stopped.stop();
        System.setProperty(AdBase.SERVER_PROPERTY, stopped.getUrl());
        try {
            show("banner_text");
            assertEquals(List.of("onNoAD"), calls);
        } finally {
            System.setProperty(AdBase.SERVER_PROPERTY, SERVER.getUrl());
        }
    }

    @Test
    public void refreshIntervalHasAThirtySecondFloor() throws Exception {
        BannerView banner = new BannerView(activity, "banner_image", recorder(BannerADListener.class, calls));
        // A 10 second refresh is asked for, yet the next main-looper task is expected exactly
        // 30000 ms after the current uptime.
        banner.setRefresh(10);
        activity.setContentView(banner);
        idleFor(1000);
        assertTrue(waitFor(() -> calls.contains("onADExposure"), 5000));
        assertEquals(SystemClock.uptimeMillis() + 30000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void lostFocusPausesReloadingUntilItReturns() throws Exception {
        BannerView banner = show("banner_image");
        // Without focus, 31 fake seconds bring no new callbacks within half a real second; after
        // focus returns, one more second brings a second receive and exposure pair.
        banner.onWindowFocusChanged(false);
        idleFor(31000);
        assertFalse(waitFor(() -> calls.size() > 2, 500));
        banner.onWindowFocusChanged(true);
        idleFor(1000);
        assertTrue(waitFor(() -> calls.size() == 4, 5000));
        assertEquals(List.of("onADReceive", "onADExposure", "onADReceive", "onADExposure"), calls);
    }
}
