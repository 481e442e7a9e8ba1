/*
 * Compares two rows in two steps: first by sort letter with "#" forced last, then, only when the
 * letters are equal, by pinyin.
 */
package com.solvodor.common.customview.comparator;

import com.solvodor.common.models.ContactsModel;

import java.util.Comparator;

/**
 * Orders the rows of the contact lists as their index does: by sort letter, "#" (names that don't
 * start with a letter) after the letters, then within a letter by the pinyin of the name
 * (CharacterParser's, as the models keep it).
 */
public class PinyinComparator<T extends ContactsModel> implements Comparator<T> {

    @Override
    public int compare(T a, T b) {
        String x = a.getSortLetters(), y = b.getSortLetters();
        if (!x.equals(y)) {
            if (x.equals("#")) {
                return 1;
            } else if (y.equals("#")) {
                return -1;
            }
            // Other letters compare as strings, so "A" comes before "B"; when both are "#" the
            // first check already sent them to the pinyin comparison.
            return x.compareTo(y);
        }
        // Rows with the same letter are ordered by the text form of their pinyin; equal pinyin
        // gives 0, so the order of those rows is left to the sort.
        return String.valueOf(a.getPinyin()).compareTo(String.valueOf(b.getPinyin()));
    }
}
