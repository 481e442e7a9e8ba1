/*
 * Makes labels shorter than six characters take up six character widths by adding filler
 * characters between them, then shrinking the fillers and making them transparent. formatText
 * calls formatStr first, then reads the static textLength that formatStr left behind to choose the
 * filler scale.
 */
package com.solvodor.portal.view.ui.login;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class AlignedTextUtils {
    private static double multiple;
    private static SpannableString spannableString;
    private static int textLength;

    /**
     * 对传进的spanned字符串进行处理，达到每行6个字并且左右对齐的效果
     * 当字符串没有达到六个字时，在字符之间插入占位字"正"交错布局达到此效果
     * @param text spanned
     * @return 经交错布局的字符串
     */
    public static Spanned formatStr(Spanned text) {
        if(TextUtils.isEmpty(text)){return new SpannableString("");}
        textLength = text.length();
        if(textLength >= 6){return text;}
        StringBuilder stringBuilder = new StringBuilder(text);
        // Inserting from the end keeps the earlier indices valid: "abc" becomes "ab正c" and then
        // "a正b正c", so the fillers sit at every odd index.
        for (int i =textLength-1 ;i>0 ;i--){
            stringBuilder.insert(i,"正");
        }
        return new SpannableString(stringBuilder);
    }

    /**
     * 对传进的spanned字符串进行处理，在特定位置设置字体缩放和透明颜色
     * @param spanned 字符串
     * @return 处理后的字符串
     */
    public static SpannableString formatText(Spanned spanned) {
        if(TextUtils.isEmpty(spanned)){return null;}
        spanned = AlignedTextUtils.formatStr(spanned);
        // Labels of six or more characters are returned unstyled. Shorter ones, padded with
        // fillers, go on to be styled.
        if(textLength>=6) {return new SpannableString(spanned);}
        spannableString  = new SpannableString(spanned);
        // The scale makes the fillers add up to six minus n widths. For n=2, one filler at 4.0
        // adds 4. For n=3, two at 1.5 add 3. For n=4, three at 2/3 add 2. For n=5, four at 0.25
        // add 1. A one-character label gets no fillers, so multiple is never applied.
        switch (textLength){
            case 2:
                multiple = 4.0;
                break;
            case 3:
                multiple = 1.0/2*3;
                break;
            case 4:
                multiple = 1.0/3*2;
                break;
            case 5:
                multiple = 0.25;
        }
        for (int i = 1;i<spanned.length();i = i+2){
            spannableString.setSpan(new RelativeSizeSpan((float) multiple),i,i+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),i,i+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
