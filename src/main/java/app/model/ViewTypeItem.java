/*
 * A list row holding text, a description and a view type. The view type is usually one of the
 * three TYPE constants, though any int is accepted.
 */
package app.model;

public class ViewTypeItem implements MultiItem {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public int viewType;
    public String text;
    public String description;

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    /**
     * The no-arg constructor leaves viewType at 0, which matches none of the TYPE constants.
     */
    public ViewTypeItem() {
    }

    public ViewTypeItem(int viewType) {
        this.viewType = viewType;
    }

    public String getDefaultText() {
        return "";
    }
}
