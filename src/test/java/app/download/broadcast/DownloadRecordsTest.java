/*
 * Robolectric tests of download bookkeeping: DownloadRecords saving and reading beans through a
 * content provider, the broadcast receiver's handling of a ready event, and NetProvider's response
 * to each resolver operation. The first test shows that a read returns a bean with default values
 * and an empty map. The second shows that every provider operation except delete throws.
 */
package app.download.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.network.db.NetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ConcurrentHashMap;

import app.core.base.tracking.DownloadFileUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsTest {
    /**
     * Authority the manifest gives NetProvider, used both to resolve it and to build the test URI.
     */
    private static final String AUTHORITY = "com.ralrivia.danke.provider";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordsAreNeitherSavedNorReadAndTheReceiverLosesTheBean() {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = "records";
        bean.downloadUrl = "http://example.invalid/records.apk";
        bean.versionCode = 3;
        DownloadRecords.save(bean);
        // CONTENT_URI's authority is hidden and names no provider: nothing comes back
        VSDownloadFileBean read = DownloadRecords.queryByPackage("records");
        // With no stored row, the read bean keeps defaults: version 0, no URL, and a file path
        // built from the package name and version "0".
        assertEquals(0, read.versionCode);
        assertNull(read.downloadUrl);
        assertEquals(DownloadFileUtils.getFilePath("records", "0"), read.file);
        // loadAll fills the caller's map, so an empty map means no rows were read.
        ConcurrentHashMap<String, VSDownloadFileBean> all = new ConcurrentHashMap<>();
        DownloadRecords.loadAll(all);
        assertTrue(all.isEmpty());

        // App registered the receiver; an event reaches it, but the action string took the bean's key
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadBroadcastReceiver.class.getName())));
        // Sends a ready event for the bean; idling the main looper delivers the broadcast before
        // the check.
        DownloadBroadcastReceiver.sendActionWithoutSource(app, bean, DownloadBroadcastReceiver.ACTION_READY);
        ShadowLooper.idleMainLooper();
        // The receiver never registered the package with the task manager.
        assertFalse(DownloadTaskManager.getInstance().containsPackage("records"));
    }

    @Test
    public void netProviderStopsAtTheHiddenDatabaseName() {
        // Confirms the manifest maps the authority to NetProvider before each operation is tried.
        assertEquals(NetProvider.class.getName(),
                app.getPackageManager().resolveContentProvider(AUTHORITY, 0).name);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/records/5");
        ContentValues values = new ContentValues();
        // every call opens DatabaseHelper's database first; its name is hidden ("") and cannot be opened
        try {
            // Each operation is expected to throw inside the provider; fail() marks an unexpected
            // success.
            resolver.insert(uri, values);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        try {
            resolver.bulkInsert(uri, new ContentValues[]{values});
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        try {
            resolver.query(uri, null, null, null, null);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        try {
            resolver.update(uri, values, null, null);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // delete catches its own failure
        assertEquals(-1, resolver.delete(uri, null, null));
    }
}
