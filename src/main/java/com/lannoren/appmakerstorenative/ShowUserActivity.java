/*
 * Opens the account screens in a BaseAppActivity. The static starters put two flags in the intent,
 * login and for_result, and extras absent from the intent read as false. onCreate reads the stored
 * app_status row into AppStatusSettings before it picks LoginFragment or ProfileFragment from
 * those flags.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.ProfileFragment;

/**
 * The account screens: login (with sign-up when the stored app status allows it) followed by the
 * profile, or the stored user's profile. Started from a fragment for a result (REQUEST_CODE)
 * it shows the login or the profile's edit form and ends with RESULT_OK once logged in or saved.
 */
public class ShowUserActivity extends BaseAppActivity {
    public static final int REQUEST_CODE = 10;
    private static final String EXTRA_LOGIN = "login";
    private static final String EXTRA_FOR_RESULT = "for_result";

    public static void startWithLogin(Context context) {
        context.startActivity(getStartIntent(context, true, false));
    }

    public static void startShowProfile(Context context) {
        context.startActivity(getStartIntent(context, false, false));
    }

    public static void startWithLogin(Fragment fragment, Bundle args) {
        fragment.startActivityForResult(getStartIntent(fragment.getActivity(), true, true), REQUEST_CODE);
    }

    public static void startWithEditProfile(Fragment fragment, Bundle args) {
        fragment.startActivityForResult(getStartIntent(fragment.getActivity(), false, true), REQUEST_CODE);
    }

    private static Intent getStartIntent(Context context, boolean login, boolean forResult) {
        return new Intent(context, ShowUserActivity.class)
                .putExtra(EXTRA_LOGIN, login)
                .putExtra(EXTRA_FOR_RESULT, forResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded on each creation and before the fragment is chosen, since canRegister decides
        // whether the login screen offers sign-up.
        Cursor cursor = getContentResolver().query(AppProvider.contentUriNoNotify("app_status"), null, null, null, null);
        AppStatusSettings.getInstance().fromCursor(cursor);
        cursor.close();
        // Skipped after recreation, where the fragment manager restores the screen already shown.
        if (savedInstanceState == null) {
            boolean forResult = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
            // With login set, a plain start passes ProfileFragment's class name so the profile
            // follows login, while a start for result passes null there. Without login,
            // ProfileFragment gets the for_result flag, which selects its edit form.
            Fragment fragment = getIntent().getBooleanExtra(EXTRA_LOGIN, false)
                    ? LoginFragment.newInstance(forResult ? null : ProfileFragment.class.getName(),
                    null, AppStatusSettings.getInstance().getCanRegister())
                    : ProfileFragment.newInstance(forResult);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
