/*
 * Checks that parseResponse types results by the request's payload class. It also sends a
 * GiftConfig over real HTTP to a local com.sun HttpServer, polling until the shared Recorder gets
 * an answer, and expects a failure with -1 once the server has stopped.
 */
package app.network.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.config.settings.GiftConfig;
import app.config.settings.SearchConfig;
import app.net.task.ApiRequestTest;
import app.nordanix.NordaNixInfo;
import app.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void responsesAreTypedByTheRequestsPayload() {
        // A list request's body becomes a list of gifts, not of plain JSON objects.
        ApiResponse<List<NordaNixInfo>> page = new SearchConfig()
                .parseResponse("{\"results\":[{\"nordaNixName\":\"A\"}]}");
        assertEquals("A", page.results.get(0).nordaNixName);
    }

    /**
     * Sends a "{}" body and polls up to 200 times 50 ms, about 10 s, idling the main looper each
     * time so a delivery posted from the network thread runs. It returns early once an answer
     * arrives; if none arrives, both fields stay null.
     */
    private static ApiRequestTest.Recorder send(String url) throws Exception {
        GiftConfig request = new GiftConfig();
        ApiRequestTest.Recorder recorder = new ApiRequestTest.Recorder();
        request.setListener(recorder);
        request.body = "{}";
        request.sendRequest(url);
        for (int i = 0; i < 200 && recorder.thread == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return recorder;
    }

    @Test
    public void aServersBodyReachesTheRequestAndNoAnswerIsMinusOne() throws Exception {
        byte[] reply = ApiRequestTest.body("{\"code\":0,\"results\":{\"nordaNixName\":\"Net\"}}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // The declared length equals the reply's byte count, so the client reads the whole
            // body.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            assertEquals("Net", send(url).success.results.nordaNixName);
        } finally {
            server.stop(0);
        }

        // With the server stopped, nothing answers at that port and the request fails with -1.
        ApiRequestTest.Recorder refused = send(url);
        assertNull(refused.success);
        assertEquals(-1, refused.failure.code);
    }
}
