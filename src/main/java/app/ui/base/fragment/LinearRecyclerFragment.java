/*
 * Fixes BaseRecyclerFragment to a LinearLayoutManager, vertical by default. It requests the next
 * page when the last adapter position becomes fully visible. createLayoutManager reuses an
 * existing manager and builds a GridLayoutManager when getSpanCount is positive. Otherwise it
 * builds a linear manager that absorbs exceptions from prefetch and layout, caps smooth-scroll
 * timing and turns off predictive animations.
 */
package app.ui.base.fragment;

import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.PagingPresenter;

/**
 * RecyclerView
 */
public abstract class LinearRecyclerFragment<Presenter extends PagingPresenter, T>
    extends BaseRecyclerFragment<Presenter, T, LinearLayoutManager> {

  @Override
  public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    // Example: with 25 items in the RecyclerView's adapter, loading starts once position 24 is
    // completely visible; loadNextPage ignores repeats while a request is pending.
    if (loadMoreEnabled
        && (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1)) {
      loadNextPage();
    }
  }

  @Override
  public int getSpanCount() {
    return 0;
  }

  @Override
  public void scrollToPositionWithOffset(int position, int offset) {
    layoutManager.scrollToPositionWithOffset(position, offset);
  }

  @Override
  public LinearLayoutManager createLayoutManager() {
    // An already created manager is returned again rather than replaced.
    if (layoutManager != null) return layoutManager;
    // GridLayoutManager extends LinearLayoutManager, so it fits the return type. Because
    // getSpanCount here returns 0, the grid branch runs only when a subclass overrides it.
    if (getSpanCount() > 0) {
      return new GridLayoutManager(getContext(), getSpanCount(), getOrientation(), false) {
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
          super.smoothScrollToPosition(recyclerView, state, position);
        }
      };
    } else {
      return new LinearLayoutManager(getContext(), getOrientation(), false) {
        @Override
        public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
            LayoutPrefetchRegistry layoutPrefetchRegistry) {
          // Exceptions from prefetch are discarded, and those from layout are printed, so that
          // pass ends without crashing.
          try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
          try {
            super.onLayoutChildren(recycler, state);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
          LinearSmoothScroller scroller = new LinearSmoothScroller(hostActivity) {
            @Override
            public int calculateTimeForScrolling(int dx) {
              // Long scrolls take only as long as a 3000-pixel scroll. For example, a 9000-pixel
              // jump gets the duration computed for 3000.
              if (dx > 3000) {
                dx = 3000;
              }
              return super.calculateTimeForScrolling(dx);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
              return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
          };
          scroller.setTargetPosition(position);
          startSmoothScroll(scroller);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
          // Predictive item animations are turned off for this manager.
          return false;
        }
      };
    }
  }

  @Override
  public int getOrientation() {
    return RecyclerView.VERTICAL;
  }
}
