/*
 * An immutable network snapshot: the constructor stores the type in b_3, the local address in c
 * and the name in d. The shared instance uses type -1 and null for both other fields.
 */
package android.util;

import java.net.InetAddress;

/**
 * The network state the call module hands to the call engine: the network type, the local address
 * calls go out from, and the network's name. {@link #a} is the empty state, sent while push is off.
 */
public class a {
    public static final a a = new a(-1, null, null);

    public final int b_3;
    public final InetAddress c;
    public final String d;

    public a(int type, InetAddress localAddress, String name) {
        this.b_3 = type;
        this.c = localAddress;
        this.d = name;
    }

    @Override
    public String toString() {
        // Labels the short fields by the constructor's parameter names, so a log line reads type,
        // localAddress and name.
        return "NetworkState{type=" + b_3 + ", localAddress=" + c + ", name=" + d + "}";
    }
}
