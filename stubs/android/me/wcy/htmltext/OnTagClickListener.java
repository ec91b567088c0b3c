// Stand-in for the HtmlText library (not served here): taps on images and links of the text.
package me.wcy.htmltext;

import android.content.Context;

import java.util.List;

public interface OnTagClickListener {

    /** imageUrlList holds every image of the text in order; position is the tapped one. */
    void onImageClick(Context context, List<String> imageUrlList, int position);

    void onLinkClick(Context context, String url);
}
