package com.lannoren.appmakerstorenative.data.network;

import android.app.Activity;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

/**
 * A listener that turns a failed call into onRequestFailure(status, the server's ErrorResponse)
 * when the server answered, and into onNoNetwork() when it could not be reached. Both show a
 * message unless overridden. The activity is held weakly: getActivity() is null once it is gone.
 */
public abstract class BaseErrorRequestListener<T> implements RequestListener<T> {
    private final WeakReference<Activity> activityReference;

    public BaseErrorRequestListener(Activity activity) {
        activityReference = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityReference.get();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Throwable cause = spiceException.getCause();
        if (cause instanceof RetrofitError && ((RetrofitError) cause).getResponse() != null) {
            RetrofitError error = (RetrofitError) cause;
            onRequestFailure(error.getResponse().getStatus(),
                    (ErrorResponse) error.getBodyAs(ErrorResponse.class));
        } else {
            onNoNetwork();
        }
    }

    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
        if (getActivity() != null) {
            Toaster.showLong(getActivity(), errorResponse.error.message);
        }
    }

    public void onNoNetwork() {
        if (getActivity() != null) {
            Toaster.showShort(getActivity(), R.string.no_network);
        }
    }
}
