/* Stand-in for Youth Banner (com.youth.banner, not served by a registry). */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
