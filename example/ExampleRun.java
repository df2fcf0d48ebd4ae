package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.ad.AdBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.AdServerStub;

/**
 * Runs the example host under Robolectric, against the stand-in ad server with the sample ads of
 * stubs/ads, for ten seconds of the app's time.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AdServerStub server = new AdServerStub(new File("stubs/ads"), 0, 0);
        // Set before the activity is built. The library reads this property on every request, so
        // the first splash request already goes to this server.
        System.setProperty(AdBase.SERVER_PROPERTY, server.getUrl());
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // 100 steps of 100 ms give 10 s of looper time, well past the 3000 ms splash limit.
        for (int i = 0; i < 100; i++) {
            // Real pauses let the ad server answer between steps of the app's clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop();
    }
}
