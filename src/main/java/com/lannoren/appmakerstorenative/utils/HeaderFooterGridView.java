package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above the items and footer views below them, each spanning a whole
 * row. The adapter given to setAdapter is wrapped: a header or footer takes the first cell of its
 * own row and empty cells fill the rest of that row, as they fill the last row of items. Item
 * clicks report the wrapped adapter's item id; like ListView, the position counts the header cells.
 */
public class HeaderFooterGridView extends GridView {

    private final ArrayList<FixedView> headers = new ArrayList<>();
    private final ArrayList<FixedView> footers = new ArrayList<>();
    private RowAdapter rowAdapter;

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        addHeaderView(view, null, true);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        headers.add(new FixedView(view, data, isSelectable));
        changed();
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        footers.add(new FixedView(view, data, isSelectable));
        changed();
    }

    /**
     * Returns false when the view (null included) is not a footer of this grid.
     */
    public boolean removeFooterView(View view) {
        for (FixedView footer : footers) {
            if (footer.row.getChildAt(0) == view) {
                footers.remove(footer);
                footer.row.removeAllViews();
                changed();
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rowAdapter = new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    /**
     * The cell count depends on the number of columns, which GridView knows only once measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rowAdapter != null && rowAdapter.columns != columns()) {
            changed();
        }
    }

    private int columns() {
        return Math.max(getNumColumns(), 1);
    }

    private void changed() {
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    private class FixedView {
        final FrameLayout row;
        final Object data;
        final boolean selectable;

        FixedView(View view, Object data, boolean selectable) {
            row = new FullRow(getContext());
            row.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.data = data;
            this.selectable = selectable;
        }
    }

    /**
     * Holds a header or footer and measures it as wide as the grid's content area.
     */
    private class FullRow extends FrameLayout {

        FullRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            HeaderFooterGridView grid = HeaderFooterGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell as high as the cell before it in its row, so the row keeps that height.
     */
    private static class EmptyCell extends View {

        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? 0 : parent.indexOfChild(this);
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Lays out the header rows, the items, the empty cells ending the last item row and the
     * footer rows; observers registered here also hear the wrapped adapter's changes.
     */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private int columns;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Index in the wrapped adapter, or -1 for a header, footer or empty cell.
         */
        private int itemIndex(int position) {
            int index = position - headers.size() * columns;
            return index >= 0 && index < adapter.getCount() ? index : -1;
        }

        /**
         * The header or footer in the first cell of its row, or null for an empty cell.
         */
        private FixedView fixedAt(int position) {
            if (position % columns != 0) {
                return null;
            }
            if (position < headers.size() * columns) {
                return headers.get(position / columns);
            }
            int items = headers.size() * columns + adapter.getCount();
            int footer = position - (items + (columns - items % columns) % columns);
            return footer >= 0 ? footers.get(footer / columns) : null;
        }

        @Override
        public int getCount() {
            columns = columns();
            int items = adapter.getCount();
            int rows = headers.size() + (items + columns - 1) / columns + footers.size();
            return rows * columns;
        }

        @Override
        public Object getItem(int position) {
            int index = itemIndex(position);
            if (index >= 0) {
                return adapter.getItem(index);
            }
            FixedView fixed = fixedAt(position);
            return fixed == null ? null : fixed.data;
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            return index >= 0 ? adapter.getItemId(index) : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = itemIndex(position);
            if (index >= 0) {
                return adapter.getView(index, convertView, parent);
            }
            FixedView fixed = fixedAt(position);
            return fixed == null ? new EmptyCell(parent.getContext()) : fixed.row;
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            return index >= 0 ? adapter.getItemViewType(index) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = itemIndex(position);
            if (index >= 0) {
                return adapter.isEnabled(index);
            }
            FixedView fixed = fixedAt(position);
            return fixed != null && fixed.selectable;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
