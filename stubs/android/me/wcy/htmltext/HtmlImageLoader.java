// Stand-in for the HtmlText library (not served here): how HtmlText gets the pictures of <img>
// tags, and the placeholder, error picture and size rules it uses for them.
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface HtmlImageLoader {

    /** Loads url and answers through callback (on any thread). */
    void loadImage(String url, Callback callback);

    /** Shown while an image loads; may be null. */
    Drawable getDefaultDrawable();

    /** Shown when an image fails; may be null. */
    Drawable getErrorDrawable();

    /** Widest an image may be drawn, in px; 0 or less means the TextView's width. */
    int getMaxWidth();

    /** true: narrower images are stretched to the max width as well. */
    boolean fitWidth();

    interface Callback {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }
}
