package com.galnolio.guard;

/**
 * Stand-in for the risk SDK's own cipher, which encodes its licence, its saved udid and its log
 * lines. Its body is hidden with the packer's native code and is not rebuilt here: both ways
 * refuse, so nothing the SDK keeps hidden is read, and a licence is never read either.
 */
public class Codec {

    public static String encode(String plain) {
        throw new UnsupportedOperationException("the risk SDK's codec is hidden in native code");
    }

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("the risk SDK's codec is hidden in native code");
    }
}
