package app.ui.component.list;

import app.ui.base.recycler.adapter.BeanAdapter;

/**
 * The adapter of the item lists.
 */
public abstract class ItemAdapter<T> extends BeanAdapter<T> {
}
