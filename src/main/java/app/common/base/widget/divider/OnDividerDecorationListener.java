package app.common.base.widget.divider;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDividerDecorationListener {
    /**
     * @return true when the listener has drawn the divider below this child itself, so the list
     * leaves it out
     */
    boolean isDividerDrawn(int childLayoutPosition, RecyclerView parent);
}
