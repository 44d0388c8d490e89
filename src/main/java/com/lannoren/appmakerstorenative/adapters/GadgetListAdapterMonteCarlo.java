package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.R;

/**
 * Gadget adapter of the theme2 (Monte Carlo) grid: the London binding in its own row layout.
 */
public class GadgetListAdapterMonteCarlo extends GadgetListAdapterLondon {

    public GadgetListAdapterMonteCarlo(Context context, Cursor c, int normalColor) {
        super(context, c, normalColor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemLayout = inflater.inflate(R.layout.grid_view_item_monte_carlo, parent, false);
        itemLayout.setTag(new ViewHolder(itemLayout));
        return itemLayout;
    }
}
