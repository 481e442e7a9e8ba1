package com.solvodor.element.keyboard;

// 自定义键盘输入监听器，用于接收键盘输入
public interface KeyInputListener {
    /**
     * 接收到输入字符或命令时执行
     *
     * @param text 文本
     */
    void onText(String text);
}
