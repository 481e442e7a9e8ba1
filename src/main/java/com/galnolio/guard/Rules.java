/*
 * Keeps static allow and block rule lists with enable flags. It exposes static getters, adders and
 * setters named for them, each synchronized on the class and delegating to JniLib1611212278 with a
 * fixed number per method.
 */
package com.galnolio.guard;

import com.bangcle.andJni.JniLib1611212278;

import java.util.ArrayList;
import java.util.List;

public class Rules {
    /**
     * Both lists start empty and both flags start true.
     */
    public static List<String> allowList = new ArrayList<>();
    public static List<String> blockList = new ArrayList<>();
    public static boolean allowEnabled = true;
    public static boolean blockEnabled = true;


    /**
     * Every method here locks the Rules class, so calls from different threads run one at a time.
     */
    public synchronized static List<String> getAllowList() {
        return (List) JniLib1611212278.cL(83);
    }

    public synchronized static void addAllow(String ruleName, int ruleVersion) {
        JniLib1611212278.cV(ruleName, ruleVersion, 84);
    }

    public synchronized static void setAllow(String[] list) {
        JniLib1611212278.cV(list, 85);
    }

    public synchronized static List<String> getBlockList() {
        return (List) JniLib1611212278.cL(86);
    }

    public synchronized static void addBlock(String ruleName, int ruleVersion) {
        JniLib1611212278.cV(ruleName, ruleVersion, 87);
    }

    public synchronized static void setBlock(String[] list) {
        JniLib1611212278.cV(list, 88);
    }

    public synchronized static boolean isAllowEnabled() {
        return JniLib1611212278.cZ(89);
    }

    public synchronized static boolean isBlockEnabled() {
        return JniLib1611212278.cZ(90);
    }
}
