package app.client.core.base.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one bean. bind keeps the bean for the subclass.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T bean;
    public Context context;
    public RecyclerView.Adapter adapter;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
    }

    public void bind(T bean, int position) {
        this.bean = bean;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
