package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

/**
 * 颜色接口，对外提供所需要使用的颜色
 */
public interface ColorInvokable {

    /**
     * 返回整体皮肤颜色，包括进度条、按钮、第三方页面的按钮、二级头部菜单的按钮等按压后的颜色。
     *
     * @return 主题颜色
     */
    int skinColor(Context context);

    /**
     * 返回前进后退、关闭、更多，以及字体等颜色
     *
     * @return 黑色或者白色
     */
    int toolbarFontAndIconColor(Context context);

    /**
     * Toolbar中menu里面头像点击后，出现的ImageView颜色，颜色的透明度为0~70%。
     *
     * @return 头部菜单的按压色
     */
    int pressedColor(Context context);
}
