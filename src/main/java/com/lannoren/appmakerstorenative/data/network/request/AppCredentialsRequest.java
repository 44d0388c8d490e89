/*
 * Fetches the credentials on the request service's thread and passes them to
 * CredentialsManager.save before returning them, so they are already kept when a listener gets the
 * result.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.lannoren.appmakerstorenative.managers.CredentialsManager;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets the app's credentials and keeps them for CredentialsManager.
 */
public class AppCredentialsRequest extends RetrofitSpiceRequest<AppCredentials, AppmakerstoreApi> {
    private final Context context;

    public AppCredentialsRequest(Context context) {
        super(AppCredentials.class, AppmakerstoreApi.class);
        // Keeps only the application context, so the request does not hold on to the calling
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public AppCredentials loadDataFromNetwork() {
        AppCredentials credentials = getService().getAppCredentials();
        // If saving throws, the request fails and no result is delivered.
        CredentialsManager.save(context, credentials);
        return credentials;
    }
}
