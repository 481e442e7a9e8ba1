/*
 * Sets the status bar colour and picks dark or light icons. setLightMode tries two vendor-specific
 * reflective routes, each returning false when its hidden classes or fields are absent. Only if
 * both fail does it fall back to the standard light-status-bar flag. applySkinColor combines
 * colour and icon mode, choosing the mode from the colour's luminance.
 */
package com.solvodor.miniprog.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar colour and icon mode. Dark icons go through MIUI's or Flyme's own window flags where
 * those systems are present, else through the light-status-bar flag of Android 6.
 */
public final class StatusBarUtil {

    /**
     * setStatusBarColor only takes effect with the translucent flag cleared and the
     * system-bar-backgrounds flag set, and the call itself needs API 21.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Lays the content out under a transparent status bar (the page pads its title bar). */
    public static void initStatusBar(Activity activity, boolean transparent) {
        // A false argument does nothing and leaves the window as it was.
        if (!transparent) return;
        View decor = activity.getWindow().getDecorView();
        // The layout flags are ORed into the current ones, so visibility flags set earlier
        // survive.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /** The colour on the status bar, with dark icons on a light colour. */
    public static void applySkinColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
        // Luminance runs from 0 (black) to 1 (white), and above 0.6 counts as light. White, at
        // 1.0, gets dark icons. Mid grey 0x808080, at about 0.22, gets light icons.
        setLightMode(activity, ColorUtils.calculateLuminance(color) > 0.6);
    }

    /** Dark status bar icons (light mode) or light ones. */
    public static void setLightMode(Activity activity, boolean light) {
        // Short-circuits: once one vendor route succeeds the others are skipped. Below API 23 the
        // standard flag does not exist, so the method just returns.
        if (setDarkModeForActivity(activity, light) || setDarkModeForWindow(activity.getWindow(), light)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps every other flag.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** MIUI's dark status bar mode; false where MIUI's window flags are absent. */
    public static boolean setDarkModeForActivity(Activity activity, boolean dark) {
        try {
            // A missing class, field or method throws and yields false, which is how the absence
            // of this system feature is detected.
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = Window.class.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; the mask is the dark flag, so only that bit
            // changes, set to the flag or cleared with 0.
            setExtraFlags.invoke(activity.getWindow(), dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Flyme's dark status bar mode; false where Flyme's window flags are absent. */
    public static boolean setDarkModeForWindow(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are hidden, hence setAccessible; the change only applies when
            // setAttributes receives the modified params again.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears the single dark-icon bit, keeping the other bits in the vendor flags.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension; getIdentifier returns 0 when it is absent, and
        // the height is then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
