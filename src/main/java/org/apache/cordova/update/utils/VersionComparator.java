/*
 * Orders ZipInfo objects by their dotted zipVersion strings. The raw Comparator casts both
 * arguments, so anything other than ZipInfo throws ClassCastException.
 */
package org.apache.cordova.update.utils;

import java.util.Comparator;

import org.apache.cordova.update.entity.ZipInfo;

//返回大于0, 表示第一个参数大于第二个参数, 以此类推
public final class VersionComparator implements Comparator{
    @Override
    public int compare(Object a, Object b) {
        ZipInfo o1 = (ZipInfo)a;
        ZipInfo o2 = (ZipInfo)b;

        String version1 = o1.zipVersion;
        String version2 = o2.zipVersion;

        // A null version is printed and ranks below any non-null version.
        if (version1 == null ||
                version2 == null) {
            System.out.println("compareVersion error:illegal params.");
            return version1 == version2 ? 0 : (version1 == null ? -1 : 1);
        }
        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");

        //如果位数只有"6.6.1"这简单的3位，是很好比较的，但万一是"2.03.06.140"这样的，要怎么比较？
        //依次比较即可，但凡两个版本号有不相等，则返回结果
        int cpLen = Math.min(versionArray1.length,versionArray2.length);
        int cmpVal = 0;

        // Each segment is compared first by length and then by character order, which ranks plain
        // digit strings numerically. For example, "9" against "10" gives -1 from the lengths. A
        // leading zero counts toward the length, so "03" ranks above "9".
        for (int i = 0; i < cpLen; i++) {
            cmpVal = versionArray1[i].length() - versionArray2[i].length();
            if (cmpVal != 0) {
                break;
            }
            cmpVal = versionArray1[i].compareTo(versionArray2[i]);
            if (cmpVal != 0) {//no equals
                break;
            }
        }

        //如果按上面的方法没比较出来,则再比较位数，版本号位数较长者较大, 如1.0和1.0.1, 后者较大, 大于0
        if (cmpVal == 0)
            cmpVal = (versionArray1.length - versionArray2.length);
        // If all shared segments are equal, the longer version wins, so "1.0" against "1.0.1"
        // gives -1. The result is a raw difference, not clamped to -1, 0 or 1.
        return cmpVal;
    }
}
