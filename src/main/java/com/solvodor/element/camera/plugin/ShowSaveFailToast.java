/*
 * Runnable that SaveImageThread posts to the UI thread to show a short save-failed toast, using
 * the plugin webview's context.
 */
package com.solvodor.element.camera.plugin;

import android.widget.Toast;

final class ShowSaveFailToast implements Runnable {
    final SaveImageThread thread;

    ShowSaveFailToast(SaveImageThread saveImageThread) {
        thread = saveImageThread;
    }

    @Override
    public void run() {
        Toast.makeText(thread.plugin.webView.getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
    }
}
