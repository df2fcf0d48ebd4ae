package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

/**
 * 开屏广告监听器
 *
 */
public interface SplashADListener {

  /**
   * 开屏广告加载失败
   *
   */
  void onNoAD(AdError error);

  /**
   * 广告展示
   */
  void onADPresent();

  /**
   * 广告点击
   */
  void onADClicked();

  /**
   * 广告消失
   */
  void onADDismissed();
}
