/*
 * Collects a gadget screen's arguments into one Bundle; each setter writes into it and getBundle
 * hands out that same object.
 */
package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

/**
 * The arguments of a gadget's screen, in one Bundle.
 */
public class GadgetParamBundle {
    public static final String GADGET_ID = "gadget_id";
    private final Bundle bundle = new Bundle();

    public void setGadgetId(long gadgetId) {
        bundle.putLong(GADGET_ID, gadgetId);
    }

    public void setParentId(long parentId) {
        bundle.putLong("parent_id", parentId);
    }

    /**
     * Later setter calls still change a Bundle already handed out.
     */
    public Bundle getBundle() {
        return bundle;
    }
}
