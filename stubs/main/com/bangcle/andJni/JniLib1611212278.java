package com.bangcle.andJni;

/**
 * Stand-in for the packer's native bridge. The packer moved the risk SDK's method bodies
 * (com.galnolio.guard) into a native library, and each packed method calls here with its
 * arguments and the number of its hidden body. Those bodies can't be had: there is no native
 * library, nothing is decoded, and every call only returns the neutral value of its return type
 * (nothing, null, false, 0), so that the code around it runs.
 */
public class JniLib1611212278 {

    public static void cV(Object... args) {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static boolean cZ(Object... args) {
        return false;
    }

    public static int cI(Object... args) {
        return 0;
    }
}
