/*
 * Runs cart requests through the app's spice manager against the test host's server and checks
 * what reaches the listener. One test has a refused cart update arrive as a failure carrying its
 * status and parsed error. The other has the authorization token taken from memory or, once that
 * is cleared, from the stored login user. Each test starts the manager before and stops it after,
 * and run blocks until the listener sees one of its three callbacks.
 */
package com.lannoren.appmakerstorenative.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.lannoren.appmakerstorenative.TestHost;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayUpdateCartItemsRequest;
import com.octo.android.robospice.request.SpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Runs the requests through ApiSpiceService and AppSpiceManager against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSpiceManager spiceManager = new AppSpiceManager();

    /** Records how a request ended, as the app's BaseErrorRequestListener reports it. */
    private static class Outcome<T> extends BaseErrorRequestListener<T> {
        /**
         * Set by each of the three callbacks, so a wait on it ends however the request finishes.
         */
        boolean done;
        T result;
        /**
         * Stays 0 unless onRequestFailure runs, which result relies on to tell a success apart.
         */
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

    @Before
    public void startSpiceManager() {
        spiceManager.start(app);
    }

    @After
    public void stopSpiceManager() {
        spiceManager.shouldStop();
    }

    /**
     * Executes the request and blocks the test thread until done is set; the outcome's fields are
     * read only after that.
     */
    private <T> Outcome<T> run(SpiceRequest<T> request) {
        Outcome<T> outcome = new Outcome<>();
        spiceManager.execute(request, outcome);
        TestHost.await(() -> outcome.done);
        return outcome;
    }

    /**
     * For requests that must succeed: asserts that no failure status was reported and answers the
     * decoded result.
     */
    private <T> T result(SpiceRequest<T> request) {
        Outcome<T> outcome = run(request);
        assertEquals(0, outcome.status);
        return outcome.result;
    }

    private static TakeAwayUpdateCartEntity sizeQuantity(long itemId, int quantity) {
        TakeAwayUpdateCartEntity entity = new TakeAwayUpdateCartEntity();
        entity.cart.deliveryType = "pick_up";
        // The quantity map is keyed by the cart item's id as a string, so the update targets that
        // one item.
        entity.cart.quantities.sizes = Collections.singletonMap(Long.toString(itemId), quantity);
        return entity;
    }

    @Test
    public void refusedUpdateReachesOnRequestFailure() throws Exception {
        // The add and the listing below run under the same token, so the item id read back belongs
        // to this cart.
        DataStore.LoginUser.setToken("refused");
        TakeAwayAddToCartEntity margherita = new TakeAwayAddToCartEntity();
        margherita.item.productId = 11;
        margherita.item.pricedSizeId = 111L;
        margherita.item.quantity = 1;
        result(new TakeAwayAddToCartRequest(app, 1, margherita));
        // The cart item id comes from the server's listing, not from the add request's result.
        long itemId = result(new TakeAwayShowCartItemsRequest(app, 1)).items.get(0).itemId;

        SpiceRequest<TakeAwayCartItemsResponse> update = new TakeAwayUpdateCartItemsRequest(app, 1, sizeQuantity(itemId, 6));
        // Without a retry policy the refused update reaches the listener after its single attempt
        // instead of being retried.
        update.setRetryPolicy(null);
        Outcome<TakeAwayCartItemsResponse> outcome = run(update);
        // The status and the parsed error body come through onRequestFailure: asking for 6 when 5
        // are in stock gives 422 and a message naming that limit.
        assertEquals(422, outcome.status);
        assertEquals("quantity_not_available", outcome.error.error.code);
        assertEquals("Only 5 of Margherita are available", outcome.error.error.message);
    }

    @Test
    public void authorizationCarriesTheTokenFromMemoryElseFromLoginUser() throws Exception {
        DataStore.LoginUser.setToken("signed-in");
        // Puts one product in the cart of the token signed-in, which is held in memory only.
        result(new TakeAwayAddRemoveCartFastRequest(app, 1, 21, true));

        // With the in-memory token cleared, the inserted login_user row is the only source of
        // signed-in, so a cart of one item shows the request read the token from there.
        DataStore.LoginUser.setToken(null);
        ContentValues user = new ContentValues();
        user.put("token", "signed-in");
        app.getContentResolver().insert(AppProvider.contentUri("login_user"), user);
        assertEquals(1, result(new TakeAwayShowCartItemsRequest(app, 1)).items.size());

        // With the row deleted no token remains, and the cart seen without one is empty.
        app.getContentResolver().delete(AppProvider.contentUri("login_user"), null, null);
        assertTrue(result(new TakeAwayShowCartItemsRequest(app, 1)).items.isEmpty());
    }
}
