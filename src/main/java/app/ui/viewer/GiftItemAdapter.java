/*
 * Turns a list of NordaNixInfo gifts into RecyclerView rows: each row is inflated from
 * fragment_gift_item and wrapped in a GiftViewHolder that is given this adapter.
 */
package app.ui.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivia.danke.R;

import app.client.core.base.holder.BaseViewHolder;
import app.nordanix.NordaNixInfo;
import app.ui.component.list.ItemAdapter;

/**
 * The rows of a gift list, one GiftViewHolder each.
 */
public class GiftItemAdapter extends ItemAdapter<NordaNixInfo> {
    /** the list style (see GiftListFragment.getSpanCount) */
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public BaseViewHolder<NordaNixInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the RecyclerView's layout
        // params and leaves adding the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gift_item, parent, false);
        return new GiftViewHolder(itemView, this);
    }
}
