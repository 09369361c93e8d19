package com.calletro.dailydesign.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner images stretched to fill the whole banner (FIT_XY) instead of center-cropped.
 */
public class GlideImageFitXyLoader extends GlideImageLoader {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
