package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.util.Log;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.DeviceRegisterRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Registers the device for pushes in the background (in ApiSpiceService), unless it already is.
 */
public class DeviceRegister {

    public static void registerInBackground(Context context) {
        if (DeviceRegisterRequest.getRegistrationId(context) != null) {
            return;
        }
        final AppSpiceManager spiceManager = new AppSpiceManager();
        spiceManager.start(context.getApplicationContext());
        // A cache key of its own: stopping the manager then drops the pending notifications of
        // this request alone, where RoboSpice drops those of every request without a key.
        spiceManager.execute(new DeviceRegisterRequest(context), DeviceRegisterRequest.CACHE_KEY,
                DurationInMillis.ALWAYS_EXPIRED, new RequestListener<String>() {
                    @Override
                    public void onRequestSuccess(String registrationId) {
                        spiceManager.shouldStop();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Log.e("DeviceRegister", "Device registration failed", spiceException);
                        spiceManager.shouldStop();
                    }
                });
    }
}
