package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

/**
 * The arguments of a gadget's screen, in one Bundle.
 */
public class GadgetParamBundle {
    private final Bundle bundle = new Bundle();

    public void setGadgetId(long gadgetId) {
        bundle.putLong("gadget_id", gadgetId);
    }

    public void setParentId(long parentId) {
        bundle.putLong("parent_id", parentId);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
