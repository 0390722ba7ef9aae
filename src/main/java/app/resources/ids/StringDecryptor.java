package app.resources.ids;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecryptor {

    private static final StringFogImpl decryptor = new StringFogImpl();

    /**
     * 解密字符串
     *
     * @param encryptedValue 加密后的字符串
     * @param key            加密密钥
     * @return 解密后的普通字符串
     */
    public static String decrypt(byte[] encryptedValue, byte[] key) {
        return decryptor.decrypt(encryptedValue, key);
    }
}
