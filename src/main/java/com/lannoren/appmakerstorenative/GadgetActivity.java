/*
 * Opens a gadget screen in its own activity. start and getStartIntent put a fragment class name
 * and an argument Bundle into the intent. onCreate builds that fragment from them and places it in
 * the container of BaseAppActivity's layout.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows one fragment of a gadget, named by its class, with the given Bundle as its arguments.
 */
public class GadgetActivity extends BaseAppActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGUMENTS = "arguments";

    public static void start(Context context, String fragmentClassName, Bundle args) {
        context.startActivity(getStartIntent(context, fragmentClassName, args));
    }

    public static Intent getStartIntent(Context context, String fragmentClassName, Bundle args) {
        return new Intent(context, GadgetActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragmentClassName)
                .putExtra(EXTRA_ARGUMENTS, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment with its arguments, and replacing it here would build a second, fresh one.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }
}
