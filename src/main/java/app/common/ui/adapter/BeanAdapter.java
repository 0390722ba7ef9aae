/*
 * Adapts a bean list, handed over by its owner through setBeanList, to RecyclerView rows.
 * onCreateViewHolder inflates the subclass's layout for the view type using the context field and
 * lets the subclass wrap the view in a holder. onBindViewHolder takes the bean at the position,
 * runs the subclass's bindViewHolder and then the holder's own bind, and wires a row click to the
 * callback. setContext has to be called before the first row is created, because inflation reads
 * that field.
 */
package app.common.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import ui.click.listener.ItemClickCallback;

/**
 * A RecyclerView adapter over a bean list that its owner keeps and changes. The owner gives each
 * row's layout and holder, and the holder shows its bean; a click on a row goes to the callback
 * with its bean.
 */
public abstract class BeanAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * May stay null; getItemCount then reports zero rows, so nothing is bound.
     */
    public List<T> beanList;
    public Handler handler;
    public Context context;
    public HashMap<String, BaseViewHolder> viewHolderMap;
    public ItemClickCallback<T> callback;

    public abstract int getItemLayoutId(Context context, int viewType);

    public abstract void bindViewHolder(BaseViewHolder viewHolder, T bean);

    public abstract BaseViewHolder createViewHolder(View view, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params and
        // leaves adding it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(context, viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final T bean = beanList.get(position);
        bindViewHolder(holder, bean);
        holder.bind(bean);
        // The listener is replaced on every bind, so a reused holder reports the position and bean
        // of its latest bind. callback is read at click time, so a later setCallback still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onItemClick(v, position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    public void setBeanList(List<T> beanList) {
        this.beanList = beanList;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setViewHolderMap(HashMap<String, BaseViewHolder> viewHolderMap) {
        this.viewHolderMap = viewHolderMap;
    }

    public void setCallback(ItemClickCallback<T> callback) {
        this.callback = callback;
    }
}
