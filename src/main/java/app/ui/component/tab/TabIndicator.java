package app.ui.component.tab;

public interface TabIndicator {
    /**
     * @return the left edge of the tab at position, in the tab row's coordinates
     */
    int getTabLeft(int position);
}
