/*
 * Computes hex digests of byte arrays, strings, whole files and byte ranges of files, and offers a
 * character XOR transform. Each digest method gets a MessageDigest whose algorithm name comes from
 * StringDecryptor at call time, feeds it the input, then turns the digest bytes into lowercase
 * hex. bytesToMd5 and getFileMd5Partial add a decrypted prefix to single-digit byte values, while
 * getFileMd5 pads a BigInteger rendering to 32 characters. The methods share no state, so they can
 * be called in any order.
 */
package app.core.base.tracking;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.resources.ids.StringDecryptor;

public class FileHasher {
    /**
     * getBytes() uses the platform default charset, so the same text can give different digests on
     * devices whose default charsets differ.
     */
    public static String getStringMd5(String inStr) {
        return bytesToMd5(inStr.getBytes());
    }

    public static String bytesToMd5(byte[] bytes) {
        MessageDigest instance;
        try {
            // If the algorithm cannot be obtained, the trace is printed and "" is returned rather
            // than null, so callers must treat an empty result as failure.
            instance = MessageDigest.getInstance(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] digest = instance.digest(bytes);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // The mask turns the signed byte into 0..255, e.g. -1 becomes 255 and renders as "ff".
            int value = digest[i] & 255;
            // Integer.toHexString gives a single digit below 16, e.g. 10 gives "a", so a decrypted
            // prefix is appended first to keep the output at a fixed width per byte.
            if (value < 16) {
                stringBuffer.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            stringBuffer.append(Integer.toHexString(value));
        }
        return stringBuffer.toString();
    }

    /**
     * Hashes at most length bytes starting at startPos. It returns null if the algorithm is
     * unavailable or any read fails. Reading stops at end of file, so a range that runs past the
     * end hashes only the bytes that exist.
     */
    public static String getFileMd5Partial(File file, long startPos, int length) {
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            byte[] buffer = new byte[65536];
            randomAccessFile.seek(startPos);
            // Example: length 100000 starts with chunkSize 65536; after a full read remaining is
            // 34464, which shrinks chunkSize to 34464, and the next full read brings remaining to
            // 0 and ends the loop.
            int chunkSize = length < 65536 ? length : 65536;
            int remaining = length;
            // Read at most "length" bytes, in chunks no larger than the buffer
            while (true) {
                // With length 0 the read asks for 0 bytes, gets 0, and the loop ends at once,
                // giving the digest of no input.
                int read = randomAccessFile.read(buffer, 0, chunkSize);
                if (read == -1) {
                    break;
                }
                instance.update(buffer, 0, read);
                remaining = remaining - read;
                if (remaining <= 0) {
                    break;
                }
                if (remaining < chunkSize) {
                    chunkSize = remaining;
                }
            }
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int value = digest[i] & 255;
                if (value < 16) {
                    stringBuffer.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
                stringBuffer.append(Integer.toHexString(value));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // Closing happens in finally, so the file handle is released on both the success path
            // and the exception path.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Prints decrypted labels followed by the text, its digest, its XOR form, and the XOR form
     * applied twice, which equals the original text.
     */
    public static void printDigests(String[] args) {
        String text = new String(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        System.out.println(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + text);
        System.out.println(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + getStringMd5(text));
        System.out.println(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + xorEncode(text));
        System.out.println(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + xorEncode(xorEncode(text)));
    }

    /**
     * XOR with 't' (0x74) undoes itself, so applying it twice restores the input; e.g. 'a' (0x61)
     * becomes 0x15 and then 'a' again.
     */
    public static String xorEncode(String inStr) {
        char[] charArray = inStr.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            charArray[i] = (char) (charArray[i] ^ 't');
        }
        return new String(charArray);
    }

    /**
     * Anything that is not a regular file, including a missing path or a directory, gives "", and
     * so does any exception during hashing.
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return "";
        }
        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            fileInputStream = new FileInputStream(file);
            while (true) {
                int read = fileInputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                instance.update(buffer, 0, read);
            }
            fileInputStream.close();
            // The signum 1 makes BigInteger read the digest as unsigned. toString(16) drops
            // leading zeros, e.g. a digest that begins 0x00 0x0f loses three digits, and the loop
            // pads back to 32 characters. A rendering already 32 or longer is left unchanged.
            String hex = new BigInteger(1, instance.digest()).toString(16);
            StringBuilder sb = new StringBuilder(hex);
            while (sb.length() < 32) {
                sb.insert(0, '0');
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            StreamCloser.closeQuietly(fileInputStream);
        }
    }
}
