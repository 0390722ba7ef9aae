/*
 * Encrypts and decrypts strings and files with a javax.crypto Cipher whose key is taken straight
 * from a password's bytes. The string methods check that the password is 16 chars long. They run
 * one doFinal over the whole input and carry ciphertext as hex text, lower case through toHex or
 * upper case through toUpperHex, with hexToBytes reversing it. The file methods go through one of
 * two private paths: readCipherFile pulls bytes through a CipherInputStream, and writeCipherFile
 * pushes them through a CipherOutputStream, both in 2048-byte chunks. Algorithm names, charsets,
 * error texts, the hex prefix and the fixed keys all come from StringDecryptor at run time.
 */
package app.core.base.tracking;

import android.text.TextUtils;

import app.resources.ids.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /* 算法名称 */
    private static final String algorithm = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * 加密指定字符串
     */
    public static String encrypt(String source, String password) throws Exception{
        // Counts chars, not bytes: the key below uses password.getBytes() in the platform default
        // charset, so 16 chars give a 16-byte key only when each char encodes to one byte.
        if(password==null || password.length()!=16){
            throw new Exception(
                    StringDecryptor.decrypt(new byte[]{},
                            new byte[]{})
            );}
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The plaintext is read in the default charset, encrypted in a single doFinal call and
        // returned as lower-case hex.
        return toHex(cipher.doFinal(source.getBytes()));
    }

    /**
     * 解密指定字符串
     */
    public static String decrypt(String source, String password) throws Exception{
        if(password==null || password.length()!=16){
            throw new Exception(
                    StringDecryptor.decrypt(new byte[]{},
                            new byte[]{})
            );}
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // hexToBytes turns each hex pair back into a byte, and the plain bytes are then read with
        // a charset named by StringDecryptor, not the default charset that encrypt uses.
        return new String(cipher.doFinal(hexToBytes(source)), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    /**
     * 将字节数组转换为小写十六进制字符串
     * @param bytes 字节数组
     * @return String
     */
    public static String toHex(byte[] bytes) {
        // The result is grown by string concatenation, so each pass copies all the text built so
        // far.
        String result = "";

        for (int i= 0;i<bytes.length;i++){
            // Masking with 0xFF maps each byte into 0..255 without sign extension: byte -1 becomes
            // 255 and prints as "ff", while byte 10 gives the single digit "a", which takes the
            // prefix below.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if(hex.length() == 1) {
                result = result+ StringDecryptor.decrypt(new byte[]{},new byte[]{}) + hex;
            } else {
                result = result+hex;
            }
        }
        return result;
    }

    /**
     * 将十六进制字符串转换为字节数组，为 null 或长度为奇数时返回 null.
     * @param src 十六进制字符串
     * @return byte[]
     */
    public static byte[] hexToBytes(String src){
        if (src == null) return null;
        int length = src.length();
        // An odd length can't be split into pairs, so null is returned instead of throwing.
        if (length % 2 == 1) return null;
        byte[] res = new byte[length / 2];
        for (int i = 0; i < res.length; i++){
            // Pair i is chars 2i and 2i+1: "ff" parses to 255 and the cast wraps it to byte -1. A
            // non-hex pair makes parseInt throw NumberFormatException.
            res[i] = (byte) Integer.parseInt(src.substring(i*2, i*2+2), 16);
        }
        return res;
    }

    /**
     * 读取源文件 写入目标文件
     * @param source 源文件路径
     * @param target 目标文件路径
     * @param password 加/解密密钥
     * @param cipherMode 加解密模式
     */
    private static void readCipherFile(String source,String target,String password,int cipherMode) throws Exception {
        FileInputStream fIn=null;
        FileOutputStream fOut=null;
        CipherInputStream cIn=null;
        try {
            File file =new File(source);
            File to_file =new File(target);
            // A missing source, or a source that is a directory, is rejected before any target is
            // created.
            if(!file.exists()||!file.isFile()){
                throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{},
                        new byte[]{}));
            }
            // The target path needs a parent component, because getParentFile() is dereferenced
            // here; parent directories that don't exist yet are created.
            if(!to_file.getParentFile().exists()){
                to_file.getParentFile().mkdirs();
            }
            // createNewFile leaves an existing file as it is, but the FileOutputStream below
            // truncates it.
            to_file.createNewFile();

            fIn=new FileInputStream(file);
            fOut=new FileOutputStream(to_file);
            // The file paths make no length check on the password; the key is whatever bytes this
            // charset gives for it.
            String charsetName = StringDecryptor.decrypt(new byte[]{},new byte[]{});
            //生成密钥
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(charsetName),algorithm);
            //生成cipher对象
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
            //初始化
            cipher.init(cipherMode,skeySpec);
            //加解密数据流
            cIn=new CipherInputStream(fIn, cipher);
            // 读取文件
            int read_len;
            byte[] bytes=new byte[2048];
            // CipherInputStream transforms data as it is read and returns -1 only after the
            // cipher's final block has been handed out, so this loop writes the complete result.
            while ((read_len=cIn.read(bytes))!=-1){
                fOut.write(bytes,0,read_len);
                fOut.flush();
            }
        }finally {
            // Each stream goes to StreamCloser, including the ones still null when setup failed
            // before they were opened.
            StreamCloser.closeQuietly(fIn);
            StreamCloser.closeQuietly(fOut);
            StreamCloser.closeQuietly(cIn);
        }
    }

    private static void writeCipherFile(String source,String target,String password,int cipherMode) throws Exception {
        FileInputStream fIn=null;
        FileOutputStream fOut=null;
        CipherOutputStream cOut=null;
        try {
            File file =new File(source);
            File to_file =new File(target);
            if(!file.exists()||!file.isFile()){
                throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
            }
            if(!to_file.getParentFile().exists()){
                to_file.getParentFile().mkdirs();
            }
            to_file.createNewFile();

            fIn=new FileInputStream(file);
            fOut=new FileOutputStream(to_file);
            String charsetName = StringDecryptor.decrypt(new byte[]{},new byte[]{});
            //生成密钥
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(charsetName),algorithm);
            //生成cipher对象
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
            //初始化
            cipher.init(cipherMode,skeySpec);
            //加解密数据流
            cOut=new CipherOutputStream(fOut,cipher);
            // 写入文件
            int read_len;
            byte[] bytes=new byte[2048];
            // Raw source bytes are fed to cOut, which transforms them and writes the output to
            // fOut.
            while ((read_len=fIn.read(bytes))!=-1){
                cOut.write(bytes,0,read_len);
                cOut.flush();
            }
            // Closing cOut runs the cipher's final step and writes the last block to fOut, so the
            // target is complete before the method returns, and any error from that step is thrown
            // from here.
            cOut.close();
            fOut.close();
            fIn.close();
        }finally {
            // Streams already closed above are passed again here; after an earlier failure this is
            // their only close.
            StreamCloser.closeQuietly(cOut);
            StreamCloser.closeQuietly(fOut);
            StreamCloser.closeQuietly(fIn);
        }
    }

    public static String encryptToUpperHex(String source, String password)throws Exception{
        if(password==null || password.length()!=16){
            throw new Exception(StringDecryptor.decrypt(new byte[]{},
                    new byte[]{}));
        }
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return toUpperHex(cipher.doFinal(source.getBytes()));
    }

    public static String toUpperHex(byte[]byteArray){
        String result = "";

        for (int i= 0;i<byteArray.length;i++){
            String hex = Integer.toHexString(byteArray[i] & 0xFF);
            if(hex.length() == 1) {
                result = result+ StringDecryptor.decrypt(new byte[]{},new byte[]{}) + hex;
            } else {
                result = result+hex;
            }
        }
        // The whole text, prefix chars included, is upper-cased after it is built, so byte -1
        // gives "FF".
        return result.toUpperCase();
    }

    public static void encryptFileDefaultKey(String source, String target) throws Exception {
        // Goes through writeCipherFile with a key decoded by StringDecryptor, as
        // decryptFileDefaultKey does for the reverse direction.
        encryptFileStreamed(source,target, StringDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    public static void encryptFile(String source,String target,String password) throws Exception {
        // encryptFile and decryptFile use the read-side path, while the Streamed variants use the
        // write-side path in the same mode.
        readCipherFile(source,target,password,Cipher.ENCRYPT_MODE);
    }

    public static void encryptFileStreamed(String source,String target,String password) throws Exception {
        writeCipherFile(source,target,password,Cipher.ENCRYPT_MODE);
    }

    public static void decryptFile(String source,String target,String password) throws Exception {
        readCipherFile(source,target,password,Cipher.DECRYPT_MODE);
    }

    public static void decryptFileDefaultKey(String source, String target) throws Exception {
        decryptFileStreamed(source,target,StringDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    public static void decryptFileStreamed(String source,String target,String password) throws Exception {
        writeCipherFile(source,target,password,Cipher.DECRYPT_MODE);
    }

    public static void printDecrypted(String[] args) throws Exception {
        // Decrypts a string held by StringDecryptor with the fixed key and prints the plain text
        // to standard output.
        String en_origin = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String en = decryptIfNotEmpty(en_origin);
        System.out.println(en);
    }

    public static String decryptIfNotEmpty(String src) throws Exception {
        // TextUtils.isEmpty is true for both null and zero length, so either returns "" without
        // touching the cipher; any other input must be hex made with the key decoded here.
        return TextUtils.isEmpty(src) ? "" : AesCipher.decrypt(src, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public static String encryptToUpperHexIfNotEmpty(String src) throws Exception {
        // Mirrors decryptIfNotEmpty but returns upper-case hex, which decrypt still reads because
        // parseInt with radix 16 accepts both cases.
        return TextUtils.isEmpty(src) ? "" : AesCipher.encryptToUpperHex(src, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
