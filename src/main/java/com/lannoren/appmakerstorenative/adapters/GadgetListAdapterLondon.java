/*
 * Binds each row of a gadget cursor to a recycled list item view, holding the item's child views
 * in a ViewHolder that newView stores as the view's tag and bindView reads back. Column indices
 * are looked up once in the constructor, so any cursor this adapter later reads must keep the same
 * column layout. Each bind sets the title and stores the row key on the holder, then sets the
 * events badge and theme colours. It ends by giving the view a fresh pressed/normal translucent
 * background.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.ViewCompat;

/**
 * Cursor adapter for the list of gadgets.<br/>
 */
public class GadgetListAdapterLondon extends CursorAdapter {

    /**
     * CursorAdapter needs the "_id" column; the constructor and bindView read "key", "title" and
     * "events_count", which must all be present.
     */
    public static final String[] PROJECTION = {"_id", "key", "title", "icon_is_dynamic_svg", "icon_large",
            "events_count"};
    /**
     * Opacity out of 255 given to both background colours, about 27% opaque.
     */
    public static final int ALPHA = 70;

    protected final LayoutInflater inflater;
    protected int indexKey;
    protected int indexTitle;
    protected int indexEventsCount;
    private int normalColor;
    private int pressedColor;

    /**
     * The cursor must be non-null because its column indices are read here; a missing column gives
     * index -1. Flags 0 turns off auto-requery and content-observer registration.
     */
    public GadgetListAdapterLondon(Context context, Cursor c, int normalColor) {
        super(context, c, 0);
        indexKey = c.getColumnIndex("key");
        indexTitle = c.getColumnIndex("title");
        indexEventsCount = c.getColumnIndex("events_count");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.normalColor = normalColor;
        // Read once, so a later change to the settings does not reach an adapter that already
        // exists.
        pressedColor = AppContentSettings.getInstance().getSecondaryMainBackgroundColor();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned row itself.
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.list_view_item, parent, false);
        ViewHolder holder = new ViewHolder(itemLayout);
        itemLayout.setTag(holder);
        return itemLayout;
    }

    public static class ViewHolder {
        private TextView title;
        private TextView eventsCount;
        private ImageView imageView;
        /**
         * Rewritten on every bind so a recycled view always carries the key of the row it
         * currently shows.
         */
        private String gadgetKey;

        public ViewHolder(View itemLayout) {
            title = (TextView) itemLayout.findViewById(android.R.id.text1);
            eventsCount = (TextView) itemLayout.findViewById(R.id.text_view_title_events_count);
            imageView = (ImageView) itemLayout.findViewById(android.R.id.icon);
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getEventsCount() {
            return eventsCount;
        }


        public String getGadgetKey() {
            return gadgetKey;
        }

        public void setGadgetKey(String key) {
            this.gadgetKey = key;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        TextView titleView = holder.getTitle();
        String key = cursor.getString(indexKey);
        // Must be set before setEventsCounter, which reads the key back from the holder.
        holder.setGadgetKey(key);
        String title = cursor.getString(indexTitle);
        titleView.setText(title);
        setEventsCounter(cursor, holder);

        // Black text with a white shadow on a light theme, and the reverse on a dark one, keeps
        // the title readable on the translucent background.
        if (AppContentSettings.getInstance().isMainLight()) {
            titleView.setTextColor(0xFF000000);
            titleView.setShadowLayer(1, 1, 1, 0xFFFFFFFF);
        } else {
            titleView.setTextColor(0xFFFFFFFF);
            titleView.setShadowLayer(1, 1, 1, 0xFF000000);
        }

        ViewCompat.setBackground(view, getStateListDrawable());
    }

    /**
     * The badge is hidden first because recycled views may still show it from an earlier row. For
     * the "events" row, a count of 3 shows "3", while a count of 0 leaves it hidden.
     */
    protected void setEventsCounter(Cursor cursor, ViewHolder holder) {
        TextView eventsCountView = holder.getEventsCount();
        eventsCountView.setVisibility(View.GONE);
        String key = holder.getGadgetKey();
        // Calling equals on the literal avoids a null pointer exception when the key is null.
        if ("events".equals(key)) {
            int eventsCount = cursor.getInt(indexEventsCount);
            if (eventsCount > 0) {
                eventsCountView.setVisibility(View.VISIBLE);
                eventsCountView.setText(String.valueOf(eventsCount));
            }
        }
        if (AppContentSettings.getInstance().isMainLight()) {
            eventsCountView.setTextColor(0xFF000000);
            eventsCountView.setBackgroundColor(0xFFFFFFFF);
        } else {
            eventsCountView.setTextColor(0xFFFFFFFF);
            eventsCountView.setBackgroundColor(0xFF000000);
        }
    }

    /**
     * Replaces each colour's own alpha with ALPHA. For example, 0xFF336699 becomes argb(70, 0x33,
     * 0x66, 0x99), which is 0x46336699.
     */
    private StateListDrawable getStateListDrawable() {
        ColorDrawable normalDrawable = new ColorDrawable(Color.argb(ALPHA, Color.red(normalColor),
                Color.green(normalColor), Color.blue(normalColor)));
        ColorDrawable pressedDrawable = new ColorDrawable(Color.argb(ALPHA, Color.red(pressedColor),
                Color.green(pressedColor), Color.blue(pressedColor)));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches every state and StateListDrawable uses the first match, so
        // it must be added after the pressed state.
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    @Override
    public long getItemId(int position) {
        // This moves the shared cursor, so callers must not rely on its position afterwards; the
        // id is read by column name.
        getCursor().moveToPosition(position);
        return CursorUtils.getLong(getCursor(), "_id");
    }

    public String getItemKey(int position) {
        // Moves the shared cursor the same way as getItemId and returns the "key" of the row at
        // that position.
        getCursor().moveToPosition(position);
        return CursorUtils.getString(getCursor(), "key");
    }


}
