/*
 * Converts text to pinyin with pinyin4j, in lowercase and without tones. getPinYinHeadChar keeps
 * the first letter of each character's reading. getPinYin keeps whole syllables, puts a space
 * after every character and upper-cases the result. getPinYinFirstLetter handles only the first
 * character. Characters of value 128 or less are copied unchanged, and where a character has
 * several readings the first is used.
 */
package com.solvodor.common.utils;

import com.solvodor.common.log.NTLog;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转换成拼音的类
 */
public class CharacterParser {
    /**
     * Shared static buffer kept for existing references; each method below builds its result in
     * its own local buffer.
     */
    public static StringBuffer sb = new StringBuffer();

    public static String getPinYinHeadChar(String str) {
        StringBuffer sb = new StringBuffer();
        char[] charArray = str.toCharArray();
        HanyuPinyinOutputFormat pinyinOutputFormat = new HanyuPinyinOutputFormat();
        pinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < charArray.length; i++) {
            // For a character above 128 that pinyin4j has no reading for, the returned array is
            // null, so reading its length throws; the catch logs it and the character is dropped.
            if (charArray[i] > 128) {
                String[] stringArray = null;
                try {
                    stringArray = PinyinHelper.toHanyuPinyinStringArray(charArray[i], pinyinOutputFormat);
                    // Both branches append the same letter, so the i == 0 test does not change the
                    // output.
                    if (stringArray.length > 1 && i == 0) {
                        sb.append(stringArray[0].charAt(0));
                    } else if (stringArray.length > 0) {
                        sb.append(stringArray[0].charAt(0));
                    }
                } catch (Exception e) {
                    NTLog.e("CP", "------>>1" + str);
                    NTLog.e("CP", "------>>2" + e.getMessage());
                    NTLog.e("CP", "------>>3" + charArray[i]);

                    if (stringArray != null) {
                        for (String p : stringArray) {
                            NTLog.e("CP", "------>>4" + p);
                        }
                    }
                }
            } else {
                sb.append(charArray[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 获取字符串首字的拼音首字母, 无拼音时返回首字本身
     */
    public static String getPinYinFirstLetter(String str) {
        StringBuffer sb = new StringBuffer();
        // An empty string throws here. pinyin4j returns null for a non-Chinese character, so "a1"
        // yields "a".
        char c = str.charAt(0);
        // The default format is used here; taking only the first letter keeps tone notation out of
        // the result.
        String[] pyArray = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pyArray != null) {
            sb.append(pyArray[0].charAt(0));
        } else {
            sb.append(c);
        }
        return sb.toString() + "";
    }

    public static String getPinYin(String str) {
        StringBuffer sb = new StringBuffer();
        /**
         * 中文字符使用
         */
        char[] charArray = str.toCharArray();
        /**获取拼音*/
        HanyuPinyinOutputFormat pinyinOutputFormat = new HanyuPinyinOutputFormat();
        pinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] stringArray = null;
        for (int i = 0; i < charArray.length; i++) {

            if (charArray[i] > 128) {
                try {
                    stringArray = PinyinHelper.toHanyuPinyinStringArray(charArray[i], pinyinOutputFormat);
                    if (stringArray.length > 1 && i == 0) {
                        sb.append(stringArray[0]);
                    } else if (stringArray.length > 0) { // 多音字取第一个读音
                        sb.append(stringArray[0]);
                    }
                } catch (Exception e) {

                }

            } else {

                sb.append(charArray[i]);
            }
            // A space follows every character, ASCII ones included, so "ab" becomes "A B " with a
            // trailing space.
            sb.append(" ");
        }
        return sb.toString().toUpperCase();
    }
}
