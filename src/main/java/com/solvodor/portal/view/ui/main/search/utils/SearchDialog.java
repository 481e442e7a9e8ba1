/*
 * Builds a loading dialog from the progress_dialog layout with a fixed 搜索中 hint; the caller's
 * listener runs when the dialog is cancelled, and the dialog comes back unshown.
 */
package com.solvodor.portal.view.ui.main.search.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvodor.portal.R;

public class SearchDialog {
    public static Dialog getDialog(Context context, DialogInterface.OnCancelListener onCancelListener) {
        //加载布局
        View root = LinearLayout.inflate(context, R.layout.progress_dialog, null);
        //文字框
        TextView hint = root.findViewById(R.id.tv_hint);
        hint.setText("搜索中");
        //创建弹框
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setOnCancelListener(onCancelListener);
        // Content fills the dialog window on both axes, within what the loading_dialog style
        // allows.
        dialog.setContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }

}
