/*
 * Detects the soft keyboard appearing and disappearing from changes in the decor view's visible
 * height. It compares each global layout pass against the last recorded height. Changes over 200
 * px are reported as show or hide, with the size of the change. The only way to attach a callback
 * is the static setListener, which builds a helper and sets the callback in the same call.
 */
package com.solvodor.portal.view.ui.main.iva;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solvodor.common.log.NTLog;

/**
 * 输入法显示隐藏的监听的辅助类
 */
public class SoftkeyboardHelper {

    private View rootView;//activity的根视图
    /**
     * A value of 0 means no height has been measured yet. The first layout pass only records the
     * height.
     */
    int rootViewVisibleHeight;//纪录根视图的显示高度

    //软键盘显示与隐藏监听接口
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftkeyboardHelper(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.height();//显示出来的高度
                NTLog.i("SKBoardHelper", visibleHeight + "");

                //第一次显示时，纪录一下根视图的显示高度
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                //根视图显示高度没有变化，可以不用处理。
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }

                //根视图显示高度明显变小，有可能输入法弹出来了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;// 重新纪录
                    return;
                }

                //根视图显示高度变大，有可能输入法隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;//重新纪录
                    return;
                }
            }
        });
    }

    /**
     * Private, so a callback can only be set through setListener.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // The helper itself is not kept. The global layout listener registered in the constructor
        // holds it, and nothing here removes that listener.
        new SoftkeyboardHelper(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
