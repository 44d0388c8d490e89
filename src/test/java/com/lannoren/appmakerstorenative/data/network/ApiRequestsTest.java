package com.lannoren.appmakerstorenative.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestHost;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.DataStore.KeyValueSaveable;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayNextItemRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRemoveItemFromCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayUpdateCartItemsRequest;
import com.lannoren.appmakerstorenative.managers.CredentialsManager;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.octo.android.robospice.request.SpiceRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import stubserver.ApiServer;

/**
 * Runs the requests through ApiSpiceService and AppSpiceManager against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSpiceManager spiceManager = new AppSpiceManager();

    /** Records how a request ended, as the app's BaseErrorRequestListener reports it. */
    private static class Outcome<T> extends BaseErrorRequestListener<T> {
        boolean done;
        T result;
        int status;
        ErrorResponse error;

        Outcome() {
            super(null);
        }

        @Override
        public void onRequestSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onRequestFailure(int status, ErrorResponse error) {
            this.status = status;
            this.error = error;
            done = true;
        }

        @Override
        public void onNoNetwork() {
            done = true;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSpiceManager() {
        TestHost.registerApiSpiceService();
        spiceManager.start(app);
        DataStore.LoginUser.setToken(null);
    }

    @After
    public void stopSpiceManager() {
        spiceManager.shouldStop();
    }

    private <T> Outcome<T> await(Outcome<T> outcome) throws InterruptedException {
        for (int round = 0; round < 1000 && !outcome.done; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(outcome.done);
        return outcome;
    }

    private <T> Outcome<T> run(SpiceRequest<T> request) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        spiceManager.execute(request, outcome);
        return await(outcome);
    }

    private <T> T result(SpiceRequest<T> request) throws InterruptedException {
        Outcome<T> outcome = run(request);
        assertEquals(0, outcome.status);
        return outcome.result;
    }

    private Cursor query(String table, String selection, String... args) {
        Cursor cursor = app.getContentResolver().query(AppProvider.contentUriNoNotify(table), null, selection, args, "_id");
        cursor.moveToFirst();
        return cursor;
    }

    private int count(String table, String selection, String... args) {
        try (Cursor cursor = query(table, selection, args)) {
            return cursor.getCount();
        }
    }

    private static TakeAwayAddToCartEntity product(long productId, Long sizeId, int quantity, Integer... subProductIds) {
        TakeAwayAddToCartEntity entity = new TakeAwayAddToCartEntity();
        entity.item.productId = productId;
        entity.item.pricedSizeId = sizeId;
        entity.item.quantity = quantity;
        entity.item.subProductIds = Arrays.asList(subProductIds);
        return entity;
    }

    private static TakeAwayUpdateCartEntity sizeQuantity(long itemId, int quantity) {
        TakeAwayUpdateCartEntity entity = new TakeAwayUpdateCartEntity();
        entity.cart.deliveryType = "pick_up";
        entity.cart.quantities.sizes = Collections.singletonMap(Long.toString(itemId), quantity);
        return entity;
    }

    @Test
    public void appContentLandsInItsTables() throws Exception {
        Outcome<AppContent> outcome = new Outcome<>();
        spiceManager.execute(new AppContentRequest(app), AppContentRequest.CACHE_KEY, -1L, outcome);
        await(outcome);

        Cursor row = app.getContentResolver().query(AppProvider.contentUriWithLimit("app_content", 1), null, null, null, null);
        assertTrue(row.moveToFirst());
        AppContentSettings settings = AppContentSettings.getInstance();
        settings.setCursor(row);
        row.close();
        assertEquals(Color.parseColor("#f3e2c7"), settings.getBackgroundColor());
        assertEquals(server.getUrl() + "/img/gourmet/logo-xhdpi.png", settings.getLogo().getSize("android_xhdpi"));
        assertEquals(R.style.AppTheme_Light, settings.getCurrentTheme());

        assertEquals(4, count("gadget", "is_sub = ? AND is_finished = ?", "0", "1"));
        assertEquals(2, count("tags", "gadget_id = ?", "2"));
        assertEquals(1, count("sub_gadget", "gadget_id = ?", "4"));
        assertEquals(2, count("banner_images", null));
        try (Cursor banner = query("banner_images", null)) {
            assertEquals(server.getUrl() + "/img/gourmet/banner1-m.jpg", CursorUtils.getString(banner, "mobile_image_regular"));
        }

        Cursor settingsRows = new KeyValueSaveable.Loader(app, 1).loadInBackground();
        KeyValueSaveable.Result shop = new KeyValueSaveable.Result(settingsRows);
        settingsRows.close();
        assertEquals("EUR", shop.get("currency").getAsChildrenObject().get("code").getAsString());
        assertEquals(4, (int) shop.get("delivery_options").getAsChildrenArray().get(1)
                .getAsChildrenObject().get("price").getAsInteger());
        assertTrue(shop.get("privacy_policy").getAsBoolean());
    }

    @Test
    public void statusAndCredentialsAreStored() throws Exception {
        result(new AppStatusRequest(app));
        result(new AppCredentialsRequest(app));

        Cursor row = query("app_status", null);
        AppStatusSettings status = AppStatusSettings.getInstance();
        assertTrue(status.fromCursor(row));
        assertEquals("Order from My Genie Gourmet: ", CursorUtils.getString(row, "sharing_text"));
        row.close();
        assertFalse(status.isProtection());
        assertTrue(status.getCanRegister());
        assertEquals("phone", status.getEndUserObligatoryFields().get(1).key);
        assertEquals("100000000000001", CredentialsManager.getDomainFacebookAppId(app));
    }

    @Test
    public void productPageIsStoredForTheSearch() throws Exception {
        DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper page = result(new TakeAwayGadgetItemsRequest(app, 1, 10, 1));

        assertEquals(3, page.items.size());
        assertEquals("Large", page.items.get(0).getPricedSizes().get(1).name);
        try (Cursor margherita = query("take_away_price_view", "name = ?", "Margherita")) {
            assertEquals(8, margherita.getFloat(margherita.getColumnIndex("price")), 0.001);
        }
    }

    @Test
    public void productByIdAndItsNeighbours() throws Exception {
        DataStore.TakeAwayGadgetItem diavola = result(new TakeAwayGadgetItemRequest(app, 1, 12));

        assertEquals("Pizzas", diavola.getCategoryName());
        assertEquals(8.8f, diavola.getPrice(), 0.001);
        assertEquals(11f, diavola.getInitialPrice(), 0.001);
        assertEquals(13, result(new TakeAwayNextItemRequest(app, 1, 12, true)).getId());
        assertEquals(13, result(new TakeAwayNextItemRequest(app, 1, 11, false)).getId());
    }

    @Test
    public void addToCartRefusesQuantitiesOverTheStock() throws Exception {
        DataStore.LoginUser.setToken("adding");
        TakeAwayAddToCartResponse added = result(new TakeAwayAddToCartRequest(app, 1, product(11, 112L, 2, 1101, 1104)));
        assertEquals(2, added.itemsAdded);
        assertEquals(2, added.itemsCount);

        TakeAwayAddToCartResponse refused = result(new TakeAwayAddToCartRequest(app, 1, product(11, 111L, 4)));
        assertEquals(0, refused.itemsAdded);
        assertEquals(2, refused.itemsCount);
    }

    @Test
    public void quickAddAndRemove() throws Exception {
        DataStore.LoginUser.setToken("quick");
        result(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, true));
        assertEquals(2, result(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, true)).itemsCount);
        assertEquals(1, result(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, false)).itemsCount);
        assertEquals(0, result(new TakeAwayAddRemoveCartFastRequest(app, 1, 13, true)).itemsAdded);
    }

    @Test
    public void cartIsShownChangedAndPassedOnInABundle() throws Exception {
        DataStore.LoginUser.setToken("cart");
        result(new TakeAwayAddToCartRequest(app, 1, product(11, 112L, 1, 1101)));
        result(new TakeAwayAddRemoveCartFastRequest(app, 1, 12, true));

        TakeAwayCartItemsResponse cart = result(new TakeAwayShowCartItemsRequest(app, 1));
        assertEquals(10, cart.taxPercent, 0.001);
        TakeAwayCartItemsResponse.Item pizza = cart.items.get(0);
        assertEquals(12, pizza.price, 0.001);
        assertEquals(20, cart.items.get(1).discount);

        Bundle arguments = new Bundle();
        arguments.putParcelable("take_away_cart_items_response", cart);
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("arguments", arguments).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle received = Intent.CREATOR.createFromParcel(parcel).getBundleExtra("arguments");
        received.setClassLoader(TakeAwayCartItemsResponse.class.getClassLoader());
        TakeAwayCartItemsResponse passed = received.getParcelable("take_away_cart_items_response");
        assertEquals("Large", passed.items.get(0).size.name);
        assertEquals("Cheese", passed.items.get(0).subProducts.get(0).subProduct.name);
        assertEquals("Diavola", passed.items.get(1).product.getName());

        TakeAwayCartItemsResponse.Item cheese = pizza.subProducts.get(0);
        result(new TakeAwayRemoveItemFromCartRequest(app, 1, cheese.itemType, cheese.itemId));
        TakeAwayCartItemsResponse updated = result(new TakeAwayUpdateCartItemsRequest(app, 1, sizeQuantity(pizza.itemId, 3)));
        assertEquals(3, updated.items.get(0).quantity);
        assertTrue(updated.items.get(0).subProducts.isEmpty());
    }

    @Test
    public void refusedUpdateReachesOnRequestFailure() throws Exception {
        DataStore.LoginUser.setToken("refused");
        result(new TakeAwayAddToCartRequest(app, 1, product(11, 111L, 1)));
        long itemId = result(new TakeAwayShowCartItemsRequest(app, 1)).items.get(0).itemId;

        SpiceRequest<TakeAwayCartItemsResponse> update = new TakeAwayUpdateCartItemsRequest(app, 1, sizeQuantity(itemId, 6));
        update.setRetryPolicy(null);
        Outcome<TakeAwayCartItemsResponse> outcome = run(update);
        assertEquals(422, outcome.status);
        assertEquals("quantity_not_available", outcome.error.error.code);
        assertEquals("Only 5 of Margherita are available", outcome.error.error.message);
    }

    @Test
    public void authorizationCarriesTheTokenFromMemoryElseFromLoginUser() throws Exception {
        DataStore.LoginUser.setToken("signed-in");
        result(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, true));

        DataStore.LoginUser.setToken(null);
        ContentValues user = new ContentValues();
        user.put("token", "signed-in");
        app.getContentResolver().insert(AppProvider.contentUri("login_user"), user);
        assertEquals(1, result(new TakeAwayShowCartItemsRequest(app, 1)).items.size());

        app.getContentResolver().delete(AppProvider.contentUri("login_user"), null, null);
        assertTrue(result(new TakeAwayShowCartItemsRequest(app, 1)).items.isEmpty());
    }
}
