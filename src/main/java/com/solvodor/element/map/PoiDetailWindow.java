/*
 * A non-focusable popup for one place's name and address, with a close icon and a navigation
 * button. showPoi only fills in the text, and setNaviListener only replaces the button's listener.
 * Showing the window is left to the caller.
 */
package com.solvodor.element.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.hybrid.R;

/**
 * 显示地点详情的PopupWindow
 */
public final class PoiDetailWindow extends PopupWindow {
    /**
     * Inflated once in the constructor; showPoi and setNaviListener look up their views in it on
     * each call.
     */
    private View contentView;

    public PoiDetailWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取自定义布局文件dialog_poidetail.xml的视图
        contentView = inflater.inflate(R.layout.dialog_poidetail, null);
        // 设置PoiDetailWindow的View
        this.setContentView(contentView);
        // 设置PoiDetailWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);

        // 设置PoiDetailWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);

        // 弹出窗体不获取焦点，点击外部不关闭
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // 设置PoiDetailWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_share);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PoiDetailWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The close icon is the way to dismiss the window, since outside touches do not close it.
        contentView.findViewById(R.id.iv_dis).setOnClickListener(new PoiDismissListener(this));

    }
    public final void showPoi(String name, String addr) {
        ((TextView)contentView.findViewById(R.id.tv_name)).setText(name);
        ((TextView)contentView.findViewById(R.id.tv_address)).setText(addr);
    }
    /**
     * Each call replaces the previous listener on btn_navi.
     */
    public final void setNaviListener(View.OnClickListener listener) {
        ((Button) contentView.findViewById(R.id.btn_navi)).setOnClickListener(listener);
    }

}
