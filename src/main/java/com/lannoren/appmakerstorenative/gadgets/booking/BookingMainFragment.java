package com.lannoren.appmakerstorenative.gadgets.booking;

import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.data.DataStore;

/**
 * The booking gadget.
 */
public class BookingMainFragment extends Fragment {

    /**
     * The booking settings (banner_is_on_main, banner_url, banner_text, banner_phone) read from
     * key_value_saveable rows.
     */
    public static class BookingGetSettings extends DataStore.KeyValueSaveable.Result {

        public BookingGetSettings(Cursor cursor) {
            super(cursor);
        }
    }
}
