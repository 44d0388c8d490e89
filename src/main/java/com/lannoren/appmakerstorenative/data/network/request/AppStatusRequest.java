/*
 * Fetches the app status on the request service's thread, writes it to the app_status URI as the
 * values that toContentValues gives, then returns it to the listener.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets the app's status and stores it as the app_status row.
 */
public class AppStatusRequest extends RetrofitSpiceRequest<AppStatusSettings, AppmakerstoreApi> {
    private final Context context;

    public AppStatusRequest(Context context) {
        super(AppStatusSettings.class, AppmakerstoreApi.class);
        // Keeps only the application context, so the request does not hold on to the calling
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public AppStatusSettings loadDataFromNetwork() {
        AppStatusSettings status = getService().getAppStatus();
        // The insert finishes before loadDataFromNetwork returns, so the stored row already holds
        // this status when a listener such as AppStatusRequestListener runs.
        context.getContentResolver().insert(AppProvider.contentUri("app_status"), status.toContentValues());
        return status;
    }
}
