package com.lannoren.appmakerstorenative.utils;

import android.content.Intent;

/**
 * Receives the answer of a location settings dialog that the location gadgets ask for; the
 * hosting activity hands its results on. No gadget of this app asks for one yet.
 */
public class LocationSettingsApiResolver {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
