/*
 * Shared base for each ad type. It builds a GET request for a position's ads from the server URL
 * and the subclass's type, style and timing values, parses the JSON reply on a worker thread, and
 * hands the result to onAdsLoaded or onAdError on the main thread. Subclasses then download
 * material through MaterialLoader, send show, click, event, close, skip and load reports as
 * fire-and-forget GETs, and open an ad's target URL. requestId holds the id of the last parsed
 * reply and is the fallback id for errors that have no ad.
 */
package com.vivo.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.loader.MaterialLoader;
import com.vivo.mobilead.model.report.ReportType;
import com.vivo.mobilead.util.HandlerUtils;
import com.vivo.mobilead.util.VADLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 各类广告的基类：向广告服务器请求广告、下载素材、上报数据、打开广告落地页
 */
public abstract class AdBase {
    private static final String TAG = "AdBase";
    /**
     * 广告服务器地址的系统属性
     */
    public static final String SERVER_PROPERTY = "vivo.ad.server";

    protected Activity activity;
    protected String posId;
    /**
     * 最近一次广告请求的 id
     */
    protected String requestId;

    public AdBase(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    /**
     * The system property takes precedence; without it the fixed local address is used.
     */
    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, "http://localhost:8090");
    }

    protected abstract String getAdType();

    protected abstract void onAdsLoaded(List<AdItem> ads);

    protected abstract void onAdError(AdError error);

    /**
     * Subclasses override these four values; the defaults put adStyle=0, skipDelay=0 and
     * showDuration=0 into the request URL.
     */
    protected String getSubType() {
        return "";
    }

    protected int getAdStyle() {
        return 0;
    }

    protected long getSkipDelay() {
        return 0;
    }

    protected long getShowDuration() {
        return 0;
    }

    /**
     * 在工作线程请求本广告位的广告，结果在主线程交给 onAdsLoaded 或 onAdError
     */
    protected void fetchAd() {
        // The URL is built on the calling thread, so the overridable getters run there and not on
        // the worker.
        final String url = getServerUrl() + "/ad?posId=" + encode(posId) + "&adType=" + getAdType()
                + "&subType=" + getSubType() + "&adStyle=" + getAdStyle() + "&skipDelay=" + getSkipDelay()
                + "&showDuration=" + getShowDuration();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    // A body that is not JSON, including an empty one, throws here and becomes
                    // error 100; a missing ads array gives an empty list and error 101.
                    JSONObject json = new JSONObject(get(url));
                    final String id = json.optString("requestId");
                    JSONArray array = json.optJSONArray("ads");
                    final List<AdItem> ads = new ArrayList<>();
                    for (int i = 0; null != array && i < array.length(); i++) {
                        ads.add(new AdItem(array.getJSONObject(i), id));
                    }
                    result = new Runnable() {
                        @Override
                        public void run() {
                            // requestId is written only on the main thread and only after a reply
                            // was parsed, so the failure branch reports the previous request's id,
                            // or null before any.
                            requestId = id;
                            if (ads.isEmpty()) {
                                onAdError(new AdError(101, "no ad", id));
                            } else {
                                onAdsLoaded(ads);
                            }
                        }
                    };
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onAdError(new AdError(100, "ad request failed: " + e.getMessage(), requestId));
                        }
                    };
                }
                // Both outcomes go through the shared main handler, so subclasses handle results
                // on the main thread.
                HandlerUtils.getMainHandler().post(result);
            }
        }).start();
    }

    protected void loadMaterial(AdItem ad, MaterialLoader.Callback callback) {
        MaterialLoader.load(activity, ad, callback);
    }

    protected void reportShow(AdItem ad) {
        report("show", ad, "");
    }

    protected void reportClick(AdItem ad) {
        report("click", ad, "");
    }

    protected void reportEvent(AdItem ad, ReportType type) {
        report("event", ad, "&type=" + type);
    }

    protected void reportEvent(AdItem ad, ReportType type, int x, int y) {
        report("event", ad, "&type=" + type + "&x=" + x + "&y=" + y);
    }

    protected void reportClose(AdItem ad) {
        report("close", ad, "");
    }

    protected void reportSkip(AdItem ad, long showMillis) {
        report("skip", ad, "&duration=" + showMillis);
    }

    protected void reportLoadResult(AdItem ad, int status) {
        report("load", ad, "&status=" + status);
    }

    /**
     * 一次 GET 上报，在工作线程发出；失败只记日志
     */
    private void report(String kind, AdItem ad, String params) {
        // Token and request id come from the ad rather than from the fields, so a report matches
        // the request that produced that ad; extra params are appended as given, e.g. reportEvent
        // with CLICK, 0, 0 adds &type=CLICK&x=0&y=0.
        final String url = getServerUrl() + "/report?kind=" + kind + "&posId=" + encode(posId) + "&token="
                + encode(ad.getToken()) + "&requestId=" + encode(ad.getRequestId()) + params;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    get(url);
                } catch (Exception e) {
                    // A failed report is logged and dropped; nothing is retried or passed back to
                    // the caller.
                    VADLog.w(TAG, "report failed: " + url + " " + e);
                }
            }
        }).start();
    }

    /**
     * 用 ACTION_VIEW 打开广告的落地页；没有广告时什么也不做
     */
    protected void performClickAction(AdItem ad) {
        // An absent targetUrl key also ends here, because AdItem fills the field with optString.
        if (null == ad || ad.getTargetUrl().isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getTargetUrl())));
        } catch (Exception e) {
            VADLog.w(TAG, "cannot open " + ad.getTargetUrl() + " " + e);
        }
    }

    protected AdError buildMaterialError(AdItem ad, AdError error) {
        // The passed error is changed in place and returned: the ad's request id wins, and the
        // last parsed requestId is the fallback.
        error.setRequestId(null != ad ? ad.getRequestId() : requestId);
        return error;
    }

    protected AdError buildRequestError(AdItem ad, AdError error) {
        return buildMaterialError(ad, error);
    }

    /**
     * Null and short strings come back unchanged; truncate("abcdefghij", 8) gives "abcdefgh".
     */
    protected String truncate(String text, int maxLength) {
        if (null == text || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    /**
     * A null value becomes an empty parameter; spaces become '+', so "a b" is sent as a+b.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(null == value ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once; an empty body gives an
            // empty string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
