package com.lannoren.appmakerstorenative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The parts of Android that the Robolectric host plays in the tests.
 */
public class TestHost {

    /**
     * Lets RoboSpice's bindService reach ApiSpiceService, as Android does by itself.
     */
    public static void registerApiSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApiSpiceService.class),
                Robolectric.setupService(ApiSpiceService.class).onBind(null));
    }
}
