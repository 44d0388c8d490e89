package com.lannoren.appmakerstorenative.gadgets.poi;

import android.support.v4.app.Fragment;

/**
 * Headless fragment that keeps the points-of-interest geofences across configuration changes.
 */
public class PoiGeofencesRetainFragment extends Fragment {
}
