// Small replacement of vlayout's LinearLayoutHelper (com.alibaba.android.vlayout), not served on Maven
// Central: a section of full-width rows, one item each.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    @Override
    protected int getColumns() {
        return 1;
    }
}
