/*
 * Maps the settings MainActivity asks for onto the design library's own API: shifting becomes a
 * label visibility mode, item shifting becomes horizontal translation, and icon size is converted
 * from dp. Label settings go through labels(), which walks the view tree to every TextView inside
 * each BottomNavigationItemView of the menu view. They therefore reach only the items that exist
 * when the call is made; items added later keep the library's styling.
 */
package com.solvodor.common.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: the design library's BottomNavigationView, whose menu gives the
 * items, with the settings MainActivity makes (icon and label size, the labels' typeface, no
 * shifting, no label animation) and the item to check by its menu id.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The checked item's label grows over the others' only with the animation; without it all keep one size. */
    public void enableAnimation(boolean enable) {
        // Enabling changes nothing: the library's own checked and unchecked label sizes are left
        // as they are.
        if (enable) {
            return;
        }
        // Every label, small and large, takes the smallest text size found, so the checked label
        // no longer grows; for example, sizes of 12px and 14px both become 12px. With no labels
        // both loops are skipped and MAX_VALUE is never applied.
        float size = Float.MAX_VALUE;
        for (TextView label : labels()) {
            size = Math.min(size, label.getTextSize());
        }
        for (TextView label : labels()) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** In shifting mode only the checked item shows its label. */
    public void enableShiftingMode(boolean enable) {
        // LABELED shows every item's label, and SELECTED shows only the checked item's label.
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Item shifting moves the checked item's icon and label sideways. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** The icons' size in dp (they are square: the larger side counts). */
    public void setIconSize(float width, float height) {
        // Converts dp to pixels for this screen and rounds the result; at density 2.0, for
        // example, 24dp becomes 48px. setItemIconSize takes one side, so a call with 20 and 24
        // uses 24dp.
        setItemIconSize(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(width, height),
                getResources().getDisplayMetrics())));
    }

    /** The labels' size in sp. */
    public void setTextSize(float sp) {
        for (TextView label : labels()) {
            // setTextSize(float) reads the value as sp, and it sets the small and the large label
            // of every item to that one size.
            label.setTextSize(sp);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (TextView label : labels()) {
            label.setTypeface(typeface);
        }
    }

    /** Checks the item with this menu id as a tap on it does: the item-selected listener hears of it. */
    public void setCurrentItem(int itemId) {
        setSelectedItemId(itemId);
    }

    /** Every item's labels (each item has a small one and a large one for when it is checked). */
    private List<TextView> labels() {
        // Only direct children that are the menu view are searched, and inside it only item views,
        // so text in any other child is left alone.
        List<TextView> labels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(i);
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    if (menuView.getChildAt(j) instanceof BottomNavigationItemView) {
                        collectLabels(menuView.getChildAt(j), labels);
                    }
                }
            }
        }
        return labels;
    }

    /**
     * The search is depth-first, so labels come out in the order the item's layout holds them, and
     * TextView subclasses are collected too.
     */
    private static void collectLabels(View view, List<TextView> labels) {
        if (view instanceof TextView) {
            labels.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
