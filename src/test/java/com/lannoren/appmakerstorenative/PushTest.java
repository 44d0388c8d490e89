/*
 * Runs a GCM push end to end under Robolectric, against the API server that the TestHost rule
 * starts for each test. push() carries a message from the receive broadcast through
 * GcmIntentService, the notification it posts and that notification's content intent into
 * MainActivity. It returns the GadgetActivity built from the screen that MainActivity starts. The
 * tests then wait for that screen's text views to fill from the server, or for a toast.
 */
package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.network.request.DeviceRegisterRequest;
import com.lannoren.appmakerstorenative.gcm.GcmIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The device registration at the start, and the screens a received push opens through its
 * notification and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers a GCM message as the host does, taps the notification it posts and answers the
     * screen that MainActivity opens for it (once: not again on the next resume).
     */
    private GadgetActivity push(Bundle message) throws Exception {
        // Idling the main looper lets the receiver for this action run; it must start a service,
        // and getNextStartedService takes that start off the application's record.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message));
        shadowOf(Looper.getMainLooper()).idle();
        Intent received = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), received.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the recorded intent is fed by
        // hand to a built GcmIntentService (flags 0, start id 1).
        Robolectric.buildService(GcmIntentService.class, received).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waited for rather than checked at once: await idles the looper for up to 1000 rounds of
        // 10 ms while the service's work finishes.
        TestHost.await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals(message.getString("message"), shadowOf(notification).getContentText().toString());

        // Sending the content intent records an activity start on the application, and
        // MainActivity is built from that recorded intent.
        notification.contentIntent.send();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Taken before the pause and resume, which must start nothing further: the push opens its
        // screen only once.
        Intent screen = shadowOf(main.get()).getNextStartedActivity();
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        return Robolectric.buildActivity(GadgetActivity.class, screen).setup().get();
    }

    /**
     * Event pushes carry their ids as a JSON string in data; eventMessage(21) gives
     * {"added_widget_id": 2, "event_id": 21}.
     */
    private static Bundle eventMessage(long eventId) {
        Bundle message = new Bundle();
        message.putString("message", "Tasting tonight");
        message.putString("data", "{\"added_widget_id\": 2, \"event_id\": " + eventId + "}");
        return message;
    }

    private static String text(GadgetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartRegistersTheDeviceOnce() throws Exception {
        // Both starts share one application and one server, and each waits for the container
        // fragment and a stored registration id before the next one begins.
        for (int start = 0; start < 2; start++) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestHost.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null
                    && DeviceRegisterRequest.getRegistrationId(app) != null);
        }
        // A one-element list equal to the stored id shows that the server received a single
        // registration.
        assertEquals(Collections.singletonList(DeviceRegisterRequest.getRegistrationId(app)), host.getServer().getDevices());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eventPushShowsTheEvent() throws Exception {
        GadgetActivity activity = push(eventMessage(21));

        TestHost.await(() -> text(activity, R.id.event_title).equals("Burgundy wine tasting"));
        assertEquals("2025-06-12 19:30", text(activity, R.id.event_date));
        assertEquals("The cellar, 4 rue des Vignes", text(activity, R.id.event_place));
        assertTrue(text(activity, R.id.event_description).startsWith("Six wines"));
    }

    @Test
    public void programStepPushShowsItsFormValuesAsText() throws Exception {
        // Program step pushes put their ids in top-level extras instead of a data JSON string.
        Bundle message = new Bundle();
        message.putString("message", "Your next step");
        message.putString("added_widget_id", "6");
        message.putString("calendar_data_id", "61");
        GadgetActivity activity = push(message);

        TestHost.await(() -> text(activity, R.id.program_step_title).equals("Step 1: the dough"));
        assertTrue(text(activity, R.id.program_step_text).startsWith("Knead"));
        // Each form value becomes a "Label: value" line, and a multi-valued answer is joined with
        // commas.
        assertEquals("Level: Beginner\nMinutes: 45\nTools: Bowl, Scale, Rolling pin",
                text(activity, R.id.program_step_form_values));
    }

    @Test
    public void unknownEventShowsTheServersMessage() throws Exception {
        GadgetActivity activity = push(eventMessage(99));

        // The server knows no event 99, and its error text reaches the user as a toast while the
        // title stays empty.
        TestHost.await(() -> "No event 99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity, R.id.event_title));
    }
}
