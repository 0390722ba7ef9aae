/*
 * Wraps whatever adapter is set in a WrapperAdapter, which puts header views before the inner
 * items and footer views after them and shifts positions in both directions. One Divider
 * decoration spaces and draws dividers around inner items only. isItem is the shared test for
 * which wrapped positions belong to the inner adapter, and the span lookup, the binding and both
 * decoration passes rely on it. The spacing comes from dividerHeight and dividerWidth, set in dp
 * or px, while the two drawables only paint inside that space.
 */
package com.ralrivia.cctool.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.base.widget.divider.OnDividerDecorationListener;

/**
 * RecyclerView with header and footer views around the adapter's items, and dividers: a
 * horizontal one below each item and vertical gaps beside grid columns. With drawCenter the gaps
 * are only between columns, not on the outer edges.
 */
public class CustomRecyclerView extends RecyclerView {
    /**
     * Header view types count up from Integer.MIN_VALUE by header index, and footer types count up
     * from Integer.MIN_VALUE / 2 by footer index. The inner adapter's own view types must stay out
     * of those ranges, or onCreateViewHolder treats them as headers or footers.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapperAdapter wrapper;
    private int dividerHeight;
    private int dividerWidth;
    private boolean drawCenter;
    private Drawable horizontalDrawable;
    private Drawable verticalDrawable;
    private OnDividerDecorationListener dividerListener;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One Divider serves the whole view; the setters below only change its fields and
        // invalidate.
        addItemDecoration(new Divider());
    }

    /**
     * The adapter is wrapped, so getAdapter() returns the wrapper, whose count includes headers
     * and footers.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper, so isItem is false for every position.
        wrapper = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapper);
    }

    /**
     * Headers and footers span the whole row of a grid.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup calls isItem at layout time, so it sees the current headers and
                    // adapter whichever of setAdapter and setLayoutManager runs first.
                    return isItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            // The new header is the last header, so after the add it sits at headers.size() - 1: a
            // second header goes in at position 1, and every item moves down one.
            wrapper.notifyItemInserted(headers.size() - 1);
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapper != null) {
            // getItemCount already counts the new footer, so count - 1 is its position at the very
            // end.
            wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
        }
    }

    public void setDividerHeight(float dp) {
        setDividerHeightPx(dpToPx(dp));
    }

    public void setDividerHeightPx(int px) {
        dividerHeight = px;
        // Sizes change the offsets, so the decorations are invalidated; the drawable setters only
        // change painting and need just invalidate.
        invalidateItemDecorations();
    }

    public void setDividerWidth(float dp) {
        dividerWidth = dpToPx(dp);
        invalidateItemDecorations();
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
        invalidateItemDecorations();
    }

    public void setHorizontalDrawable(Drawable drawable) {
        horizontalDrawable = drawable;
        invalidate();
    }

    public void setVerticalDrawable(Drawable drawable) {
        verticalDrawable = drawable;
        invalidate();
    }

    /**
     * The listener gets each item's layout position (headers included) and returns true when it
     * has drawn that divider itself.
     */
    public void setOnDividerDecorationListener(OnDividerDecorationListener listener) {
        dividerListener = listener;
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds: 1dp at density 2.75 gives 3.25, so 3px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return whether the position is one of the wrapped adapter's items, not a header or footer
     */
    private boolean isItem(int position) {
        // With 2 headers and 5 inner items, positions 2 to 6 are items; 0 and 1 are headers, and 7
        // onwards are footers.
        return wrapper != null && position >= headers.size()
                && position < headers.size() + wrapper.inner.getItemCount();
    }

    /**
     * Headers first, then the inner adapter's items, then footers. The inner adapter sees its own
     * positions and view types, and its change notifications are passed on shifted by the headers.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            // Each inner notification is sent on with the header count added, so the RecyclerView
            // hears the right wrapped positions.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change needs no shift.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + headers.size(), to + headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                // Position 0 gets HEADER_TYPE and position 1 gets HEADER_TYPE + 1, which gives
                // each header its own type and so its own holder.
                return HEADER_TYPE + position;
            }
            position -= headers.size();
            if (position < inner.getItemCount()) {
                return inner.getItemViewType(position);
            }
            // position now counts from the first inner item, so taking away the inner count gives
            // the footer index: with 3 inner items, 3 becomes footer 0.
            return FOOTER_TYPE + position - inner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A type is mapped back to its header or footer index by taking away the base; any
            // other type belongs to the inner adapter.
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                return fixedHolder(headers.get(viewType - HEADER_TYPE));
            }
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                return fixedHolder(footers.get(viewType - FOOTER_TYPE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder fixedHolder(View view) {
            // Views inflated without a parent have no params; they fill the row's width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The two-argument bind goes through the payload version with no payloads, so both
            // paths share one check.
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // Headers and footers are fixed views and get no binding; inner items are bound at
            // their unshifted position.
            if (isItem(position)) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }
    }

    private class Divider extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Headers and footers get no offsets, so they sit flush against their neighbours.
            if (!isItem(parent.getChildLayoutPosition(view))) {
                return;
            }
            int spanCount = 1;
            int column = 0;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                // Children of a GridLayoutManager carry its LayoutParams, whose span index is the
                // item's column.
                column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            }
            // Every column gets the same total gap, so the columns stay equally wide.
            if (drawCenter) {
                // With 3 columns and dividerWidth 30, column 0 gets 0 and 20, column 1 gets 10 and
                // 10, and column 2 gets 20 and 0. Each column loses 20, and the gap between
                // neighbours adds up to 30.
                outRect.left = column * dividerWidth / spanCount;
                outRect.right = dividerWidth - (column + 1) * dividerWidth / spanCount;
            } else {
                // With the same 3 columns and 30, column 0 gets 30 and 10, column 1 gets 20 and
                // 20, and column 2 gets 10 and 30. The outer edges and inner gaps are all 30, and
                // each column loses 40. In a linear list both sides get the full width.
                outRect.left = dividerWidth - column * dividerWidth / spanCount;
                outRect.right = (column + 1) * dividerWidth / spanCount;
            }
            // Every item gets a bottom gap, the last row included.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            LayoutManager manager = getLayoutManager();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildLayoutPosition(child);
                // Positions the listener reports as drawn are skipped entirely, their vertical
                // gaps included.
                if (!isItem(position)
                        || (dividerListener != null && dividerListener.isDividerDrawn(position, parent))) {
                    continue;
                }
                // left and right reach across the decoration gaps, so the horizontal divider also
                // covers the corners below the vertical gaps.
                int left = child.getLeft() - manager.getLeftDecorationWidth(child);
                int right = child.getRight() + manager.getRightDecorationWidth(child);
                if (horizontalDrawable != null && dividerHeight > 0) {
                    horizontalDrawable.setBounds(left, child.getBottom(), right, child.getBottom() + dividerHeight);
                    horizontalDrawable.draw(c);
                }
                if (verticalDrawable != null && dividerWidth > 0) {
                    // The vertical gaps are painted in the strips between the widened bounds and
                    // the child's own edges, on both sides.
                    verticalDrawable.setBounds(left, child.getTop(), child.getLeft(), child.getBottom());
                    verticalDrawable.draw(c);
                    verticalDrawable.setBounds(child.getRight(), child.getTop(), right, child.getBottom());
                    verticalDrawable.draw(c);
                }
            }
        }
    }
}
