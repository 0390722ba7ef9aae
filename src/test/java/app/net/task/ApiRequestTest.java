/*
 * Checks how a GiftConfig request turns a raw response body into one listener call. body() wraps
 * an answer under the request's action name, respond() feeds it to onResponse and idles the main
 * looper, and Recorder keeps the last success or failure and the thread it arrived on. Codes 0 and
 * 999 succeed, other codes fail with their code and message, bodies that don't parse fail with -2,
 * and 1010 also shows a toast. Answers from worker threads are delivered on the main thread, and a
 * finishing activity or a cancelled request gets nothing.
 */
package app.net.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.settings.GiftConfig;
import app.core.base.tracking.JsonUtils;
import app.nordanix.NordaNixInfo;
import app.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** Keeps the last answer the request delivered and the thread it came on. */
    public static class Recorder extends ResponseDispatcher<NordaNixInfo> {
        public ApiResponse<NordaNixInfo> success, failure;
        public Thread thread;

        @Override
        public void onSuccess(ApiResponse<NordaNixInfo> bean) {
            success = bean;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(ApiResponse<NordaNixInfo> bean) {
            failure = bean;
            thread = Thread.currentThread();
        }
    }

    /** A response body as the server sends it: the answer under the request's action name. */
    public static String body(String answer) throws Exception {
        // body("{\"code\":0}") yields a JSON object with a single key, the action name, whose
        // value is that answer object.
        return new JSONObject().put(new GiftConfig().getActionName(), new JSONObject(answer)).toString();
    }

    private static Recorder respond(String responseBody) {
        GiftConfig request = new GiftConfig();
        Recorder recorder = new Recorder();
        request.setListener(recorder);
        request.onResponse(responseBody);
        // Delivery may be posted to the main looper, so it is idled before the recorder is read.
        ShadowLooper.idleMainLooper();
        return recorder;
    }

    @Test
    public void codes0And999SucceedOthersFailWithTheirCodeAndMessage() throws Exception {
        Recorder ok = respond(body("{\"code\":0,\"results\":{\"nordaNixName\":\"Pack\"}}"));
        assertEquals("Pack", ok.success.results.nordaNixName);
        assertEquals(999, respond(body("{\"code\":999}")).success.code);

        Recorder refused = respond(body("{\"code\":7,\"msg\":\"busy\"}"));
        assertNull(refused.success);
        assertEquals(7, refused.failure.code);
        assertEquals("busy", refused.failure.message);

        // No answer under the action name, or one that is no response object: -2 and the
        // (hidden) message.
        assertEquals(-2, respond("{\"other\":{}}").failure.code);
        assertEquals(-2, respond(body("{\"code\":[1]}")).failure.code);
        // fromJson returns null for a null input rather than throwing.
        assertNull(JsonUtils.getInstance().fromJson(null, new GiftConfig().getResponseType()));

        // 1010: the app sets itself up again and a toast tells the user.
        int toasts = ShadowToast.shownToastCount();
        // 1010 is still reported as a failure with its own code, along with one more toast.
        assertEquals(1010, respond(body("{\"code\":1010}")).failure.code);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aWorkerThreadsAnswerIsDeliveredOnTheMainThread() throws Exception {
        GiftConfig request = new GiftConfig();
        Recorder recorder = new Recorder();
        request.setListener(recorder);
        String answer = body("{\"code\":0,\"results\":{}}");
        Thread worker = new Thread(() -> request.onResponse(answer));
        worker.start();
        worker.join();
        // After the worker has finished, nothing has been delivered yet: the answer waits on the
        // main looper until it is idled.
        assertNull(recorder.success);
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);

        // A listener that fails on the answer gets it as a failure (-2) instead.
        Recorder failing = new Recorder() {
            @Override
            public void onSuccess(ApiResponse<NordaNixInfo> bean) {
                throw new IllegalStateException();
            }
        };
        // Dispatched from a worker thread, so the exception thrown by onSuccess happens during
        // main-looper delivery and is turned into onFailure with -2.
        Thread second = new Thread(() -> ResponseDispatcher.dispatchSuccess(failing, new ApiResponse<>()));
        second.start();
        second.join();
        ShadowLooper.idleMainLooper();
        assertEquals(-2, failing.failure.code);
    }

    @Test
    public void aRequestWhoseActivityIsFinishingOrThatIsCancelledDeliversNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftConfig request = new GiftConfig();
        Recorder recorder = new Recorder();
        request.setListener(recorder);
        request.setContext(activity);
        String answer = body("{\"code\":0}");

        // While the activity is alive, delivery happens without idling, because the test already
        // runs on the main looper's thread.
        request.onResponse(answer);
        assertEquals(0, recorder.success.code);

        recorder.success = null;
        activity.finish();
        // onResponse still returns true when it delivers nothing, and onError is silent in the
        // same way.
        assertTrue(request.onResponse(answer));
        request.onError(-1, "");
        ShadowLooper.idleMainLooper();
        assertNull(recorder.success);
        assertNull(recorder.failure);

        // With no context, the cancelled flag alone blocks delivery.
        request.setContext(null);
        request.setCancelled(true);
        assertTrue(request.onResponse(answer));
        request.onError(-1, "");
        ShadowLooper.idleMainLooper();
        assertNull(recorder.success);
        assertNull(recorder.failure);
    }
}
