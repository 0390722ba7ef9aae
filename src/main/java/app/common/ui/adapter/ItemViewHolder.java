package app.common.ui.adapter;

import android.view.View;
import android.widget.TextView;

import app.nordanix.NordaNixInfo;

/**
 * The holder of a gift cell in the floating tool's grids: the cell shows the gift's name.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object bean) {
        ((TextView) itemView).setText(((NordaNixInfo) bean).nordaNixName);
    }
}
