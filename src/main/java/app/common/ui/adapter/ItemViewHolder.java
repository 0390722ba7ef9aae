package app.common.ui.adapter;

import android.view.View;

/**
 * The holder of a gift cell in the floating tool's grids.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
