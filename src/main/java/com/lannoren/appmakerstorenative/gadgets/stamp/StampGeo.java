/*
 * Builds the stamp gadget's location-settings helper, which is a new LocationSettingsApiResolver
 * on every call, so none is shared between callers.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.support.v4.app.FragmentActivity;

import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;

/**
 * Location support of the stamp gadget.
 */
public class StampGeo {

    public static LocationSettingsApiResolver initStampGeo(FragmentActivity activity) {
        return new LocationSettingsApiResolver();
    }
}
