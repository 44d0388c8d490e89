/*
 * Drives MainActivity under Robolectric on a 411x891dp screen, with the TestHost rule serving the
 * app's data as JSON that some tests edit before the activity starts. Helpers take the fragment in
 * the container and walk the view tree for visible gadget rows, reading each row's title. The
 * tests cover the home screen's four gadgets and panel, a home screen without logo, recreation,
 * each theme's list and its take-away click, the action bar after a new process, a protected app's
 * login and logout, and a lock that outlasts the block.
 */
package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterHongKong;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterLondon;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterSydney;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.gadgets.poi.PoiGeofencesRetainFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayFragment;
import com.lannoren.appmakerstorenative.managers.CredentialsManager;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/**
 * The start and the home screen through MainActivity against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {
    @Rule
    public final TestHost host = new TestHost();
    /**
     * The Robolectric application, used for intents, the content resolver and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Fragment shown(MainActivity activity) {
        // Null until a first fragment has been put into the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The gadget rows the screen shows, in order. */
    private static List<View> rows(View view, List<View> rows) {
        // A row is recognised by its ViewHolder tag and counted only if it and its parents are
        // shown; a matched row is not searched further, and rows of every theme tested are found
        // this way.
        if (view.getTag() instanceof GadgetListAdapterLondon.ViewHolder && view.isShown()) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
        return rows;
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // The cast expects a TextView with id text1 in each row.
            titles.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private MainActivity start(Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible before
        // the test goes on.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity home() throws InterruptedException {
        final MainActivity activity = start(new Intent(app, MainActivity.class));
        // The home screen counts as ready only when the gadget list fragment is in the container
        // and exactly four rows are shown.
        TestHost.await(() -> shown(activity) instanceof GadgetListFragment && titles(activity).size() == 4);
        return activity;
    }

    @Test
    public void firstStartShowsTheHomeScreen() throws Exception {
        final MainActivity activity = home();
        assertEquals(Arrays.asList("Order online", "Tasting evenings", "Book a table", "Cooking class"), titles(activity));
        // The second row, "Tasting evenings", must show its event count of 3.
        TextView eventsCount = rows(activity.getWindow().getDecorView(), new ArrayList<View>()).get(1)
                .findViewById(R.id.text_view_title_events_count);
        assertEquals("3", eventsCount.getText().toString());
        assertTrue(eventsCount.isShown());

        final SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // The panel slides up frame by frame.
        TestHost.await(() -> {
            // Each round moves the looper clock on by 50 ms and calls computeScroll by hand to
            // step the panel's slide, until it rests collapsed with the free banner shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll();
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
                    && activity.findViewById(R.id.free_banner).isShown();
        });
        assertTrue(activity.findViewById(R.id.logo).isShown());
        assertTrue(activity.findViewById(R.id.llContainerPoweredByAms).isShown());

        // shareIntent is private, so it is read by reflection; the same Intent is polled below, so
        // its text may still be filled in after this read.
        Field shareIntent = GadgetListFragment.class.getDeclaredField("shareIntent");
        shareIntent.setAccessible(true);
        final Intent share = (Intent) shareIntent.get(shown(activity));
        TestHost.await(() -> share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Order from My Genie Gourmet: "));
        // The Facebook app id must end up in CredentialsManager, read for the app's domain.
        TestHost.await(() -> "100000000000001".equals(CredentialsManager.getDomainFacebookAppId(app)));
    }

    @Test
    public void homeScreenWithoutLogoPhotoAndFreeBannerShowsTheGadgets() throws Exception {
        // The server data is changed before the start: the logo's original URL is empty and
        // freeBanner is false.
        JsonObject content = host.getServer().getData().getAsJsonObject("content");
        JsonObject noLogo = new JsonObject();
        noLogo.addProperty("original", "");
        content.add("logo", noLogo);
        content.addProperty("freeBanner", false);
        MainActivity activity = home();
        assertNull(activity.findViewById(R.id.logo));
        // Without a logo view, the list must still start below a top padding.
        assertTrue(activity.findViewById(android.R.id.list).getPaddingTop() > 0);
    }

    @Test
    public void aRecreatedHomeScreenKeepsOneGeofencesFragment() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.await(() -> shown(controller.get()) instanceof GadgetListFragment);
        // recreate destroys the activity and builds a new one; a retained geofences fragment must
        // not be added a second time.
        controller.recreate();
        int geofences = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            geofences += fragment instanceof PoiGeofencesRetainFragment ? 1 : 0;
        }
        assertEquals(1, geofences);
    }

    @Test
    public void eachThemeShowsItsOwnListWhoseTakeAwayRowOpensTheShop() throws Exception {
        // Each theme name is paired with the list adapter class expected inside the header
        // wrapper; null means the adapter class is not checked.
        Object[][] themes = {{"london", GadgetListAdapterLondon.class}, {"hong_kong", GadgetListAdapterHongKong.class},
                {"theme1", GadgetListAdapterSydney.class}, {"theme2", null}, {"theme3", null}};
        for (Object[] theme : themes) {
            host.getServer().getData().getAsJsonObject("content").addProperty("mobileTheme", (String) theme[0]);
            // Clearing the stored app content between rounds makes the next start load the content
            // again, with the new mobileTheme.
            app.getContentResolver().delete(AppProvider.contentUri("app_content"), null, null);
            MainActivity activity = home();
            View row = rows(activity.getWindow().getDecorView(), new ArrayList<View>()).get(0);
            if (theme[0].equals("theme3")) {
                // theme3 puts its rows in a horizontal HListView one level above the row's parent,
                // so the row itself is clicked.
                assertTrue(row.getParent().getParent() instanceof HListView);
                row.performClick();
            } else {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                // theme2 shows its gadgets in the grid, every other theme in android.R.id.list.
                assertEquals(theme[0].equals("theme2") ? R.id.gridView : android.R.id.list, list.getId());
                if (theme[1] != null) {
                    assertEquals(theme[1], ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass());
                }
                // The position comes from the list, so any header cells or rows are counted in it.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
            // The take-away gadget opens in an activity whose extras name the fragment class and
            // carry its arguments, with gadget_id 1.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TakeAwayFragment.class.getName(), started.getStringExtra("fragment"));
            assertEquals(1L, started.getBundleExtra("arguments").getLong("gadget_id"));
        }
    }

    @Test
    public void aNewProcessBuildsTheActionBarInTheStoredLook() throws Exception {
        // mainLight asks for the light look; the first home() start stores it.
        host.getServer().getData().getAsJsonObject("content").addProperty("mainLight", true);
        home();
        // A new process holds AppContentSettings' fields at their defaults.
        for (Field field : AppContentSettings.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // A one-element array of the field's type holds that type's default (0, false or
                // null), so primitive fields are reset as well.
                field.set(AppContentSettings.getInstance(), Array.get(Array.newInstance(field.getType(), 1), 0));
            }
        }
        MainActivity activity = start(new Intent(app, MainActivity.class));
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The action bar container keeps its background in the private field mBackground.
        Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        // The light colour here shows that the bar was built from the stored content and not from
        // the cleared settings.
        assertEquals(0xfff5f5f5, ((ColorDrawable) background.get(bar)).getColor());
    }

    @Test
    public void protectedAppOpensLoginWithoutATokenAndAfterALogoutOffline() throws Exception {
        // With protection on and no stored token, the start ends on the login screen.
        host.getServer().getData().getAsJsonObject("status").addProperty("protection", true);
        final MainActivity locked = start(new Intent(app, MainActivity.class));
        TestHost.await(() -> shown(locked) instanceof LoginFragment);

        ContentValues token = new ContentValues();
        token.put("token", "stored-token");
        // A token inserted into login_user lets the next start reach the home screen and is then
        // read back through DataStore.
        app.getContentResolver().insert(AppProvider.contentUri("login_user"), token);
        final MainActivity activity = home();
        assertEquals("stored-token", DataStore.LoginUser.getToken());

        // With no active network the app is offline when the user logs out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_user_logout));
        TestHost.await(() -> shown(activity) instanceof LoginFragment);
        try (Cursor user = app.getContentResolver().query(AppProvider.contentUri("login_user"), null, null, null, null)) {
            // The user row stays after the logout; only its token becomes null, and DataStore's
            // token too.
            assertTrue(user.moveToFirst());
            assertNull(user.getString(user.getColumnIndex("token")));
        }
        assertNull(DataStore.LoginUser.getToken());
    }

    @Test
    public void blockedAppShowsTheLockScreenAlsoOnTheNextStart() throws Exception {
        // blocked is set on the top level of the server data, not under content or status.
        host.getServer().getData().addProperty("blocked", true);
        final MainActivity first = start(new Intent(app, MainActivity.class));
        TestHost.await(() -> shown(first) instanceof AppLocker.LockFragment);

        host.getServer().getData().addProperty("blocked", false);
        final ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        // No waiting here: the lock comes from the stored flag at once, even though the server no
        // longer reports a block.
        assertTrue(shown(next.get()) instanceof AppLocker.LockFragment);

        // Opened again, the unblocked app shows the home screen, whose gadgets open.
        next.newIntent(new Intent(app, MainActivity.class));
        TestHost.await(() -> titles(next.get()).size() == 4);
        View row = rows(next.get().getWindow().getDecorView(), new ArrayList<View>()).get(0);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The click passes item id 1, the take-away gadget's id, which must open the take-away
        // fragment.
        list.performItemClick(row, list.getPositionForView(row), 1);
        assertEquals(TakeAwayFragment.class.getName(), shadowOf(next.get()).getNextStartedActivity().getStringExtra("fragment"));
    }
}
