package app.common.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of BeanAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the row's bean; a subclass that has views for it overrides this.
     */
    public void bind(Object bean) {
    }
}
