/*
 * One ad parsed from a server reply: token, style, target URL and optional material, plus the id
 * of the request it came from, which reports and errors carry. Each item also owns a mutable
 * ReportState recording whether exposure and click were reported.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * 一条广告，由广告服务器的应答解析而来
 */
public class AdItem {
    private String token;
    private String requestId;
    private String style;
    private String targetUrl;
    private AdMaterial material;
    private ReportState reportState = new ReportState();

    /**
     * Missing string keys become empty strings through optString; material stays null unless the
     * key holds a JSON object.
     */
    public AdItem(JSONObject json, String requestId) {
        this.requestId = requestId;
        token = json.optString("token");
        style = json.optString("style");
        targetUrl = json.optString("targetUrl");
        JSONObject materialJson = json.optJSONObject("material");
        if (null != materialJson) {
            material = new AdMaterial(materialJson);
        }
    }

    public String getToken() {
        return token;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    /**
     * banner 图文样式：图标、标题和描述；否则只有一张图
     */
    public boolean isTextAndPicture() {
        // Exact, case-sensitive match; any other or missing style counts as false.
        return "textAndPicture".equals(style);
    }

    /**
     * 插屏大图样式；否则是 logo 和文字
     */
    public boolean isBigImage() {
        return "bigImage".equals(style);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ReportState getReportState() {
        return reportState;
    }

    /**
     * 曝光和点击是否已上报
     */
    public static class ReportState {
        /**
         * Both flags start false and change only through the setters.
         */
        private boolean exposed;
        private boolean clicked;

        public boolean isExposed() {
            return exposed;
        }

        public void setExposed(boolean exposed) {
            this.exposed = exposed;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }
}
