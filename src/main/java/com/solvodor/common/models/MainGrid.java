package com.solvodor.common.models;

import java.util.ArrayList;

//已安装入口应用
public class MainGrid {
    /**
     * A list of installed apps; an app stays in it unless it has been deleted.
     */
    private ArrayList<BaseApp> apps;//已添加应用 只要应用没被删除过一定在里面
}
