/*
 * Pins a home-screen shortcut for a given intent, choosing the mechanism by Android version. From
 * Oreo on, it scans ShortcutManager's pinned shortcuts for the same id so an existing one is not
 * pinned again, then sends a pin request with the bitmap icon and label. Below Oreo, it broadcasts
 * the launcher's INSTALL_SHORTCUT intent after checking, and if needed requesting, that permission
 * through AppContext's permission invoker. Each branch reports progress or failure with a toast.
 */
package com.solvodor.miniprog.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.Toast;

import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;

import java.util.List;

/**
 * 创建快捷方式
 */

public final class ShortCutUtils {

    /**
     * 创建快捷方式
     */
    public static void createShortcut(Context context, String title, Intent intent, Bitmap iconBitmap, String appInfoId) {
        // Public entry point; all the work is in createPinnedShortcut.
        createPinnedShortcut(context, title, intent, iconBitmap, appInfoId);
    }

    public class shortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private static void createPinnedShortcut(final Context context, final String title, final Intent intent, final Bitmap iconBitmap, String appInfoId) {
        // Check if the Android version is Oreo or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            String shortcutId = "";

            // The id passed in also becomes the ShortcutInfo id, so a match here finds a shortcut
            // pinned by an earlier call with the same app data.
            List<ShortcutInfo> pinnedShortcutList = shortcutManager.getPinnedShortcuts();
            for (int i = 0; i < pinnedShortcutList.size(); i++) {
                ShortcutInfo shortcutInfo = pinnedShortcutList.get(i);
                if (shortcutInfo.getId().equals(appInfoId)) {
                    shortcutId = shortcutInfo.getId();
                    // A matching shortcut that is disabled ends the call silently, with no toast
                    // and no new request.
                    if (!shortcutInfo.isEnabled()) {
                        return;
                    }
                    break;
                }
            }

            // shortcutId is set only by an enabled match, so this branch means the shortcut is
            // already pinned.
            if (appInfoId.equals(shortcutId)) {
                Toast.makeText(context, title + "快捷方式已存在", Toast.LENGTH_SHORT).show();
                return;
            }

            // Launchers that do not support pin requests get only a failure toast.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Toast.makeText(context, "开始创建快捷方式", Toast.LENGTH_SHORT).show();
                Icon icon = Icon.createWithBitmap(iconBitmap);
                ShortcutInfo pinShortcutInfo = null;
                // Label, icon and launch intent come from the caller; the id is appInfoId so later
                // calls can detect this shortcut.
                pinShortcutInfo = new ShortcutInfo.Builder(context, appInfoId)
                        .setIcon(icon)
                        .setShortLabel(title)
                        .setIntent(intent)
                        .build();
                int requestCode = 0;
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // request. The launcher sends it to shortcutReceiver once the shortcut is pinned.
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, shortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // The pin request is asynchronous, so the earlier toast means only that the
                // request was sent, not that a shortcut exists.
                shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());

            } else {
                Toast.makeText(context, "无法创建快捷方式", Toast.LENGTH_SHORT).show();
            }

            return;
        } else {//android8.0以下
            // Below Oreo, the legacy launcher permission is checked before broadcasting.
            if (AppContext.getPermissionInvoker().isGranted(context, "com.android.launcher.permission.INSTALL_SHORTCUT")) {
                Toast.makeText(context, "开始创建快捷方式", Toast.LENGTH_SHORT).show();
                sendInstallBroadcast(context, title, intent, iconBitmap);
            } else {
                // The permission request is asynchronous; the shortcut is created, or the denial
                // toast shown, only when the result arrives.
                AppContext.getPermissionInvoker().request(context, new NTPermissionListener() {
                    @Override
                    public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                        // Only the first grant result is read, which matches the single permission
                        // requested.
                        if (grantResults != null && 0 < grantResults.length && PackageManager.PERMISSION_GRANTED == grantResults[0]) {

                            Toast.makeText(context, "开始创建快捷方式", Toast.LENGTH_SHORT).show();
                            int iconId_res = -1;
                            if (-1 != iconId_res) {
                                Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                                //向系统发送广播，添加快捷方式
                                // 不允许重复创建
                                addShortcutIntent.putExtra("duplicate", false);
                                //快捷方式名称
                                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                                //快捷方式图标
                                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, iconId_res);
                                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                                //点击快捷方式后要启动的意图
                                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                                context.sendBroadcast(addShortcutIntent);
                            } else {
                                sendInstallBroadcast(context, title, intent, iconBitmap);
                            }
                        } else {
                            Toast.makeText(context, "权限不足，无法创建快捷方式", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, "com.android.launcher.permission.INSTALL_SHORTCUT");
            }

        }
    }

    /**
     * 发送安装快捷方式广播
     *
     * @param context  启动快捷方式上下文
     * @param title    快捷方式标题
     * @param intent   点击快捷方式想要启动的意图
     * @param iconId_bitmap 显示的图标
     */
    static void sendInstallBroadcast(Context context, String title, Intent intent, Bitmap iconId_bitmap) {
        // 意图
        Intent installShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 点击快捷方式启动的意图
        installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 图标
        installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconId_bitmap);
        // 快捷方式标题
        installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 不允许创建相同的快捷方式
        installShortcut.putExtra("duplicate", false);
        // 发送广播给 系统
        context.sendBroadcast(installShortcut);
    }
}
