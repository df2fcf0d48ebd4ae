package com.vivo.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AdServerStub;

/**
 * Starts the stand-in ad server on the sample ads of stubs/ads and points the library at it.
 */
public class AdTestSupport {
    /**
     * Started once, when the class loads. This field must come before the static block, which
     * reads it.
     */
    public static final AdServerStub SERVER = start(0);

    static {
        System.setProperty(AdBase.SERVER_PROPERTY, SERVER.getUrl());
    }

    public static AdServerStub start(long delayMillis) {
        try {
            // Only the last argument varies, the server's delay in milliseconds.
            return new AdServerStub(new File("stubs/ads"), 0, delayMillis);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new shown activity, with the reports of earlier tests cleared. */
    public static Activity newActivity() {
        // Reports on the shared server outlive each test, so they are cleared first.
        SERVER.reports.clear();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener that records the name of each callback. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // Every method returns null. That suits void listener methods, but would fail for a
        // primitive return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    /** Runs the main looper, advancing its clock by the given time, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long realMillis) throws InterruptedException {
        // idle() runs only tasks already due and does not move the looper clock; idleFor does
        // that. The 10 ms sleeps give worker threads and the server time to answer.
        for (long end = System.currentTimeMillis() + realMillis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public static void idleFor(long fakeMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fakeMillis));
    }

    public static boolean reported(String... parts) throws InterruptedException {
        // Copied before streaming because server threads add reports concurrently.
        return waitFor(() -> new ArrayList<>(SERVER.reports).stream()
                .anyMatch(r -> List.of(parts).stream().allMatch(r::contains)), 5000);
    }

    /** The views of a type under root, in tree order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
