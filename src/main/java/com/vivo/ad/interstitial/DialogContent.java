/*
 * Holds the texts, style flag and bitmap that InterstitialADImpl.show fills in and hands to
 * InterstitialDialog for one interstitial.
 */
package com.vivo.ad.interstitial;

import android.graphics.Bitmap;

public class DialogContent {
    // 下面是动态参数
    private String title;// C端标题
    private String description;// C端描述
    // 大图样式，小图样式
    private boolean imageStyle; // 即C端插屏样式
    private Bitmap bigImage; // 插屏的大图
    private Bitmap logo;// 插屏的logo（小图）

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isImageStyle() {
        return imageStyle;
    }

    public void setImageStyle(boolean imageStyle) {
        this.imageStyle = imageStyle;
    }

    public Bitmap getBigImage() {
        return bigImage;
    }

    public void setBigImage(Bitmap bigImage) {
        this.bigImage = bigImage;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }
}
