package com.lannoren.appmakerstorenative.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that opens a gadget's child screens.
 */
public interface OnGadgetChildFragmentInteractionListener {

    void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle params, boolean addToBackStack);
}
