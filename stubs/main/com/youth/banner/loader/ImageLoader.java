// Small replacement of youth Banner (com.youth.banner), not served on Maven Central: puts one banner
// image (whatever the banner's image list holds: a URL, a resource …) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
