/*
 * Contract for list items that carry their own view type.
 */
package app.model;

/**
 * 标记多类型列表项对应的 viewType。
 */
public interface MultiItem {
    void setViewType(int viewType);

    int getViewType();
}
