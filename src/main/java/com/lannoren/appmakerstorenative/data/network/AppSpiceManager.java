package com.lannoren.appmakerstorenative.data.network;

import com.octo.android.robospice.SpiceManager;

/**
 * Runs the app's requests in ApiSpiceService.
 */
public class AppSpiceManager extends SpiceManager {

    public AppSpiceManager() {
        super(ApiSpiceService.class);
    }
}
