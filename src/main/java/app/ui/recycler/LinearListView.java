/*
 * Supplies the vertical layout manager for BaseListView. It builds a grid when getSpanCount is
 * positive, and otherwise a linear manager that catches layout exceptions and scrolls smoothly
 * with a capped duration. Scrolling calls loadMore once the last item is fully visible and
 * showBottomLoad allows it.
 */
package app.ui.recycler;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ViewTypeItem;
import app.ui.base.PagingPresenter;

public abstract class LinearListView<Presenter extends PagingPresenter, T extends ViewTypeItem> extends BaseListView<Presenter, T, LinearLayoutManager> {

    public LinearListView(Context context) {
        super(context);
    }

    /**
     * BaseListView calls this during construction, while layoutManager is null, so each view
     * builds its manager once. GridLayoutManager extends LinearLayoutManager, so both branches fit
     * the return type.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        if (layoutManager != null) {
            return layoutManager;
        }
        if (getSpanCount() > 0) {
            return new GridLayoutManager(context, getSpanCount(), getOrientation(), false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    super.smoothScrollToPosition(recyclerView, state, position);
                }
            };
        }
        return new LinearLayoutManager(context, getOrientation(), false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An exception is printed and that layout pass is abandoned.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(LinearListView.this.context) {
                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // cap the distance so long jumps don't scroll too slowly
                        int finalDx;
                        // For example, dx 5000 is timed as 3000, while dx 1200 is timed as given.
                        if (dx > 3000) {
                            finalDx = 3000;
                        } else finalDx = dx;

                        return super.calculateTimeForScrolling(finalDx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Reads the vector from the view's layoutManager field, which holds this
                        // manager once construction has finished.
                        return LinearListView.this.layoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
    }

    @Override
    public int getOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    /**
     * For example, with 30 adapter items, position 29 fully visible triggers loadMore. loadMore's
     * isLoading guard keeps further scroll events from sending more requests.
     */
    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (showBottomLoad && layoutManager.findLastCompletelyVisibleItemPosition() ==
                recyclerView.getAdapter().getItemCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onRequestStart() {

    }
}
