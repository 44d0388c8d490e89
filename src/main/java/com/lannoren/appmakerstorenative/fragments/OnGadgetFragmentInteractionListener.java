package com.lannoren.appmakerstorenative.fragments;

import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;

/**
 * Implemented by the activity that hosts the gadget list.
 */
public interface OnGadgetFragmentInteractionListener {

    void onNewGadgetSelected(String type, long gadgetId);

    void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver);
}
