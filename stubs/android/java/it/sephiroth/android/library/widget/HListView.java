/*
 * Stand-in for it.sephiroth.android.library.widget.HListView of the HListView library (not
 * served): a horizontal list filled from its ListAdapter, with item clicks and a saved scroll
 * position.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every item of its adapter in one scrolling row.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(final ListAdapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            row.addView(view);
        }
    }

    /**
     * Public here, as for the library's list: holds the scroll position.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
