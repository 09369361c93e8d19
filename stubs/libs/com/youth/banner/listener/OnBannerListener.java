// Stand-in for banner 1.4 (com.youth.banner, not served by Maven Central): a tap on a banner page;
// the position is 0-based in the list given to setImages/update.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
