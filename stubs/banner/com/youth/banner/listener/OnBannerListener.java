// Replacement for com.youth.banner (Banner 1.x API): click callback with the position of the tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
