// Stand-in for banner 1.4 (com.youth.banner, not served by Maven Central; the served 2.x under
// io.github.youth5201314 has another API): the style and indicator-gravity values the app passes.
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of dots, the current page's one solid. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator gravity. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
