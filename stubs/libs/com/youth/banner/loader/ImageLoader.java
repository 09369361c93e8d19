// Stand-in for banner 1.4 (com.youth.banner, not served by Maven Central): loads one banner
// image. Subclasses load the path (URL, resource ...) into the view; the view is a center-cropped
// ImageView unless createImageView is overridden.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
