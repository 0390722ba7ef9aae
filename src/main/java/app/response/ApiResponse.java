/*
 * Generic envelope for server replies: fastjson fills the status code, message, success flag,
 * paging counters and a typed results payload. The nested builder instead assembles a response
 * locally. It wraps a list of items in a PageResult made by PageResult.PageResultBuilder and sets
 * only results, leaving every other envelope field at its default.
 */
package app.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiResponse<T> implements Serializable {

    @JSONField(name = "code")
    public int code = 0;
    /**
     * The text may arrive under either "msg" or "message", and the empty-string default means a
     * reply with neither key yields "" rather than null.
     */
    @JSONField(name = "msg", alternateNames = {"message", "msg"})
    public String message = "";
    @JSONField(name = "results")
    public T results = null;
    /**
     * A primitive boolean, so it is false unless the reply carries isSuccess as true.
     */
    @JSONField(name = "isSuccess")
    public boolean success;
    @JSONField(name = "count")
    public int count = 0;
    @JSONField(name = "curPage")
    public int currentPage = 0;
    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "functionCode")
    public String functionCode = "";

    @JSONField(name = "previous")
    public int previousPage;
    @JSONField(name = "next")
    public int nextPage;
    @JSONField(name = "pageSize")
    public int pageSize;
    @JSONField(name = "version")
    public String version;


    /**
     * The setters can be chained in any order before build, which writes back into this builder's
     * currentPage and items, so a reused builder keeps those values.
     */
    public static class ApiResponseBuilder<T> {

        public int currentPage = 0;
        public int totalPage = 0;
        public int totalCount = 0;
        private List<T> items;

        public ApiResponseBuilder<T> withCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public ApiResponseBuilder<T> withTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public ApiResponseBuilder<T> withTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        public ApiResponseBuilder<T> withItems(List<T> items) {
            this.items = items;
            return this;
        }

        /**
         * Creates an ArrayList only when no list is set yet; otherwise it appends into the list
         * passed to withItems, changing that caller's list in place. For example,
         * withItems(a).addItems(b) adds b's elements to a. moreItems must not be null, because
         * addAll is called on it.
         */
        public ApiResponseBuilder<T> addItems(List moreItems) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(moreItems);
            return this;
        }

        /**
         * With no items it uses an empty list, and page 0 becomes 1. totalPage and totalCount pass
         * through unchanged to PageResultBuilder, which replaces zeros there; for example,
         * totalCount 0 with 3 items ends as results.totalCount 3.
         */
        public ApiResponse<PageResult<T>> build() {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }

            ApiResponse<PageResult<T>> apiResponse = new ApiResponse<>();

            if (currentPage == 0) {
                currentPage = 1;
            }

            PageResult<T> pageResult = new PageResult.PageResultBuilder<T>()
                    .withCurrentPage(currentPage)
                    .withTotalPage(totalPage)
                    .withTotalCount(totalCount)
                    .withItems(items).build();
            apiResponse.results = pageResult;

            return apiResponse;
        }
    }

}
