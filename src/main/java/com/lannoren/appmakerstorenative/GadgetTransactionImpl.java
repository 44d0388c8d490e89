package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.TagLog;

/**
 * Opens the screens of the gadgets that MainActivity's home screen selects.
 */
public class GadgetTransactionImpl {
    private final MainActivity activity;

    public GadgetTransactionImpl(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the gadget's screen in GadgetActivity with the gadget id; a gadget the app has no
     * screen for is ignored.
     */
    public void onNewGadgetSelected(String type, long gadgetId) {
        if (!"take_away".equals(type)) {
            TagLog.i(this, "No screen for the gadget " + type);
            return;
        }
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(gadgetId);
        GadgetActivity.start(activity, TakeAwayFragment.class.getName(), params.getBundle());
    }

    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle params, boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName(), params);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
