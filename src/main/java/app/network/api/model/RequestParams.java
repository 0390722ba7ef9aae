/*
 * Holds the parameters of an API request, which fastjson serializes under the names given in
 * JSONField. itemId goes out as "id" and pageSize as "page_size". Unless they are set, xApiHost is
 * 1, page and pageSize are empty strings and apiKey comes from StringDecryptor.
 */
package app.network.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import app.resources.ids.StringDecryptor;

/**
 * Represents parameters sent with API requests.
 */
public class RequestParams {
    @JSONField(name = "toolId")
    public String toolId;
    @JSONField(name = "categoryId")
    public String categoryId;
    @JSONField(name = "id")
    public String itemId;
    @JSONField(name = "modulePath")
    public String modulePath;
    @JSONField(name = "searchValue")
    public String searchValue;
    @JSONField(name = "apiKey")
    public String apiKey = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    @JSONField(name = "xApiHost")
    public int xApiHost = 1;
    @JSONField(name = "page")
    public String page = "";
    @JSONField(name = "page_size")
    public String pageSize = "";
}
