package com.solvodor.miniprog.ui.activity.container;

import com.solvodor.miniprog.ui.activity.ContainerActivity;

/**
 * 小程序容器界面
 */
public class ProgramSingleWindowActivity extends ContainerActivity {
}
