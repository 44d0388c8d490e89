package com.lannoren.appmakerstorenative.fragments;

import android.support.v4.app.Fragment;

/**
 * Headless fragment of the app's subscriptions, kept by MainActivity, which hands it the
 * activity results.
 */
public class SubscriptionFragment extends Fragment {
}
