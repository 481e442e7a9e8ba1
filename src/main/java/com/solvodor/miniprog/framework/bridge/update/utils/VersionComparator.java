/*
 * Orders ZipInfo entries by their dot-separated zipVersion strings, comparing them segment by
 * segment.
 */
package com.solvodor.miniprog.framework.bridge.update.utils;

import org.apache.cordova.update.entity.ZipInfo;

import java.util.Comparator;

public final class VersionComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    ZipInfo zipInfo1 = (ZipInfo) o1;
    ZipInfo zipInfo2 = (ZipInfo) o2;

    String version1 = zipInfo1.zipVersion;
    String version2 = zipInfo2.zipVersion;

    // When both versions are null they compare equal; a null version sorts before a non-null one.
    if (version1 == null || version2 == null) {
      System.out.println("compareVersion error:illegal params.");
      return version1 == version2 ? 0 : (version1 == null ? -1 : 1);
    }

    String[] versionArr1 = version1.split("\\.");
    String[] versionArr2 = version2.split("\\.");

    int idx = 0;
    int minLength = Math.min(versionArr1.length, versionArr2.length); // 取最小长度值
    int diff = 0;
    // A shorter segment sorts first and segments of equal length compare by characters, so "9"
    // comes before "10" when neither has leading zeros.
    while (idx < minLength
        && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0 // 先比较长度
        && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) { // 再比较字符
      ++idx;
    }

    // When all shared segments match, the version with more segments is larger: "1.2" against
    // "1.2.0" gives 2 - 3 = -1.
    diff = (diff != 0) ? diff : (versionArr1.length - versionArr2.length);
    return diff;
  }
}
