/*
 * Builds the interstitial dialog in code: a white, padded vertical column with a close image on
 * top, then either one clickable big image or a logo, title, description and clickable button,
 * chosen by content.isImageStyle(). The listener passed in is attached only to the clickable view,
 * so the logo and texts ignore taps.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.clickview.ClickButton;
import com.vivo.ad.clickview.ClickImageView;
import com.vivo.ad.clickview.OnWidgetClickListener;
import com.vivo.mobilead.util.AssetsUtils;
import com.vivo.mobilead.util.DensityUtils;

/**
 * 插屏弹窗：大图样式只有一张图，小图样式是 logo、标题、描述和按钮；关闭按钮关闭弹窗
 */
public class InterstitialDialog extends Dialog {

    public InterstitialDialog(Activity activity, DialogContent content, OnWidgetClickListener listener) {
        super(activity);
        // Must run before setContentView, as a Dialog refuses window features once its content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 10 dp converted to pixels, e.g. 30 px at a density of 3.
        int padding = DensityUtils.dp2px(activity, 10);
        layout.setPadding(padding, padding, padding, padding);

        ImageView closeView = new ImageView(activity);
        // getBitmap returns null for a missing asset, which leaves the close view without an
        // image.
        closeView.setImageBitmap(AssetsUtils.getBitmap(activity, "vivo_module_biz_ui_banner_close_bg_normal.png"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no listener callback is made from here.
                dismiss();
            }
        });
        layout.addView(closeView);

        if (content.isImageStyle()) {
            // 大图样式
            ClickImageView imageView = new ClickImageView(activity);
            imageView.setImageBitmap(content.getBigImage());
            imageView.setOnADWidgetClickListener(listener);
            layout.addView(imageView);
        } else {
            // 小图样式
            ImageView logoView = new ImageView(activity);
            logoView.setImageBitmap(content.getLogo());
            layout.addView(logoView);
            TextView titleView = new TextView(activity);
            titleView.setText(content.getTitle());
            titleView.setTextColor(Color.parseColor("#333333"));
            layout.addView(titleView);
            TextView descView = new TextView(activity);
            descView.setText(content.getDescription());
            descView.setTextColor(Color.parseColor("#666666"));
            layout.addView(descView);
            ClickButton button = new ClickButton(activity);
            button.setText("查看详情");
            button.setOnADWidgetClickListener(listener);
            layout.addView(button);
        }
        setContentView(layout);
    }
}
