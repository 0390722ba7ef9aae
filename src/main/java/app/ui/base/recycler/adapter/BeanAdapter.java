package app.ui.base.recycler.adapter;

import android.app.Activity;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.client.core.base.holder.BaseViewHolder;

/**
 * A RecyclerView adapter over the bean list that its fragment keeps and changes. Each row holder
 * binds its own bean.
 */
public abstract class BeanAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    public List<T> beans;
    public Handler handler;
    public Activity activity;

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(beans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public void setBeans(List<T> beans) {
        this.beans = beans;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether the adapter itself wants another page; the list's own paging decides otherwise.
     */
    public boolean canLoadMore() {
        return false;
    }
}
