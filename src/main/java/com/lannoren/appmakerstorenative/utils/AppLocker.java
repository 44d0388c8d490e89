package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

/**
 * Keeps the app locked, across starts, once the server answered that it is blocked, until the
 * server serves the content again.
 */
public class AppLocker {
    private static final String PREFERENCES = "app_locker";
    private static final String LOCKED = "locked";

    public static Fragment checkIfAppLockedAndGetLockFragment(Activity activity) {
        if (activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(LOCKED, false)) {
            return getLockFragment();
        }
        return null;
    }

    public static void lockApp(Activity activity) {
        setLocked(activity, true);
    }

    public static void unlockApp(Activity activity) {
        setLocked(activity, false);
    }

    /**
     * Without an activity at hand (it may be gone when the server answers) nothing is kept.
     */
    private static void setLocked(Activity activity, boolean value) {
        if (activity != null) {
            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(LOCKED, value).apply();
        }
    }

    public static Fragment getLockFragment() {
        return new LockFragment();
    }

    /**
     * The screen of a locked app.
     */
    public static class LockFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.app_locked);
            return textView;
        }
    }
}
