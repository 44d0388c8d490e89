package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Registers the device for pushes once per install: gets the GCM registration id, sends it to the
 * server and keeps it. While one is kept, it is the result and nothing is sent.
 */
public class DeviceRegisterRequest extends RetrofitSpiceRequest<String, AppmakerstoreApi> {
    public static final String CACHE_KEY = "device_register";
    private static final String KEY = "registration_id";
    private final Context context;

    public DeviceRegisterRequest(Context context) {
        super(String.class, AppmakerstoreApi.class);
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY, null);
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        // Two requests may run at once in the service's threads: only the first sends.
        synchronized (DeviceRegisterRequest.class) {
            String registrationId = getRegistrationId(context);
            if (registrationId == null) {
                registrationId = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
                getService().registerDevice(registrationId);
                preferences(context).edit().putString(KEY, registrationId).commit();
            }
            return registrationId;
        }
    }
}
