/*
 * Runs off the main thread under RoboSpice: saveProfile posts the edited fields, then the profile
 * the server returns is persisted through storeProfile before it is passed on.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.UserProfile;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Saves the changed profile fields on the server and stores the profile it answers in login_user.
 */
public class ProfileSaveRequest extends RetrofitSpiceRequest<UserProfile, AppmakerstoreApi> {
    private final Context context;
    private final UserProfile profile;

    public ProfileSaveRequest(Context context, UserProfile profile) {
        super(UserProfile.class, AppmakerstoreApi.class);
        // The application context is kept so the request holds no activity while it runs.
        this.context = context.getApplicationContext();
        this.profile = profile;
    }

    @Override
    public UserProfile loadDataFromNetwork() {
        UserProfile saved = getService().saveProfile(profile);
        // Storing comes before the return, so the listener hears of success only once the local
        // copy is written; an exception here reaches it as a failure.
        saved.storeProfile(context);
        return saved;
    }
}
