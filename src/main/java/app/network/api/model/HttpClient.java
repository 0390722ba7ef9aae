/*
 * Sends HTTP requests through OkHttp from one shared instance and hands each reply to a
 * ResultCallback as a string, or as code -1 with a message on failure. POSTs go through
 * postContent or postWithHeader to enqueuePost and then enqueueRequest, where useHeader picks
 * either the client whose interceptor lets the current HeaderProcessor edit every request, or a
 * plain client built on first use. GETs go through getDefault or getWithCharset and always use the
 * plain client, decoding the body with the named charset. The get…ResponseType methods build
 * reflective types that wrap an interface's type arguments in ApiResponse.
 */
package app.network.api.model;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.model.ResultCallback;
import app.response.ApiResponse;
import app.response.PageResult;
import app.net.task.ParameterizedTypeImpl;
import app.resources.ids.StringDecryptor;
import app.ui.widget.util.LogUtils;

/**
 * A singleton HTTP client wrapper using OkHttp, with support
 * for POST form requests, charset decoding, and header processing.
 */
public class HttpClient {

    /**
     * volatile makes a thread that sees a non-null instance in getInstance also see the fully
     * built object, which the unlocked first check relies on.
     */
    private static volatile HttpClient instance;
    /**
     * Form field name under which postContent sends its whole content string.
     */
    private static final String contentKey = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{}); // POST参数key
    private static final String TAG = HttpClient.class.getSimpleName(); // 获取当前类的简单类名
    /**
     * Static, but assigned by the private constructor, so it exists once getInstance has returned.
     */
    private static OkHttpClient client;           // Reusable OkHttp client with header interceptor
    /**
     * Built by whichever of createPlainCall or buildGetCall runs first, with the same timeouts as
     * the header client.
     */
    private static OkHttpClient plainClient;      // Client without the header interceptor
    private static final MediaType jsonMediaType = MediaType.parse(StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{}));
    /**
     * The interceptor reads this on every request, so a processor set later applies to calls made
     * after that; while it is null, requests pass through unchanged.
     */
    private HeaderProcessor headerProcessor;

    /**
     * All three timeouts are applied in seconds through TimeUnit.SECONDS.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 20;   // 连接超时时间
    public static final int DEFAULT_READ_TIMEOUT = 20;      // 读取超时时间
    public static final int DEFAULT_WRITE_TIMEOUT = 20;     // 写入超时时间

    private HttpClient() {
        client = createClient();
    }

    /**
     * Calling any static method initializes the class and runs the static field initializers
     * above; this does not create the instance.
     */
    public static void preload() {
        //do nothing
    }

    /**
     * Returns singleton instance of HttpClient using double-checked locking.
     */
    public static HttpClient getInstance() {
        // This unlocked check skips synchronization on every call after the instance exists.
        if (instance == null) {
            synchronized (HttpClient.class) {
                // Checked again under the lock so that two threads that both saw null build only
                // one instance.
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and returns an OkHttp client with logging and header interceptors.
     */
    private OkHttpClient createClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // At Level.NONE the logging interceptor passes traffic through without logging anything.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE); // Toggle logging here

        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Requests are immutable, so headers are changed on a builder copied from
                        // the request and then rebuilt.
                        Request.Builder newBuilder = chain.request().newBuilder();
                        if (headerProcessor != null) {
                            headerProcessor.process(newBuilder);
                        }
                        return chain.proceed(newBuilder.build());
                    }
                })
                .addInterceptor(loggingInterceptor)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Performs an async POST request with a content string, optionally using the header client.
     */
    public void postContent(String url,
                             String content,
                             boolean useHeader,
                             ResultCallback callback) {
        // Logs the target URL, then the content, under this class's tag before the request is
        // queued.
        LogUtils.logAll(TAG, StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{}), url);
        LogUtils.logAll(TAG,
                StringDecryptor.decrypt(
                        new byte[]{},
                        new byte[]{}), content);
        // The content becomes a single URL-encoded form field keyed by contentKey.
        enqueuePost(url,
                new FormBody.Builder().add(contentKey, content).build(),
                useHeader,
                callback);
    }

    /**
     * interfaceType must be a ParameterizedType or the cast throws ClassCastException; for
     * Foo<User> this returns ApiResponse<User>.
     */
    public Type getResponseType(Type interfaceType) {
        Class<?> rawType = ApiResponse.class;
        Type[] typeArgs = ((ParameterizedType) interfaceType).getActualTypeArguments();
        return new ParameterizedTypeImpl(rawType, typeArgs) {};
    }

    /**
     * For Foo<User> this returns ApiResponse<List<User>>; all of Foo's type arguments go into
     * List.
     */
    public Type getListResponseType(Type interfaceType) {
        Class<?> rawType = ApiResponse.class;
        Type listType = new ParameterizedTypeImpl(List.class, ((ParameterizedType) interfaceType)
                .getActualTypeArguments()) {};
        return new ParameterizedTypeImpl(rawType, listType) {};
    }

    /**
     * Returns a call on the client without the header interceptor, building that client on first
     * use.
     */
    public Call createPlainCall(Request request) {
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return plainClient.newCall(request);
    }

    /**
     * Enqueues an OkHttp request with optional custom header and callback.
     */
    private void enqueueRequest(Request request, boolean useHeader, final ResultCallback callback) {
        // true sends the request through the client whose interceptor runs headerProcessor; false
        // uses the plain client.
        Call call = useHeader ? client.newCall(request) : createPlainCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and cancellations both report -1 with the decrypted message; a
                // null callback drops the result.
                if (callback != null) {
                    callback.onResult(-1, StringDecryptor.decrypt(
                            new byte[]{},
                            new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status code is not checked, so any response with a readable body, error
                // statuses included, reaches onResponse.
                try {
                    if (callback != null) {
                        // The body is read whole and decoded with the platform default charset; a
                        // null body throws here and is reported as -1 below.
                        callback.onResponse(new String(response.body().bytes()));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(-1, StringDecryptor.decrypt(
                                new byte[]{},
                                new byte[]{}));
                    }
                }
            }
        });
    }

    /**
     * Builds a GET call on the client without the header interceptor.
     */
    private Call buildGetCall(String url) {
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        // Builds a plain GET with OkHttp's default headers; headerProcessor is never applied here.
        Request request = new Request.Builder().url(url).build();
        return plainClient.newCall(request);
    }

    /**
     * Performs an async GET request and decodes the body with the given charset.
     */
    public void getWithCharset(String url, final String charsetName, final ResultCallback callback) {
        buildGetCall(url).enqueue(new Callback() {
            public void onFailure(Call call, IOException exception) {
                // Network failures are printed and then reported as -1 with the decrypted message.
                exception.printStackTrace();
                if (callback != null) {
                    callback.onResult(-1, StringDecryptor
                            .decrypt(new byte[]{},
                                    new byte[]{}));
                }
            }

            public void onResponse(Call call, Response response) {
                try {
                    // An unknown charsetName throws UnsupportedEncodingException, which the catch
                    // below turns into a -1 result.
                    String body = new String(response.body().bytes(), charsetName);
                    if (callback != null) {
                        callback.onResponse(body);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (callback != null) {
                        callback.onResult(-1, StringDecryptor
                                .decrypt(new byte[]{},
                                        new byte[]{}));
                    }
                }
            }
        });
    }

    public void getDefault(String url, ResultCallback callback) {
        // Decodes with the JVM's default charset, the same charset enqueueRequest uses for POST
        // replies.
        getWithCharset(url, Charset.defaultCharset().name(), callback);
    }

    /**
     * Receives the builder of each request sent on the header client and may add or replace
     * headers before it is sent.
     */
    public interface HeaderProcessor {
        void process(Request.Builder builder);
    }

    public void setHeaderProcessor(HeaderProcessor headerProcessor) {
        this.headerProcessor = headerProcessor;
    }

    /**
     * Sends a POST request with custom headers.
     */
    public void postWithHeader(String url, String content, ResultCallback callback) {
        // Always uses the header client, so a HeaderProcessor set through setHeaderProcessor is
        // applied.
        postContent(url, content, true, callback);
    }

    /**
     * Takes any RequestBody, not only form bodies, and queues it as a POST on the client that
     * useHeader selects.
     */
    public void enqueuePost(String url, RequestBody formBody,
                             boolean useHeader, ResultCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        enqueueRequest(request, useHeader, callback);
    }

    /**
     * For Foo<User> this returns ApiResponse<PageResult<User>>.
     */
    public Type getPageResponseType(Type interfaceType) {
        Class<?> rawType = ApiResponse.class;
        Type pageResult = new ParameterizedTypeImpl(PageResult.class, ((ParameterizedType) interfaceType)
                .getActualTypeArguments()) {};
        return new ParameterizedTypeImpl(rawType, pageResult) {};
    }
}
