package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.network.request.DeviceRegisterRequest;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.ApiServer;

/**
 * The screens a push opens, with the Bundle MainActivity builds, and the device registration.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void registerService() {
        TestHost.registerApiSpiceService();
    }

    /** Starts the screen as MainActivity does, from an activity. */
    private GadgetActivity open(String fragmentClassName, Bundle args) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        GadgetActivity.start(main, fragmentClassName, args);
        return Robolectric.buildActivity(GadgetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Bundle event(long gadgetId, long eventId) {
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(gadgetId);
        params.setParentId(eventId);
        return params.getBundle();
    }

    private static String text(GadgetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventPushShowsTheEvent() throws Exception {
        GadgetActivity activity = open(EventsDetailFragment.class.getName(), event(2, 21));

        TestHost.await(() -> text(activity, R.id.event_title).equals("Burgundy wine tasting"));
        assertEquals("2025-06-12 19:30", text(activity, R.id.event_date));
        assertEquals("The cellar, 4 rue des Vignes", text(activity, R.id.event_place));
        assertTrue(text(activity, R.id.event_description).startsWith("Six wines"));
    }

    @Test
    public void programStepPushShowsItsFormValuesAsText() throws Exception {
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(6);
        params.getBundle().putLong("calendar_data_arg", 61);
        GadgetActivity activity = open(ProgramStepFragment.class.getName(), params.getBundle());

        TestHost.await(() -> text(activity, R.id.program_step_title).equals("Step 1: the dough"));
        assertTrue(text(activity, R.id.program_step_text).startsWith("Knead"));
        assertEquals("Level: Beginner\nMinutes: 45\nTools: Bowl, Scale, Rolling pin",
                text(activity, R.id.program_step_form_values));
    }

    @Test
    public void unknownEventShowsTheServersMessage() throws Exception {
        GadgetActivity activity = open(EventsDetailFragment.class.getName(), event(2, 99));

        TestHost.await(() -> "No event 99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity, R.id.event_title));
    }

    @Test
    public void deviceRegistersOncePerInstall() throws Exception {
        DeviceRegister.registerInBackground(app);
        DeviceRegister.registerInBackground(app);

        TestHost.await(() -> DeviceRegisterRequest.getRegistrationId(app) != null);
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DeviceRegister.registerInBackground(app);
        assertEquals(Collections.singletonList(DeviceRegisterRequest.getRegistrationId(app)), server.getDevices());
    }
}
