package com.lannoren.appmakerstorenative.data.network.request;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Takes the app status asked for again after a logout: a protected app goes to the login
 * screen, any other rebuilds the home menu, which then has no profile and logout.
 */
public class AppStatusRequestListener implements RequestListener<AppStatusSettings> {
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public AppStatusRequestListener(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(AppStatusSettings status) {
        if (status.isProtection()) {
            fragmentManager.beginTransaction().replace(R.id.container,
                    LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null, status.getCanRegister()))
                    .commitAllowingStateLoss();
        } else {
            activity.supportInvalidateOptionsMenu();
        }
    }
}
