/*
 * Tests login, sign-up and profile editing in ShowUserActivity against the API server that the
 * TestHost rule starts for each test. setUp stores an app_status row through AppProvider and
 * builds a plain FragmentActivity. Each ShowUserActivity is started from that host, and the intent
 * the host records is used to build the real activity. Outcomes are read in three places: the
 * fragment in R.id.container, the login_user row read back through the provider, and the token
 * that DataStore.LoginUser holds in memory.
 */
package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.fragments.login.LoginSignUpFragment;
import com.lannoren.appmakerstorenative.fragments.login.ProfileFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/**
 * Login, sign-up and the profile through ShowUserActivity against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowUserActivityTest {
    @Rule
    public final TestHost testHost = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starter of every ShowUserActivity; its shadow records the started intents, including those
     * started for a result.
     */
    private FragmentActivity host;

    /** A screen that asks for the login or the profile and records the result it gets. */
    public static class Asker extends Fragment {
        int requestCode;
        int resultCode;

        /**
         * Robolectric delivers no result by itself, so the codes land here only after the test
         * hands them over with receiveResult.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    @Before
    public void setUp() {
        // Allows registration and lists three obligatory user fields: first_name, phone and
        // avatar.
        ContentValues status = new ContentValues();
        status.put("can_register", 1);
        status.put("end_user_fields", "[{\"key\": \"first_name\", \"isObligatory\": true},"
                + " {\"key\": \"phone\", \"isObligatory\": true}, {\"key\": \"avatar\", \"isObligatory\": true}]");
        app.getContentResolver().insert(AppProvider.contentUri("app_status"), status);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static ShowUserActivity open(Intent intent) {
        return Robolectric.buildActivity(ShowUserActivity.class, intent).setup().get();
    }

    /**
     * Null until a fragment has been committed to the container.
     */
    private static Fragment screen(ShowUserActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns right after the click, without waiting; callers await the screen or toast that the
     * server's answer brings.
     */
    private ShowUserActivity logIn(String email, String password) {
        ShowUserActivity.startWithLogin(host);
        ShowUserActivity activity = open(shadowOf(host).getNextStartedActivity());
        type(activity, R.id.login_email, email);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.login_submit).performClick();
        return activity;
    }

    /**
     * Reads the first login_user row, or null when the table is empty, so a null stored("_id")
     * means no user was saved.
     */
    private String stored(String column) {
        try (Cursor user = app.getContentResolver().query(AppProvider.contentUri("login_user"), null, null, null, null)) {
            return user.moveToFirst() ? user.getString(user.getColumnIndex(column)) : null;
        }
    }

    /**
     * Reads the index-th child of profile_fields as an EditText; in these tests index 0 holds the
     * first name, 2 the email and 3 the phone.
     */
    private static String field(ShowUserActivity activity, int index) {
        return ((EditText) ((LinearLayout) activity.findViewById(R.id.profile_fields)).getChildAt(index)).getText().toString();
    }

    @Test
    public void loginStoresTheTokenAndShowsTheProfile() throws Exception {
        ShowUserActivity activity = logIn("anna@example.com", "secret");
        TestHost.await(() -> screen(activity) instanceof ProfileFragment);

        // The token persisted in the provider and the one held by DataStore must be the same
        // value.
        assertNotNull(stored("token"));
        assertEquals(stored("token"), DataStore.LoginUser.getToken());
        assertEquals("1990-04-02", stored("birth"));
        assertEquals("Anna", field(activity, 0));
        assertEquals("anna@example.com", field(activity, 2));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        logIn("anna@example.com", "wrong");
        TestHost.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // TestHost clears the token before each test, so a null here means the failed login set
        // none.
        assertNull(stored("_id"));
        assertNull(DataStore.LoginUser.getToken());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        ShowUserActivity activity = logIn("anna@example.com", "");
        // Runs a fixed 50 rounds of idling and 10 ms sleeps instead of await, because the test
        // checks that nothing happens and so has no condition to wait for.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(app.getString(R.string.formvalidations_empty),
                ((EditText) activity.findViewById(R.id.login_password)).getError());
        // The server would refuse the empty password with a message.
        assertNull(ShadowToast.getLatestToast());
        assertNull(stored("_id"));
    }

    @Test
    public void signUpCreatesAUserThatCanThenLogIn() throws Exception {
        ShowUserActivity.startWithLogin(host);
        ShowUserActivity activity = open(shadowOf(host).getNextStartedActivity());
        // The switch swaps in LoginSignUpFragment, and the idle runs that pending transaction
        // before the instanceof check.
        activity.findViewById(R.id.login_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof LoginSignUpFragment);
        // The name holds a non-ASCII letter, and it must come back unchanged from both the server
        // and the provider.
        type(activity, R.id.login_name, "Zoé");
        type(activity, R.id.login_email, "zoe@example.com");
        type(activity, R.id.login_password, "pass");
        activity.findViewById(R.id.login_submit).performClick();
        TestHost.await(() -> screen(activity) instanceof ProfileFragment);
        assertEquals("Zoé", stored("first_name"));

        // Removing the stored user and the token logs out locally, so the next login has to go to
        // the server and find the user created there.
        app.getContentResolver().delete(AppProvider.contentUri("login_user"), null, null);
        DataStore.LoginUser.setToken(null);
        ShowUserActivity again = logIn("zoe@example.com", "pass");
        TestHost.await(() -> screen(again) instanceof ProfileFragment);
        assertEquals("Zoé", field(again, 0));
    }

    @Test
    public void editProfileSavesAndReturnsOkToTheAskingFragment() throws Exception {
        ShowUserActivity login = logIn("anna@example.com", "secret");
        TestHost.await(() -> screen(login) instanceof ProfileFragment);
        Asker asker = new Asker();
        // commitNow attaches Asker to the host straight away; the edit screen it asks for is then
        // recorded on the host's shadow.
        host.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();

        ShowUserActivity.startWithEditProfile(asker, null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ShowUserActivity edit = open(started.intent);
        // The edit screen shows two fields, and the phone is the second one.
        assertEquals(2, ((LinearLayout) edit.findViewById(R.id.profile_fields)).getChildCount());
        ((EditText) ((LinearLayout) edit.findViewById(R.id.profile_fields)).getChildAt(1)).setText("+33 7 00 00 00 01");
        edit.findViewById(R.id.profile_button).performClick();
        // The save goes through the server, so the test waits until the activity is finishing
        // before it reads the result.
        TestHost.await(edit::isFinishing);
        // Passes the edit screen's result code and intent back to the host, which routes them to
        // Asker with request code 10.
        shadowOf(host).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals(10, asker.requestCode);
        assertEquals(Activity.RESULT_OK, asker.resultCode);
        assertEquals("+33 7 00 00 00 01", stored("phone"));
        // A fresh login reloads the profile from the server, so the phone at index 3 shows that
        // the edit reached the server and not only the local row.
        ShowUserActivity again = logIn("anna@example.com", "secret");
        TestHost.await(() -> screen(again) instanceof ProfileFragment);
        assertEquals("+33 7 00 00 00 01", field(again, 3));
    }
}
