/*
 * Drives the shop's screens inside GadgetActivity, and the search screen, end to end against the
 * test host's server. The tests cover browsing categories and products, adding to the cart,
 * swiping between products, the cart's totals and tax, and the order form through to the finish
 * screen. Before each test a token is set and the app content is loaded. Static helpers open
 * screens, wait for fragments and list rows, and read texts, while call runs a request outside the
 * screens. Most steps wait with TestHost.await because the requests answer asynchronously.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.SearchActivity;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.TestHost;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.QuantityPicker;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The shop's screens in GadgetActivity (and the search), against the API stand-in, each test with
 * a cart of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayShopTest {
    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSpiceManager spiceManager = new AppSpiceManager();

    /**
     * The token is set before the manager starts, and the content request runs to completion
     * before any test opens a screen.
     */
    @Before
    public void storeContent() {
        DataStore.LoginUser.setToken("shopper");
        spiceManager.start(app);
        call(new AppContentRequest(app));
    }

    @After
    public void stopSpiceManager() {
        spiceManager.shouldStop();
    }

    /** Runs a request outside the screens and answers its result (null on failure). */
    @SuppressWarnings("unchecked")
    <T> T call(SpiceRequest<T> request) {
        // Slot 0 takes the answer and slot 1 marks completion with true or the exception; an array
        // is used because the anonymous listener can only capture an effectively final variable.
        Object[] result = new Object[2];
        spiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                result[1] = spiceException;
            }

            @Override
            public void onRequestSuccess(T answer) {
                result[0] = answer;
                result[1] = true;
            }
        });
        // Blocks until either callback has run; on failure slot 0 stays null, and that null is
        // what gets answered.
        TestHost.await(() -> result[1] != null);
        return (T) result[0];
    }

    static GadgetActivity open(Intent intent) {
        // setup takes the activity through its lifecycle to visible before it is returned.
        return Robolectric.buildActivity(GadgetActivity.class, intent).setup().get();
    }

    static GadgetActivity open(Class<? extends Fragment> screen, long gadgetId) {
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(gadgetId);
        // The screen is named by its fragment class name, and the gadget id travels in the
        // parameter bundle.
        return open(GadgetActivity.getStartIntent(RuntimeEnvironment.getApplication(), screen.getName(), params.getBundle()));
    }

    static Fragment screen(GadgetActivity activity) {
        // Runs any committed but pending fragment transaction first, so the fragment found in the
        // container is the latest one and not the one it replaced.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list, once it holds count rows. */
    static ListView list(Activity activity, int count) {
        // The list is looked up again on each check because a screen change replaces it; the wait
        // ends only at an exact count, so a list that is still filling or holds more rows keeps it
        // waiting.
        TestHost.await(() -> {
            ListView list = activity.findViewById(android.R.id.list);
            return list != null && list.getAdapter().getCount() == count;
        });
        return activity.findViewById(android.R.id.list);
    }

    static String row(ListView list, int position) {
        // Builds the row with no view to reuse and casts it, so this needs the adapter's rows to
        // be TextViews.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    static void click(ListView list, int position) {
        // Passes a null row view, so the item click listener gets only the position and the
        // adapter's id for it.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Opens the product of the category from the shop's top level. */
    static GadgetActivity product(int category, int product, String name) {
        // The top level lists two categories; the category click replaces it with a product list
        // in another TakeAwayFragment, so the wait also needs that fragment's view to exist.
        GadgetActivity activity = open(TakeAwayFragment.class, 1);
        click(list(activity, 2), category);
        TestHost.await(() -> screen(activity) instanceof TakeAwayFragment && screen(activity).getView() != null);
        ListView products = activity.findViewById(android.R.id.list);
        // Waits only until the wanted position exists, since the full size of the product list
        // differs per category.
        TestHost.await(() -> products.getAdapter().getCount() > product);
        click(products, product);
        showsProduct(activity, name);
        return activity;
    }

    static void showsProduct(GadgetActivity activity, String name) {
        // The name check tells products apart while the screen stays a TakeAwayItemFragment, as it
        // does across swipes.
        TestHost.await(() -> screen(activity) instanceof TakeAwayItemFragment && name.equals(text(activity, android.R.id.text1)));
    }

    static boolean shown(Activity activity, int id) {
        // Only the view's own visibility counts here, not its parents'.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the views of the given kind under the view. */
    static <T extends TextView> ArrayList<String> texts(View view, Class<T> kind) {
        ArrayList<String> texts = new ArrayList<>();
        // isShown also needs every ancestor to be visible, so texts in hidden sections are left
        // out; the order is depth first, a parent before its children in layout order.
        if (kind.isInstance(view) && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), kind));
        }
        return texts;
    }

    /**
     * A pull of the given dp on the product screen, moving 10 dp at a time: upwards (next) from the
     * end of the page, downwards from its top.
     */
    static void swipe(GadgetActivity activity, boolean next, int dp) {
        // ScrollView clamps the offset 100000 to its last position, and 0 is its top, so the page
        // sits at the edge the pull starts from.
        ViewGroup layout = activity.findViewById(R.id.bottomSwipeRefreshLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ScrollView) {
                layout.getChildAt(i).scrollTo(0, next ? 100000 : 0);
            }
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Positions are in pixels, dp times density: the pull for the next product starts at 400
        // dp and moves up, the pull for the previous one starts at 50 dp and moves down.
        float from = next ? 400 * density : 50 * density;
        float step = (next ? -10 : 10) * density;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        // There are dp / 10 moves, 10 ms apart; for dp 100 that is 10 moves with the release at
        // 300 dp, and for a previous pull of 300, thirty moves with the release at 350 dp; a dp
        // that is not a multiple of 10 is cut down to the last whole step.
        for (int moved = 1; moved <= dp / 10; moved++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * moved, MotionEvent.ACTION_MOVE, 100, from + moved * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * dp, MotionEvent.ACTION_UP, 100, from + dp / 10 * step, 0));
    }

    @Test
    public void browseCategoriesProductsAndTheirScreens() {
        GadgetActivity activity = open(TakeAwayFragment.class, 1);
        // The top level shows exactly the two categories, in server order.
        ListView categories = list(activity, 2);
        assertEquals(Arrays.asList("Pizzas", "Drinks"), Arrays.asList(row(categories, 0), row(categories, 1)));
        click(categories, 0);
        TestHost.await(() -> screen(activity) instanceof TakeAwayFragment && screen(activity).getView() != null);
        ListView pizzas = list(activity, 3);
        // A product row reads the name, the price with two decimals and the currency.
        assertEquals("Diavola — 8.80 EUR", row(pizzas, 1));

        click(pizzas, 0);
        showsProduct(activity, "Margherita");
        // Margherita has two priced sizes, so a size spinner takes the place of the fixed price
        // text.
        assertTrue(shown(activity, R.id.take_away_price_spinner) && !shown(activity, R.id.take_away_price));
        assertEquals(2, ((Spinner) view(activity, R.id.take_away_price_spinner)).getAdapter().getCount());
        assertEquals("Only 5 left", text(activity, R.id.tvRemainItemsAlert));
        View subProducts = activity.findViewById(R.id.take_away_subproducts);
        assertEquals(Arrays.asList("Cheese - 1.50 EUR", "Olives - 1.00 EUR"), texts(subProducts, CheckBox.class));
        assertEquals(Arrays.asList("Thin - 0.00 EUR", "Stuffed - 2.00 EUR"), texts(subProducts, RadioButton.class));

        // Back returns to the pizza list, which is waited for again at three rows before the next
        // click.
        activity.onBackPressed();
        click(list(activity, 3), 1);
        showsProduct(activity, "Diavola");
        assertEquals("8.8 EUR", text(activity, R.id.take_away_price) + " " + text(activity, R.id.take_away_currency));
        // The discount follows from the two prices: 11.0 reduced by 20.0% is 8.8, and the old
        // price is drawn struck through.
        assertEquals("20.0%", text(activity, R.id.tvDiscount));
        TextView oldPrice = view(activity, R.id.take_away_initial_price);
        assertEquals("11.0", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(shown(activity, R.id.btnAddToCart));

        activity.onBackPressed();
        click(list(activity, 3), 2);
        showsProduct(activity, "Quattro formaggi");
        // A product that can't be ordered shows the notice and hides the add control and both
        // quick buttons.
        assertTrue(shown(activity, R.id.tvNotAvailableForOrder));
        assertTrue(!shown(activity, R.id.take_away_add_cart) && !shown(activity, R.id.btnAddToCart)
                && !shown(activity, R.id.btnRemoveFromCart));
    }

    @Test
    public void addToCartWithTheChosenOptionsSwipeAndQuickAdd() {
        GadgetActivity activity = product(0, 0, "Margherita");
        // The screen's own count of the cart comes first, so it can't overwrite the add's count.
        TestHost.await(() -> "0".equals(text(activity, R.id.tvBadgeCount)));
        ((Spinner) view(activity, R.id.take_away_price_spinner)).setSelection(1);
        ((CheckBox) view(activity, 1101)).setChecked(true);
        ((RadioButton) view(activity, 1104)).setChecked(true);
        // The spinner's second size, checkbox 1101 and radio button 1104 are chosen before the
        // add, and the cart read back below shows them as Large, Cheese and Stuffed.
        view(activity, R.id.take_away_add_cart).performClick();
        // The confirmation is looked for as text anywhere in the window's views; after it the
        // badge counts the single item.
        TestHost.await(() -> texts(activity.getWindow().getDecorView(), TextView.class).contains("Added to the cart"));
        assertEquals("1", text(activity, R.id.tvBadgeCount));
        TakeAwayCartItemsResponse.Item margherita = call(new TakeAwayShowCartItemsRequest(app, 1)).items.get(0);
        assertEquals("Large", margherita.size.name);
        assertEquals(Arrays.asList("Cheese", "Stuffed"), Arrays.asList(margherita.subProducts.get(0).subProduct.name,
                margherita.subProducts.get(1).subProduct.name));

        SwipeRefreshLayout layout = view(activity, R.id.bottomSwipeRefreshLayout);
        // The pull up moves to the next product, Diavola, which has no optional sub-products.
        swipe(activity, true, 100);
        showsProduct(activity, "Diavola");
        assertTrue(texts(view(activity, R.id.take_away_subproducts), CheckBox.class).isEmpty());
        // The quick add and remove buttons change the cart by one each, and each wait checks the
        // badge after that change.
        view(activity, R.id.btnAddToCart).performClick();
        TestHost.await(() -> "2".equals(text(activity, R.id.tvBadgeCount)));
        view(activity, R.id.btnAddToCart).performClick();
        TestHost.await(() -> "3".equals(text(activity, R.id.tvBadgeCount)));
        view(activity, R.id.btnRemoveFromCart).performClick();
        TestHost.await(() -> "2".equals(text(activity, R.id.tvBadgeCount)));

        // A long pull, past the support layout's own distance, then a normal one (round to the last).
        swipe(activity, false, 300);
        showsProduct(activity, "Margherita");
        // After each pull the layout has stopped refreshing, so the pull switched products without
        // leaving the refresh indicator on.
        assertFalse(layout.isRefreshing());
        swipe(activity, false, 100);
        showsProduct(activity, "Quattro formaggi");
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void searchListsTheStoredMatchesAndOpensOneReloaded() {
        // Stores the shop's items first, since the search lists stored matches.
        call(new TakeAwayGadgetItemsRequest(app, 1, 10, 1));
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "o")).setup();
        ListView results = list(controller.get(), 2);
        // The query o matches Diavola and Quattro formaggi, and Margherita, which has no o, is
        // left out.
        assertEquals(Arrays.asList("Diavola", "Quattro formaggi"), Arrays.asList(row(results, 0), row(results, 1)));
        click(results, 0);
        // The product intent is kept for later, and the search runs again on the same activity
        // through a new intent.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zz"));
        // A query with no match empties the list, so the list follows each new intent.
        list(controller.get(), 0);

        // Opening the kept intent loads the product, and its price shows again.
        GadgetActivity activity = open(opened);
        showsProduct(activity, "Diavola");
        assertEquals("8.8", text(activity, R.id.take_away_price));
    }

    static ViewGroup cartRow(GadgetActivity activity, int position) {
        // Rows are the children of the container inside the cart fragment's view, one per cart
        // item, in cart order.
        return (ViewGroup) ((ViewGroup) screen(activity).getView().findViewById(R.id.container)).getChildAt(position);
    }

    @Test
    public void cartTotalsQuantitiesRemovalAndContinue() {
        TakeAwayAddToCartEntity pizza = new TakeAwayAddToCartEntity();
        pizza.item.productId = 11;
        pizza.item.pricedSizeId = 112L;
        pizza.item.quantity = 1;
        pizza.item.subProductIds = Arrays.asList(1101);
        // Margherita in size 112 with sub-product 1101, then one quick add of product 21, both put
        // in through requests before the cart screen opens.
        call(new TakeAwayAddToCartRequest(app, 1, pizza));
        call(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, true));
        GadgetActivity activity = open(TakeAwayCartFragment.class, 1);
        // The bottom container with the totals shows once the cart has loaded.
        TestHost.await(() -> shown(activity, R.id.llBottomContainer));
        assertTrue(texts(cartRow(activity, 0), TextView.class).containsAll(Arrays.asList("Margherita", "Size: Large", "Cheese")));
        // 12 + 1.50 + a pack of 6 waters at 1, the tax (10 %) included
        assertEquals("Total: 19.50 EUR", text(activity, R.id.take_away_total));
        // The tax line divides the total by 1.10: 19.50 / 1.10 = 17.727..., shown as 17.73.
        assertEquals("VAT: 17.73 EUR + 10.0%", text(activity, R.id.take_away_tax));

        ((QuantityPicker) cartRow(activity, 1).findViewById(R.id.take_away_quantity)).setQuantity(2);
        // Two packs of waters give 12 + 1.50 + 2 × 6 = 25.50, updated at once, without a wait.
        assertEquals("Total: 25.50 EUR", text(activity, R.id.take_away_total));
        cartRow(activity, 1).findViewById(R.id.take_away_remove_position).performClick();
        // Removing the waters row leaves 12 + 1.50 = 13.50, and the server's cart holds one item.
        TestHost.await(() -> "Total: 13.50 EUR".equals(text(activity, R.id.take_away_total)));
        assertEquals(1, call(new TakeAwayShowCartItemsRequest(app, 1)).items.size());

        // Changed settings reload the cart, in place of its rows.
        View before = cartRow(activity, 0);
        app.getContentResolver().notifyChange(AppProvider.contentUri("key_value_saveable"), null);
        // The notification on the settings URI makes the cart reload and rebuild its rows, so the
        // row view is a new object; a single row shows the reload reflects the removal.
        TestHost.await(() -> cartRow(activity, 0) != before && shown(activity, R.id.llBottomContainer));
        assertEquals(1, ((ViewGroup) screen(activity).getView().findViewById(R.id.container)).getChildCount());

        // The product's only sub-product goes; the product stays to be ordered.
        ViewGroup cheese = (ViewGroup) ((ViewGroup) cartRow(activity, 0).findViewById(R.id.container)).getChildAt(0);
        cheese.findViewById(R.id.take_away_remove_position).performClick();
        // Removing the only sub-product takes off its 1.50, which leaves 12.00.
        TestHost.await(() -> "Total: 12.00 EUR".equals(text(activity, R.id.take_away_total)));
        assertTrue(shown(activity, R.id.llBottomContainer));

        view(activity, R.id.button_continue).performClick();
        // Continue starts another GadgetActivity, opened here from the recorded intent, and the
        // cart goes along as a parcelable argument.
        GadgetActivity next = open(shadowOf(activity).getNextStartedActivity());
        TakeAwayCartItemsResponse handed = screen(next).getArguments().getParcelable("take_away_cart_items_response");
        assertTrue(screen(next) instanceof TakeAwayCartOrderDetailsFragment);
        assertEquals("Margherita", handed.items.get(0).product.getName());
        assertTrue(handed.items.get(0).subProducts.isEmpty());
    }

    @Test
    public void cartAddsTheTaxWhenThePricesExcludeIt() {
        call(new TakeAwayAddRemoveCartFastRequest(app, 7, 71, true));
        GadgetActivity activity = open(TakeAwayCartFragment.class, 7);
        TestHost.await(() -> shown(activity, R.id.llBottomContainer));
        assertEquals("Total: 12.00 USD", text(activity, R.id.take_away_total));
        // The tax line shows the net amount 10.00, and adding 20.0% gives the 12.00 total.
        assertEquals("Tax: 10.00 USD + 20.0%", text(activity, R.id.take_away_tax));
    }

    /** The device's geocoder: the address of the fix at the shop's street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Answers one address for any fix, whatever maxResults is, and the address carries the
         * fix's own coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setThoroughfare("Rue de Rivoli");
            address.setSubThoroughfare("12");
            address.setLocality("Paris");
            address.setCountryName("France");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** The order screen with a cart of a pack of waters (6.00, the tax included). */
    private GadgetActivity orderDetails() {
        // One quick add of product 21, a pack of waters at 6.00, then the app status, then the
        // current cart read from the server and passed as the screen's argument under the key the
        // cart screen uses on continue.
        call(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, true));
        call(new AppStatusRequest(app));
        Bundle args = new Bundle();
        args.putLong("gadget_id", 1);
        args.putParcelable("take_away_cart_items_response", call(new TakeAwayShowCartItemsRequest(app, 1)));
        GadgetActivity activity = open(GadgetActivity.getStartIntent(app, TakeAwayCartOrderDetailsFragment.class.getName(), args));
        TestHost.await(() -> shown(activity, R.id.llBottomContainer));
        return activity;
    }

    private static MaterialEditText customField(GadgetActivity activity, int index) {
        // Custom fields are the children of their layout, in order; in these tests index 1 is the
        // required one.
        return (MaterialEditText) ((ViewGroup) view(activity, R.id.linear_layout_custom_fields)).getChildAt(index);
    }

    private static AlertDialog dialogAfter(AlertDialog previous) {
        // Compares by identity, so it waits for a dialog created after previous.
        TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void orderWithDeliveryIsValidatedSentAndFinished() {
        ContentValues user = new ContentValues();
        // Stores a login user with the same token as in memory, together with a name and a phone,
        // before the order screen opens.
        user.put("token", DataStore.LoginUser.getToken());
        user.put("first_name", "Anna");
        user.put("phone", "+33 6 12 34 56 78");
        app.getContentResolver().insert(AppProvider.contentUri("login_user"), user);
        GadgetActivity activity = orderDetails();
        // With delivery the total to pay is 10.00, against 6.00 for pick-up in the next test,
        // while the tax is on the items alone: 6.00 / 1.10 = 5.45.
        TestHost.await(() -> "10.00 EUR".equals(text(activity, R.id.tvTotalPay)));
        assertEquals("5.45 EUR + 10.0%", text(activity, R.id.take_away_tax));

        // The first continue with empty fields sets an error on each required field, and the
        // optional custom field stays without one; no privacy dialog opens while a field is
        // missing.
        view(activity, R.id.button_continue).performClick();
        MaterialEditText address = view(activity, R.id.take_away_delivery_location);
        MaterialEditText message = view(activity, R.id.edit_text_text_block);
        assertEquals("Please enter the delivery address", address.getError());
        assertEquals("Please enter a message", message.getError());
        assertNull(customField(activity, 0).getError());
        assertEquals("This field is required", customField(activity, 1).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        message.setText("Ring twice");
        customField(activity, 1).setText("19:00");

        // The location button needs the permission and an enabled network provider; the simulated
        // fix goes through the shadowed geocoder, and its address fills the field.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        view(activity, R.id.take_away_get_location).performClick();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.86);
        fix.setLongitude(2.35);
        shadowOf(locations).simulateLocation(fix);
        TestHost.await(() -> "Rue de Rivoli 12, Paris, France".equals(address.getText().toString()));

        view(activity, R.id.btnSearchAddress).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The place search runs as its own activity, built from the started intent; its first
        // field takes the query, its second child submits it, and the result is handed back to the
        // order screen by hand.
        PlaceAutocompleteActivity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, search).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("5 Avenue Foch, Paris");
        form.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The picked place replaces the located address.
        assertEquals("5 Avenue Foch, Paris", address.getText().toString());

        view(activity, R.id.button_continue).performClick();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We use your details only to prepare and deliver your order.",
                shadowOf(privacy).getMessage().toString());
        // Accepting the privacy dialog sends the order; the finish screen shows the number and the
        // summary, and the server's cart is emptied.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.await(() -> screen(activity) instanceof TakeAwayFinishFragment
                && text(activity, R.id.take_away_order_number).startsWith("Your order number: 10"));
        assertEquals("Items total: 6.00 EUR\nDelivery: Delivery\nPayment: Cash\nAddress: 5 Avenue Foch, Paris",
                text(activity, R.id.take_away_order_summary));
        assertTrue(call(new TakeAwayShowCartItemsRequest(app, 1)).items.isEmpty());
    }

    @Test
    public void pickUpNeedsNoAddressAndALoggedOutUserLogsInToSendTheOrder() {
        // Without a token the order flow has to ask for a login before it sends.
        DataStore.LoginUser.setToken(null);
        GadgetActivity activity = orderDetails();
        ((Spinner) view(activity, R.id.take_away_delivery_type)).setSelection(0);
        // Selection 0 of the delivery type is pick-up here: the total drops to the items' 6.00 and
        // the address section hides, so no address is required.
        TestHost.await(() -> "6.00 EUR".equals(text(activity, R.id.tvTotalPay)));
        assertFalse(shown(activity, R.id.take_away_delivery_location_container));
        ((MaterialEditText) view(activity, R.id.edit_text_text_block)).setText("Ring twice");
        customField(activity, 1).setText("19:00");

        view(activity, R.id.button_continue).performClick();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login prompt comes as a new dialog once the privacy one is accepted.
        AlertDialog login = dialogAfter(privacy);
        assertEquals("Please log in to send your order.", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login screen is started for a result; it is built from that intent, filled in and
        // submitted, and once it finishes its result is handed back to the order screen.
        TestHost.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        ShowUserActivity account = Robolectric.buildActivity(ShowUserActivity.class, asked.intent).setup().get();
        ((EditText) view(account, R.id.login_email)).setText("anna@example.com");
        ((EditText) view(account, R.id.login_password)).setText("secret");
        view(account, R.id.login_submit).performClick();
        TestHost.await(account::isFinishing);
        shadowOf(activity).receiveResult(asked.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        // After the login result arrives the order is sent without another continue, and the
        // finish screen appears.
        TestHost.await(() -> screen(activity) instanceof TakeAwayFinishFragment
                && text(activity, R.id.take_away_order_number).startsWith("Your order number: 10"));
        // The last order the server received matches the number shown, the message, the value of
        // the second custom field under key 2, and product 21.
        List<JsonObject> orders = host.getServer().getOrders();
        JsonObject order = orders.get(orders.size() - 1);
        assertTrue(text(activity, R.id.take_away_order_number).endsWith(order.get("orderNumber").getAsString()));
        assertEquals("Ring twice", order.getAsJsonObject("details").get("fromUser").getAsString());
        assertEquals("19:00", order.getAsJsonObject("details").getAsJsonObject("customFields").get("2").getAsString());
        assertEquals(21, order.getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("product").get("id").getAsInt());
    }
}
