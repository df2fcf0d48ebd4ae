/*
 * Builds the banner's view tree in code and runs a refresh loop on the main handler. Attaching the
 * container posts refreshTask. When the banner is visible and autoRefresh is set, that task
 * requests an ad through fetchAd; otherwise it checks again every second. A loaded ad's material
 * is shown in either a picture-and-text layout or an image-only layout, exposure is reported, and
 * the next tick is scheduled after refreshSeconds. Errors report no-ad and also reschedule. The
 * closed flag, set by the close button or destroy, ends the callbacks and the loop.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.clickview.ClickButton;
import com.vivo.ad.clickview.ClickImageView;
import com.vivo.ad.clickview.OnWidgetClickListener;
import com.vivo.ad.clickview.RoundImageView;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.loader.MaterialLoader;
import com.vivo.mobilead.model.report.ReportType;
import com.vivo.mobilead.util.AssetsUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.HandlerUtils;
import com.vivo.mobilead.util.ScreenUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewIdUtils;
import com.vivo.mobilead.util.ViewVisibilityUtils;

import java.util.List;

/**
 * banner 广告实现类
 */
public class BannerAdImpl extends BannerAdBase implements OnWidgetClickListener {
    /**
     * banner 广告内容视图
     */
    private RelativeLayout container;
    /**
     * banner 广告关闭按钮
     */
    private ImageView closeButton;
    /**
     * banner 广告当前展示对应的广告数据
     */
    private AdItem adModel;
    /**
     * banner 广告是否显示关闭按钮,
     */
    private boolean showClose = true;
    /**
     * banner 广告轮播间隔，默认 30 秒
     */
    private int refreshInterval = 30;
    /**
     * All are children of container: adIcon, titleView, descView and clickButton appear only in
     * the picture-and-text layout, bannerImage only in the image-only one, and logoView in both.
     */
    private RoundImageView adIcon;
    private TextView titleView;
    private TextView descView;
    private ClickButton clickButton;
    private ImageView logoView;
    private ClickImageView bannerImage;
    /**
     * 图标 id
     */
    private static final int iconId = ViewIdUtils.generateId();
    /**
     * 点击按钮 id
     */
    private static final int buttonId = ViewIdUtils.generateId();

    /**
     * initViews must run first because bindListeners registers on container and closeButton, which
     * it creates.
     */
    public BannerAdImpl(Activity activity, String id, BannerADListener listener) {
        super(activity, id, listener);
        initViews();
        bindListeners();
    }

    /**
     * Delay used by scheduleRefresh. refreshTask sets it to refreshInterval before a fetch and to
     * 1 while polling, so a new interval takes effect only at the next visible tick.
     */
    private int refreshSeconds = 30;

    /**
     * Removing pending callbacks first keeps more than one task from being queued by this method;
     * for example, 30 gives a 30000 ms delay.
     */
    private void scheduleRefresh() {
        HandlerUtils.getMainHandler().removeCallbacks(refreshTask);
        HandlerUtils.getMainHandler().postDelayed(refreshTask, refreshSeconds * 1000);
    }


    /**
     * Set by the close button and by destroy, and never cleared. The load callback, onAdError and
     * refreshTask all check it, so a closed instance stays stopped.
     */
    private boolean closed = false;

    private void bindListeners() {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                // The first tick comes one second after attach; refreshTask then decides whether
                // to fetch or keep polling.
                HandlerUtils.getMainHandler().postDelayed(refreshTask, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching destroys the banner, and since closed stays true, attaching the same
                // view again does not restart the loop.
                destroy();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // closed is set before closeAd so that a material load or error still in flight is
                // dropped; closeAd itself ends by calling destroy.
                BannerAdImpl.this.closed = true;
                closeAd(adModel);
            }
        });
    }

    private void initViews() {
        // Using the shorter screen side gives the same size in both orientations. The height keeps
        // a 108:17 ratio, for example 1080 px wide gives 170 px high.
        int screenWidth = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        int adHeight = (int) (screenWidth * 17f / 108f);
        container = new RelativeLayout(activity);
        closeButton = new ImageView(activity);
        adIcon = new RoundImageView(activity, DensityUtils.dp2px(activity, 7.67f));
        titleView = new TextView(activity);
        descView = new TextView(activity);
        clickButton = new ClickButton(activity);
        clickButton.setOnADWidgetClickListener(this);
        logoView = new ImageView(activity);
        bannerImage = new ClickImageView(activity);
        bannerImage.setOnADWidgetClickListener(this);

        // --------------------------- 广告主容器 ---------------------------------------
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.WHITE);

        // -------------------------- banner 广告 ---------------------------------------
        bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // -------------------------------- 关闭按钮 ------------------------------------
        closeButton.setImageBitmap(AssetsUtils.getBitmap(activity,
                "vivo_module_biz_ui_banner_close_bg_normal.png"));
        int close_container_width = DensityUtils.dp2px(activity, 17.33f);
        RelativeLayout.LayoutParams closep = new RelativeLayout.LayoutParams(close_container_width,
                close_container_width);
        // The close icon sits in the top-start corner; the padding set below on its end and bottom
        // insets the image inside the 17.33 dp square.
        closep.addRule(RelativeLayout.ALIGN_PARENT_START);
        closep.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setPadding(0, 0, DensityUtils.dp2px(activity, 2), DensityUtils.dp2px(activity, 2));
        closeButton.setLayoutParams(closep);

        // ----------------------------- 图标 ---------------------------------------------
        adIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int img_width_height = DensityUtils.dp2px(activity, 42.67f);
        RelativeLayout.LayoutParams iconP = new RelativeLayout.LayoutParams(img_width_height, img_width_height);
        iconP.addRule(RelativeLayout.CENTER_VERTICAL);
        iconP.leftMargin = DensityUtils.dp2px(activity, 20);
        adIcon.setLayoutParams(iconP);
        // Needs an id so the title and description can be placed RIGHT_OF the icon.
        adIcon.setId(iconId);

        // ------------------------------- 点击按钮 ------------------------------------------
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state set, so the pressed state must be added
        // before the empty set, which matches everything.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                AssetsUtils.getDrawable(activity, "vivo_module_biz_ui_banner_click_bg_pressed.png"));
        stateListDrawable.addState(new int[]{}, AssetsUtils.getDrawable(activity, "vivo_module_biz_ui_banner_click_bg_normal.png"));
        clickButton.setBackgroundDrawable(stateListDrawable);

        RelativeLayout.LayoutParams buttonP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 83.33f),
                DensityUtils.dp2px(activity, 26.67f));
        buttonP.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonP.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonP.rightMargin = DensityUtils.dp2px(activity, 23.33f);
        clickButton.setLayoutParams(buttonP);
        // Needs an id so the title and description can be placed LEFT_OF the button.
        clickButton.setId(buttonId);

        // ---------------------------- logo --------------------------------------------
        logoView.setImageBitmap(AssetsUtils.getBitmap(activity,
                "vivo_module_biz_ui_splash_logo_img.png"));
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 26.67f), DensityUtils
                .dp2px(activity, 14f));
        logoP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoP.addRule(RelativeLayout.ALIGN_PARENT_END);
        logoView.setLayoutParams(logoP);

        // ----------------------- 标题 -----------------------------------------------
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.67f);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text is held between the icon and the button; the top margins of 11.67 dp here and
        // 34.33 dp for the description stack the two lines inside the fixed-height container.
        titleP.addRule(RelativeLayout.RIGHT_OF, iconId);
        titleP.addRule(RelativeLayout.LEFT_OF, buttonId);
        titleP.leftMargin = DensityUtils.dp2px(activity, 6.67f);
        titleP.topMargin = DensityUtils.dp2px(activity, 11.67f);
        titleView.setLayoutParams(titleP);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // ------------------------ 描述 --------------------------------------------------
        descView.setIncludeFontPadding(false);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.67f);
        descView.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams descP = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descP.addRule(RelativeLayout.RIGHT_OF, iconId);
        descP.addRule(RelativeLayout.LEFT_OF, buttonId);
        descP.leftMargin = DensityUtils.dp2px(activity, 6.67f);
        descP.topMargin = DensityUtils.dp2px(activity, 34.33f);
        descView.setLayoutParams(descP);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        // ----------------------------- add view ----------------------------------------
        container.addView(bannerImage);
        container.addView(closeButton);
        container.addView(adIcon);
        container.addView(clickButton);
        container.addView(logoView);
        container.addView(titleView);
        container.addView(descView);

        // The banner stays GONE until the first ad is rendered.
        hideAll();

    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void setRefreshInterval(int interval) {
        // Clamps to at least 30 seconds: 10 and 30 both give 30, while 45 stays 45.
        if (interval <= 30) {
            refreshInterval = 30;
        } else {
            refreshInterval = interval;
        }
    }

    @Override
    public void setShowClose(boolean show) {
        // Stored so that showTextLayout and showImageLayout apply it on every later render;
        // INVISIBLE keeps the button's space in the layout.
        showClose = show;
        if (null != clickButton) {
            if (showClose) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onAdsLoaded(List<AdItem> models) {
        // Only the first item is used, so the list must not be empty.
        final AdItem model = models.get(0);
        loadMaterial(model, new MaterialLoader.Callback() {
            @Override
            public void onLoaded(AdItem loadedModel) {

                // A close can happen while the material loads; returning here skips reports,
                // rendering and rescheduling.
                if (closed) {
                    // 如果广告已经关闭， 停止后续操作
                    return;
                }
                adModel = model;
                // Reports and onADReceive come before renderAd, so the listener gets receive
                // before exposure.
                reportEvent(adModel, ReportType.LOADED);
                reportLoadResult(loadedModel, 1);
                notifyAdReceived();
                renderAd(loadedModel);
                // The delay is the refreshSeconds that refreshTask set to refreshInterval before
                // this fetch.
                scheduleRefresh();
            }

            @Override
            public void onFailed(AdError errorModel, long elapsedMillis) {
                // Material failures go through onAdError, so they are reported as no-ad and the
                // refresh is rescheduled.
                onAdError(buildMaterialError(model, errorModel));
            }
        });
    }

    private void renderAd(AdItem model) {
        AdMaterial materialData = model.getMaterial();

        // Code 105 is used for both a missing material and an undecodable picture; nothing is
        // rendered and onAdError reschedules.
        if (null == materialData) {
            onAdError(new AdError(105, "the ad material is null", model
                    .getToken()));
            return;
        }

        // Only the first image URL is decoded, from its local path; decodeFile returns null when
        // the file is missing or cannot be decoded.
        Bitmap bmp = BitmapFactory.decodeFile(materialData.getLocalPath(materialData.getImageUrls().get(0)));

        if (null == bmp) {
            onAdError(new AdError(105, "the ad picture is null", model
                    .getToken()));
            return;
        }
        String title = materialData.getTitle();
        String desc = materialData.getDescription();

        // A picture-and-text ad uses the bitmap as the small rounded icon beside the text; any
        // other ad fills the whole banner with it.
        if (model.isTextAndPicture()) {
            showPicAndText(bmp, title, desc);
        } else {
            showImageOnly(bmp);
        }
        // Reported at most once per AdItem by the base class, through the item's report state.
        notifyExposure(adModel);
    }

    private void showPicAndText(Bitmap bmp, String title, String desc) {
        adIcon.setImageBitmap(bmp);
        titleView.setText(truncate(title, 8));
        descView.setText(truncate(desc, 15));
        showTextLayout();
    }

    private void showTextLayout() {
        container.setVisibility(View.VISIBLE);
        adIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        clickButton.setVisibility(View.VISIBLE);
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
        bannerImage.setVisibility(View.INVISIBLE);
    }

    private void hideAll() {
        // Only the container is hidden; the two show methods set each child's visibility on every
        // render.
        container.setVisibility(View.GONE);
    }

    private void showImageOnly(Bitmap bmp) {
        bannerImage.setImageBitmap(bmp);
        showImageLayout();
    }

    private void showImageLayout() {
        container.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.VISIBLE);
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
        clickButton.setVisibility(View.GONE);
        adIcon.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        descView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAdError(AdError model) {
        // Once closed, errors are neither reported nor rescheduled, which keeps the loop stopped.
        if (closed) {
            // 如果广告已经关闭， 停止后续操作
            return;
        }
        // adModel is the last ad set by a successful load, and null before the first one.
        reportNoAd(buildRequestError(adModel, model));
        // A failure still schedules the next tick, so the banner keeps retrying.
        scheduleRefresh();
    }

    @Override
    public void destroy() {
        // Clearing the listener makes the base notify methods stop calling out; closed stops the
        // loop and the callbacks.
        listener = null;
        closed = true;
        // removeAllViews drops every child of the parent, the container included.
        ViewParent parent = container.getParent();
        if (null != parent && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        // Cancels any tick already queued so that none runs after destroy.
        HandlerUtils.getMainHandler().removeCallbacks(refreshTask);
    }


    @Override
    protected int getAdStyle() {
        return 3;
    }

    @Override
    public void onWidgetClick(View view, int x, int y) {
        // Both clickButton and bannerImage report here with the raw coordinates of their last
        // touch-up.
        onAdClick(adModel, x, y);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (BannerAdImpl.this.closed) {
                VADLog.d("BannerADImp", "ad is closed, stop looper!");
                return;
            }
            // Re-armed on every tick, so one failure per cycle can reach the listener again.
            resetNoAdFlag();
            // 广告可见且允许自动刷新时按设定间隔重新请求，否则每秒重新检查
            if (ViewVisibilityUtils.isVisible(activity, container) && autoRefresh) {
                refreshSeconds = refreshInterval;
                fetchAd();
            } else {
                refreshSeconds = 1;
                scheduleRefresh();
            }
        }
    };
}
