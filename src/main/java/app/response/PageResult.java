/*
 * Represents one page of items with its current page, page count and total count. It is either
 * deserialized from the curr_page, total_page, total and list keys or built by PageResultBuilder.
 * Because it extends ViewTypeItem, a page can itself sit in a typed list.
 */
package app.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.ViewTypeItem;

public class PageResult<T> extends ViewTypeItem implements Serializable {

    @JSONField(name = "curr_page")
    public int currentPage;
    @JSONField(name = "total_page")
    public int totalPage;
    @JSONField(name = "total")
    public int totalCount;
    /**
     * Starts as an empty ArrayList, so a reply without "list" gives an empty page rather than
     * null; build replaces it with the builder's own list.
     */
    @JSONField(name = "list")
    public List<T> items = new ArrayList<>();

    public static class PageResultBuilder<T> {

        public int currentPage = 0;
        public int totalPage = 0;
        public int totalCount = 0;
        /**
         * If totalCount is still 0 at build time, build calls items.size(), so items must be
         * non-null in that case.
         */
        public List<T> items;

        public PageResultBuilder<T> withTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public PageResultBuilder<T> withItems(List<T> items) {
            this.items = items;
            return this;
        }

        public PageResultBuilder<T> withTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        /**
         * Zero means unset for all three counters: the page and page count become 1 and the count
         * becomes the list size. For example, 0, 0, 0 with 5 items yields page 1 of 1 with 5
         * total. Negative values pass through unchanged.
         */
        public PageResult<T> build() {
            if (currentPage == 0) {
                currentPage = 1;
            }

            if (totalPage == 0) {
                totalPage = 1;
            }

            if (totalCount == 0) {
                totalCount = items.size();
            }

            PageResult<T> pageResult = new PageResult<>();
            pageResult.currentPage = currentPage;
            pageResult.totalPage = totalPage;
            pageResult.totalCount = totalCount;
            // The list is stored by reference, so later changes to it show up in the page.
            pageResult.items = items;
            return pageResult;
        }

        public PageResultBuilder<T> withCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }
    }

}
