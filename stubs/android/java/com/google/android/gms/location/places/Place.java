package com.google.android.gms.location.places;

/**
 * Stand-in for Place of Play Services places (not served here): a place found by the address
 * search, of which the app reads the address.
 */
public class Place {
    private final CharSequence mAddress;

    public Place(CharSequence address) {
        mAddress = address;
    }

    public CharSequence getAddress() {
        return mAddress;
    }
}
