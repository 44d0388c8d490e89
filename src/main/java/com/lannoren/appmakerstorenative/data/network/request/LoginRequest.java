package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.UserProfile;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Logs in, or signs up when a name is given; then reads the user's profile with the new token
 * and stores both in login_user and DataStore.LoginUser.
 */
public class LoginRequest extends RetrofitSpiceRequest<UserProfile, AppmakerstoreApi> {
    private final Context context;
    private final String name;
    private final String email;
    private final String password;

    public LoginRequest(Context context, String name, String email, String password) {
        super(UserProfile.class, AppmakerstoreApi.class);
        this.context = context.getApplicationContext();
        this.name = name;
        this.email = email;
        this.password = password;
        // A refused login is told at once, not sent again.
        setRetryPolicy(null);
    }

    @Override
    public UserProfile loadDataFromNetwork() {
        UserProfile answer = name == null ? getService().login(email, password)
                : getService().signUp(name, email, password);
        String token = answer.get("token");
        DataStore.LoginUser.setToken(token);
        UserProfile profile = getService().getProfile();
        profile.storeLogin(context, token);
        return profile;
    }
}
