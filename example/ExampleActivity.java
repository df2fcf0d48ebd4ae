/*
 * Shows a splash ad in a bare FrameLayout at launch, then, once the splash reports no ad or is
 * dismissed, replaces the screen with a vertical layout holding a banner and loads an interstitial
 * that is shown as soon as it arrives. Each listener callback is printed to standard output with
 * the same prefix, so one run shows the full sequence of ad events.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.ad.banner.BannerADListener;
import com.vivo.ad.banner.BannerView;
import com.vivo.ad.interstitial.InterstitialAD;
import com.vivo.ad.interstitial.InterstitialADListener;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAD;
import com.vivo.ad.splash.SplashADListener;

/**
 * An example host app: a splash ad on launch, then a banner and an interstitial ad. Each listener
 * prints its callbacks.
 */
public class ExampleActivity extends Activity {
    /**
     * Kept in a field because the interstitial's own listener calls showAD on it from onADReceive.
     */
    private InterstitialAD interstitialAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash ad draws into this container, which stays the whole content view until
        // showContent replaces it.
        FrameLayout splashContainer = new FrameLayout(this);
        setContentView(splashContainer);
        new SplashAD(this, splashContainer, "splash", new SplashADListener() {
            public void onNoAD(AdError error) {
                print("splash onNoAD " + error);
                // Both the no-ad path and dismissal lead to the main content, so the app moves on
                // whether or not a splash was shown.
                showContent();
            }

            public void onADPresent() {
                print("splash onADPresent");
            }

            public void onADClicked() {
                print("splash onADClicked");
            }

            public void onADDismissed() {
                print("splash onADDismissed");
                showContent();
            }
        }, 3000);
    }

    private void showContent() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Setting new content discards the splash container together with everything the splash ad
        // added to it.
        setContentView(content);
        content.addView(new BannerView(this, "banner_text", new BannerADListener() {
            public void onADReceive() {
                print("banner onADReceive");
            }

            public void onADExposure() {
                print("banner onADExposure");
            }

            public void onADClicked() {
                print("banner onADClicked");
            }

            public void onADClosed() {
                print("banner onADClosed");
            }

            public void onNoAD(AdError error) {
                print("banner onNoAD " + error);
            }
        }));
        // onADReceive shows the interstitial right away, so it appears as soon as it has loaded.
        interstitialAD = new InterstitialAD(this, "interstitial_logo", new InterstitialADListener() {
            public void onADReceive() {
                print("interstitial onADReceive");
                interstitialAD.showAD();
            }

            public void onNoAD(AdError error) {
                print("interstitial onNoAD " + error);
            }

            public void onADOpened() {
                print("interstitial onADOpened");
            }

            public void onADExposure() {
                print("interstitial onADExposure");
            }

            public void onADClicked() {
                print("interstitial onADClicked");
            }

            public void onADClosed() {
                print("interstitial onADClosed");
            }
        });
        // Loading starts only after the field is assigned, so a callback triggered by loadAD finds
        // interstitialAD set.
        interstitialAD.loadAD();
    }

    private static void print(String message) {
        System.out.println("example: " + message);
    }
}
