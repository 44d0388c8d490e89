package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GadgetActivityTest {

    @Test
    public void hostsTheNamedFragmentWithTheGadgetArguments() {
        TestHost.registerApiSpiceService();
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(7);
        GadgetActivity activity = Robolectric.buildActivity(GadgetActivity.class, GadgetActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), Fragment.class.getName(), params.getBundle())).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(7, fragment.getArguments().getLong("gadget_id"));
    }
}
