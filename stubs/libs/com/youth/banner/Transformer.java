// Stand-in for banner 1.4 (com.youth.banner, not served by Maven Central): page animations.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    /** The plain slide of ViewPager. */
    public static final ViewPager.PageTransformer Default = (page, position) -> { };
}
