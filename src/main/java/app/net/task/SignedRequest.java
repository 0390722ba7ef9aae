/*
 * Sends a signed JSON POST built from a RequestParams object. executeRequest first calls
 * buildSign, which reads the annotated fields of params into a sorted map and into jsonParams. The
 * sorted key-value pairs and the action name are hashed into tag, which is also stored in
 * jsonParams. It then signals start, checks the context and network, wraps jsonParams under the
 * action name as the body, and posts it to a URL formatted with the action name and tag.
 * HttpClient's replies go to onResponse, and its failures go to onError.
 */
package app.net.task;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

import app.resources.ids.StringDecryptor;
import app.model.ResultCallback;
import app.network.api.model.HttpClient;
import app.network.api.model.RequestParams;
import app.network.api.model.UrlConstants;
import app.core.base.tracking.FileHasher;
import app.core.base.tracking.NetworkHelper;

import org.json.JSONObject;

public abstract class SignedRequest<T> extends ApiRequest<T> {
    private static final String EMPTY = "";

    /**
     * Request JSON text, set in executeRequest just before sendRequest.
     */
    public String body;

    /**
     * Subclasses fill this; its fields are read by reflection.
     */
    public RequestParams params = new RequestParams();

    /**
     * Not cleared between runs, so running again overwrites the same keys.
     */
    public JSONObject jsonParams = new JSONObject();


    @Override
    public void executeRequest() {
        this.cancelled = false;

        // Must come before the body is built, because it fills jsonParams and sets tag. It runs
        // even when the context or network checks below stop the request.
        buildSign();

        ResponseDispatcher.dispatchStart(listener);
        // With a dead context the listener gets onStart but no finish callback.
        if (!this.isContextAlive()) {
            return;
        }


        if (!NetworkHelper.getInstance().isOnline()) {
            onError(-2, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        String urlPath = getUrlPath();


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(getActionName(), jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        body = jsonObject.toString();


        // The URL is used as a format pattern that receives the action name, then the tag; extra
        // arguments are ignored if the pattern has fewer specifiers.
        urlPath = String.format(urlPath, getActionName(), tag);

        sendRequest(urlPath);


    }

    public String getUrlPath() {
        return UrlConstants.getFullUrl();
    }

    // Non-static fields named by @JSONField go into the sign map; non-final ones also into the request JSON.
    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> simpleParams = new TreeMap<>();
        // Covers only fields declared on the params class itself, not inherited ones.
        Field[] fields = params.getClass().getDeclaredFields();
        for (Field field : fields) {
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                continue;
            }
            field.setAccessible(true);
            Object fieldValue = field.get(params);
            if (fieldValue == null) continue;
            String value = fieldValue.toString();
            if (TextUtils.isEmpty(value)) continue;


            JSONField fieldInfo = field.getAnnotation(JSONField.class);
            if (fieldInfo != null) {
                String objectKey = fieldInfo.name();
                // The TreeMap keeps keys sorted, so the signing order does not depend on field
                // order; if two fields share a name, the later one wins. Unannotated fields are
                // skipped.
                simpleParams.put(objectKey, value);
                if ((field.getModifiers() & Modifier.FINAL) == 0) {
                    jsonParams.put(objectKey, fieldValue);
                }
            }

        }
        return simpleParams;
    }

    /**
     * Appends each entry as key, separator, value, separator. An exception is only printed, and
     * the request goes on with the current tag and jsonParams.
     */
    public void buildSign() {
        try {
            final TreeMap<String, String> simpleParams = collectParams();

            StringBuilder signature = new StringBuilder();
            for (String key : simpleParams.keySet()) {
                signature.append(key)
                        .append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                        .append(simpleParams.get(key))
                        .append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }

            appendSign(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Type getResponseType() {
        // For class Foo extends SignedRequest<Bar> this is SignedRequest<Bar>, which HttpClient
        // turns into the response type.
        Type type = getClass().getGenericSuperclass();
        return HttpClient.getInstance().getResponseType(type);
    }

    // Hashes the sorted parameter string into the request tag and adds it to the JSON parameters.
    public void appendSign(StringBuilder sb) throws Exception {
        sb.append(getActionName()).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        sb.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // The hash covers every parameter plus the action name, and it also fills the URL in
        // executeRequest.
        this.tag = FileHasher.getStringMd5(sb.toString());
        jsonParams.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), tag);

    }


    public void sendRequest(final String urlPath) {

        HttpClient.getInstance().postWithHeader(urlPath, body, new ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Any code or message passed here is ignored and becomes error -1.
                SignedRequest.this.onError(-1, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onResponse(String result) {
                SignedRequest.this.onResponse(result);
            }
        });
    }

}
