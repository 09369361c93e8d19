package com.calletro.dailydesign.utils;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads network images into views with Glide.
 */
public class GlideUtils {

    /** Corner radius in dp when the caller gives none. */
    private static final int DEFAULT_CORNER_DP = 6;

    public static void display(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void displayCircle(ImageView imageView, String url) {
        Glide.with(imageView).load(url).circleCrop().into(imageView);
    }

    public static void displayHasConers(ImageView imageView, String url) {
        displayHasConers(imageView, url, DEFAULT_CORNER_DP);
    }

    /**
     * Center-cropped, with corners of radiusDp (square when 0).
     */
    public static void displayHasConers(ImageView imageView, String url, int radiusDp) {
        Glide.with(imageView).load(url).apply(cornerOptions(radiusDp)).into(imageView);
    }

    /**
     * As above, showing placeholderRes while loading and when the image can't be had.
     */
    public static void displayHasConers(ImageView imageView, String url, int radiusDp, int placeholderRes) {
        Glide.with(imageView).load(url)
                .apply(cornerOptions(radiusDp).placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    private static RequestOptions cornerOptions(int radiusDp) {
        if (radiusDp <= 0) {
            return new RequestOptions().centerCrop();
        }
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(radiusDp)));
    }
}
