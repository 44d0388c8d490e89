package com.lannoren.appmakerstorenative;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * A screen of the app, hosted by a BaseAppActivity. A searchable screen tells the search which
 * content it searches.
 */
public class BaseAppFragment extends Fragment {

    public AppSpiceManager getSpiceManager() {
        return ((BaseAppActivity) getActivity()).getSpiceManager();
    }

    /**
     * The gadget id of the arguments (GadgetParamBundle).
     */
    public long getGadgetId() {
        return getArguments().getLong(GadgetParamBundle.GADGET_ID);
    }

    public AppCompatActivity getSupportActivity() {
        return (AppCompatActivity) getActivity();
    }

    public boolean isSearchable() {
        return false;
    }

    public Uri getContentUri() {
        return null;
    }
}
