package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The parts of Android that the Robolectric host plays in the tests.
 */
public class TestHost {

    /**
     * Starts the API stand-in on 127.0.0.1 and points the app at it.
     */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start();
        System.setProperty("api.url", server.getUrl());
        return server;
    }

    /**
     * Lets RoboSpice's bindService reach ApiSpiceService, as Android does by itself.
     */
    public static void registerApiSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApiSpiceService.class),
                Robolectric.setupService(ApiSpiceService.class).onBind(null));
    }

    /**
     * Runs the main looper, while the app's background threads work, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        for (int round = 0; round < 1000 && !condition.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
