/*
 * Builds and shows a list dialog. It inflates the list layout, sizes the window to 80% of the
 * screen's shorter side, fills a vertical RecyclerView with the given items, and forwards item
 * clicks to the caller's listener through DialogListAdapter. The dialog is already showing when it
 * is returned, so the caller keeps it only to dismiss it later.
 */
package com.solvodor.miniprog.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.bean.DialogItemBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.ui.adapter.DialogListAdapter;
import com.solvodor.miniprog.widget.ListDividerDecoration;

import java.util.List;

public final class DialogUtil {

    /**
     * 创建列表弹框
     *
     * @param context    上下文
     * @param data       数据
     * @param clickEvent 条目点击事件回调
     * @return dialog
     */
    public static Dialog showListDialog(Context context, List<DialogItemBean> data, ItemClickListener2<DialogItemBean> clickEvent) {
        // 创建dialog
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // 解析布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.minsdk_view_list_dialog, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.view_listDialog_rcv_list);

        //此处设置dialog的布局
        dialog.setContentView(dialogView);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = dialog.getWindow();
        // The attributes are read after setContentView and written back with setAttributes before
        // show(), so the dialog opens at the computed width.
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        //设置窗体宽度
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.width = (int) (dm.heightPixels * 0.8);
        } else {
            attributes.width = (int) (dm.widthPixels * 0.8);
        }
        dialogWindow.setAttributes(attributes);
        //创建一个垂直列表的layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //创建一个分割线decoration
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(context);
        dividerDecoration.setDividerColor(context.getResources().getColor(R.color.divider));
        // The 0.5dp divider is converted to pixels by BitmapCodec.
        dividerDecoration.dividerSize = BitmapCodec.dpToPx(context, 0.5f);
        recyclerView.addItemDecoration(dividerDecoration);

        DialogListAdapter dialogListAdapter = new DialogListAdapter(context, data);
        // The click listener goes straight to the adapter; this method adds no dismiss on click,
        // and the adapter gets no reference to the dialog.
        dialogListAdapter.setListener(clickEvent);
        recyclerView.setAdapter(dialogListAdapter);

        // Shown before returning, so the list is visible as soon as this call ends.
        dialog.show();
        return dialog;
    }
}
