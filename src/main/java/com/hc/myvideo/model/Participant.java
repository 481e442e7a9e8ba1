/*
 * A Serializable row. The second constructor splits a roster name at full-width brackets and
 * leaves department and avatar null.
 */
package com.hc.myvideo.model;

import java.io.Serializable;

/**
 * 参会人: one row of the meeting's participant list.
 */
public class Participant implements Serializable {
    public String name;
    public String OA;
    public String department;
    public String avatar;

    public Participant() {
    }

    /**
     * From a roster device name of the form name（OA）, e.g. 张三（zhangsan）.
     */
    public Participant(String deviceName) {
        // Needs a full-width （ followed by ）. For 张三（zhangsan）, open is 2, name is 张三 and OA is
        // zhangsan. Without the brackets, indexOf gives -1 and substring throws.
        int open = deviceName.indexOf('（');
        name = deviceName.substring(0, open);
        OA = deviceName.substring(open + 1, deviceName.indexOf('）', open));
    }

    @Override
    public String toString() {
        return name + "(" + OA + ")";
    }
}
