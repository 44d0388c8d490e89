package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for PlaceAutocomplete of Play Services places (not served here). The intent it builds
 * opens PlaceAutocompleteActivity, where the user types an address; the result Intent carries it
 * back as the Place (RESULT_OK), or a Status (RESULT_ERROR).
 */
public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_ADDRESS = "address";
    static final String EXTRA_STATUS = "status";

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_ADDRESS));
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    /**
     * Builds the intent of the address search.
     */
    public static class IntentBuilder {

        /**
         * The stand-in screen looks the same in every mode.
         */
        public IntentBuilder(int mode) {
        }

        /**
         * Declares the exceptions of the real builder, which checks Play Services first; the
         * stand-in screen needs no Play Services, so it never throws them.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
