/*
 * Robolectric tests that drive InterstitialAD through the helpers in AdTestSupport and check three
 * things: the listener callbacks recorded in calls, the reported(...) entries, and the views of
 * the shown dialog. A test loads with load, which waits for the first callback, then shows with
 * showDialog, which waits for onADOpened and returns the dialog's decor view for the views
 * lookups. The position id picks the ad: interstitial_logo, interstitial_big, or no_such_position
 * for none.
 */
package com.vivo.ad.interstitial;

import static com.vivo.ad.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.clickview.ClickButton;
import com.vivo.ad.clickview.ClickImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialADTest {
    /**
     * Synchronized because callbacks may arrive off the test thread while waitFor polls the list;
     * the tests compare it, in order, with callback names.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Before
    public void setUp() {
        activity = newActivity();
    }

    private InterstitialAD load(String posId) throws InterruptedException {
        InterstitialAD ad = new InterstitialAD(activity, posId, recorder(InterstitialADListener.class, calls));
        ad.loadAD();
        // Waits up to 5000 ms for any first callback, onADReceive or onNoAD, and leaves it to the
        // test to assert which one came.
        waitFor(() -> !calls.isEmpty(), 5000);
        return ad;
    }

    private View showDialog(InterstitialAD ad) throws InterruptedException {
        ad.showAD();
        waitFor(() -> calls.contains("onADOpened"), 1000);
        // Reads the dialog from Robolectric's record of the latest dialog, so it must run after
        // showAD, and a later dialog in the same test would replace it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void showsLogoAdReportsClicksAndCloses() throws Exception {
        InterstitialAD ad = load("interstitial_logo");
        assertEquals(List.of("onADReceive"), calls);
        assertTrue(ad.isAdReady());
        assertTrue(reported("kind=load", "token=interstitial-logo-1", "status=1"));

        View dialog = showDialog(ad);
        // Showing uses up the loaded ad, so isAdReady is false again until another loadAD.
        assertFalse(ad.isAdReady());
        assertEquals(List.of("onADReceive", "onADExposure", "onADOpened"), calls);
        List<TextView> texts = views(dialog, TextView.class);
        assertEquals("Weekend ", texts.get(0).getText().toString());
        assertEquals("Hotels and flig", texts.get(1).getText().toString());
        assertTrue(reported("kind=show", "token=interstitial-logo-1"));
        assertTrue(reported("kind=event", "type=SHOW"));

        ClickButton button = views(dialog, ClickButton.class).get(0);
        // Two clicks must give a single onADClicked, so a repeated click on the same shown ad is
        // not passed to the listener again.
        button.performClick();
        button.performClick();
        assertEquals(1, Collections.frequency(calls, "onADClicked"));
        // Robolectric records the started activity instead of launching it, so the click's target
        // URL can be read back from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/interstitial-logo", intent.getDataString());
        assertTrue(reported("kind=click", "token=interstitial-logo-1"));

        // The close control is the dialog's first image.
        views(dialog, ImageView.class).get(0).performClick();
        waitFor(() -> calls.contains("onADClosed"), 1000);
        // onADClosed must come after every callback the clicks produced.
        assertEquals("onADClosed", calls.get(calls.size() - 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bigImageAdShowsOnlyTheImage() throws Exception {
        InterstitialAD ad = load("interstitial_big");
        View dialog = showDialog(ad);
        // The big-image layout holds exactly one clickable image and no text, and a click on that
        // image alone opens the target.
        assertEquals(1, views(dialog, ClickImageView.class).size());
        assertEquals(0, views(dialog, TextView.class).size());
        views(dialog, ClickImageView.class).get(0).performClick();
        assertEquals("https://example.com/interstitial-big",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showWithNothingLoadedDoesNothing() {
        // Built directly instead of through load, so loadAD never runs and nothing is ready.
        InterstitialAD ad = new InterstitialAD(activity, "interstitial_big", recorder(InterstitialADListener.class, calls));
        assertFalse(ad.isAdReady());
        ad.showAD();
        // No dialog may be created and no callback fire, not even onNoAD.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), calls);
    }

    @Test
    public void unreadableCachedImageGivesOnNoAD() throws Exception {
        InterstitialAD ad = load("interstitial_logo");
        // Relies on loadAD having left the ad's image in the cache directory; a one-byte file
        // can't be decoded, so showAD must give onNoAD and open no dialog.
        for (File file : activity.getCacheDir().listFiles()) {
            Files.write(file.toPath(), new byte[]{1});
        }
        ad.showAD();
        // Waits for a second callback after onADReceive.
        waitFor(() -> calls.size() > 1, 1000);
        assertEquals(List.of("onADReceive", "onNoAD"), calls);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noAdGivesOnNoADOnceUntilClosed() throws Exception {
        InterstitialAD ad = load("no_such_position");
        // The second loadAD must not add another onNoAD; waitFor with a condition that never holds
        // simply waits the full 1000 ms so a late callback would show up.
        ad.loadAD();
        waitFor(() -> false, 1000);
        assertEquals(List.of("onNoAD"), calls);
    }
}
