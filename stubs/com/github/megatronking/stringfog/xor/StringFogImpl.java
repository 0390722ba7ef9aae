package com.github.megatronking.stringfog.xor;

/**
 * Stand-in for StringFog's XOR decoder, which is not taken as a dependency. The project's rule on
 * hidden strings is that the strings the code hides from a reader stay hidden: nothing decodes
 * them and no plain text stands in their place. So this decodes nothing and every
 * StringDecryptor.decrypt call reads as the empty string.
 */
public final class StringFogImpl {

    public String decrypt(byte[] data, byte[] key) {
        return "";
    }
}
