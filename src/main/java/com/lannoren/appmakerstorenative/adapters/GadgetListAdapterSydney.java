package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.R;

/**
 * Gadget adapter of the theme1 (Sydney) list: the London binding in its own row layout.
 */
public class GadgetListAdapterSydney extends GadgetListAdapterLondon {

    public GadgetListAdapterSydney(Context context, Cursor c, int normalColor) {
        super(context, c, normalColor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemLayout = inflater.inflate(R.layout.list_view_item_sydney, parent, false);
        itemLayout.setTag(new ViewHolder(itemLayout));
        return itemLayout;
    }
}
