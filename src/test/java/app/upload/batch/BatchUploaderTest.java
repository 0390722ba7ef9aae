/*
 * Runs BatchUploader over one real file in the app's files directory and one path that does not
 * exist, recording each callback as it fires. start reports only onFinish: no start, progress,
 * per-file, success or error callback. getResults returns the input paths unchanged and in order.
 */
package app.upload.batch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchUploaderTest {

    @Test
    public void everyLocalPathCountsAsUploadedSoStartOnlyFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real four-byte file on disk, so the test shows a readable file is handled the same way
        // as the missing path.
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        final List<String> calls = new ArrayList<>();
        BatchUploader<String> uploader = new BatchUploader<>();
        uploader.setContext(app);
        uploader.setListener(new UploadCallback<String>() {
            public void onStart() { calls.add("start"); }
            public void onProgress(long total, long uploaded) { calls.add("progress"); }
            public void onFileUploaded(int done, int total) { calls.add("file " + done + "/" + total); }
            public void onSuccess(String result) { calls.add("success"); }
            public void onError(String message) { calls.add("error"); }
            public void onFinish() { calls.add("finish"); }
        });
        List<String> paths = asList(photo.getPath(), "/missing/shot.png");
        uploader.setPaths(paths);
        uploader.start();
        // the "already uploaded" prefixes are hidden (""), so no path is local: no token request, no qiniu upload
        assertEquals(asList("finish"), calls);
        // The results are the inputs as given, one existing path and one missing path, not new
        // addresses.
        assertEquals(paths, uploader.getResults());
    }
}
