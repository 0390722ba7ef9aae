/*
 * Reads text from assets, streams and files, returning either the whole text or a list of lines.
 * readAssetTextSafe, readFileText and readFileTextByPath all go through readStreamText, which
 * consumes and closes the stream it is given. Caught errors are printed rather than thrown: the
 * caller gets an empty string or whatever was read before the failure.
 */
package app.core.base.tracking;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.resources.ids.StringDecryptor;

public class TextFileReader {
    /**
     * Opens fileName under a fixed asset prefix from StringDecryptor. Every line, including the
     * last, is followed by a newline, so lines ending in CRLF come back ending in LF only.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        try {
            // Decodes with the platform default charset, since no charset is given.
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + fileName));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
                stringBuffer.append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the case where reading throws before the explicit closes above run.
            StreamCloser.closeQuietly(inputStreamReader);
        }
        return stringBuffer.toString();
    }

    /**
     * Takes ownership of inputStream and closes it whether or not reading succeeds; on failure,
     * the text read so far is returned.
     */
    public static String readStreamText(InputStream inputStream) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
                stringBuffer.append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamCloser.closeQuietly(inputStream);
        }
        return stringBuffer.toString();
    }

    /**
     * Unlike readAssetText, uses fileName as given with no prefix; an asset that cannot be opened
     * yields an empty string.
     */
    public static String readAssetTextSafe(Context context, String fileName) {
        try {
            return readStreamText(context.getResources().getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each line is trimmed, so whitespace-only lines become empty strings but stay in the list; on
     * failure, the lines read so far are returned.
     */
    public static ArrayList<String> readAssetLines(Context context, String fileName) {
        ArrayList<String> arrayList = new ArrayList<>();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine.trim());
            }
            bufferedReader.close();
            inputStreamReader.close();
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        } finally {
            StreamCloser.closeQuietly(inputStreamReader);
        }
    }

    /**
     * A missing or unreadable file makes the FileInputStream constructor throw, and that is
     * reported as an empty string.
     */
    public static String readFileText(File file) {
        try {
            return readStreamText(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readFileTextByPath(String fileName) {
        return readFileText(new File(fileName));
    }
}
