/*
 * Turns search text into colored Spanned text, either the parts inside em tags or a whole string.
 */
package com.solvodor.portal.view.ui.main.search.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class SearchTextUtils {
    public static Spanned em2html(String t) {
        if (TextUtils.isEmpty(t)) {
            return new SpannableString("");
        }
        if (t.split("<em>").length<2){
            return new SpannableString(t);
        }
        // Closing em tags become closing font and html tags first, then each remaining em becomes
        // an opening html and font with the color; in the other order, the em inside each closing
        // tag would be rewritten too.
        t = t.replace("/em", "/font></html");
        t = t.replace("em", "html><font color=\"#ff8200\"");
        return Html.fromHtml(t);
    }

    public static Spanned em2html(String t, String c) {
        if (TextUtils.isEmpty(t)) {
            return new SpannableString("");
        }
        if (t.split("<em>").length<2){
            return new SpannableString(t);
        }
        t = t.replace("/em", "/font></html");
        t = t.replace("em", "html><font color=\"" + c + "\"");
        return Html.fromHtml(t);
    }

    public static Spanned string2html(String t, String c) {
        t = "<html><font color=\"" + c + "\">" + t;
        t += "</font></html>";

        return Html.fromHtml(t);
    }
}
