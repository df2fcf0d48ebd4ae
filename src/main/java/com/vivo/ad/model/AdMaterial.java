/*
 * Title, description and image URLs parsed from an ad's material object, plus a map from each URL
 * to the local file MaterialLoader saved it to.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告素材：标题、描述和图片地址，图片下载后记录其本地文件
 */
public class AdMaterial {
    private String title;
    private String description;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Keyed by the exact URL string from imageUrls; getLocalPath returns null for a URL not yet
     * downloaded.
     */
    private Map<String, String> localPaths = new HashMap<>();

    public AdMaterial(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        JSONArray urls = json.optJSONArray("imageUrls");
        // A missing imageUrls key leaves the list empty.
        for (int i = 0; null != urls && i < urls.length(); i++) {
            imageUrls.add(urls.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getLocalPath(String url) {
        return localPaths.get(url);
    }

    public void setLocalPath(String url, String path) {
        localPaths.put(url, path);
    }
}
