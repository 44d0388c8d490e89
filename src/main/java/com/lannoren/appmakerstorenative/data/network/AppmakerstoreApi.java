package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.Event;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrderResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.entity.program.ProgramStep;
import com.lannoren.appmakerstorenative.data.entity.UserProfile;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The app-maker platform's REST API, relative to ApiSpiceService.getServerUrl().
 */
public interface AppmakerstoreApi {

    @GET("/app/credentials")
    AppCredentials getAppCredentials();

    @GET("/app/content")
    AppContent getAppContent();

    @GET("/app/status")
    AppStatusSettings getAppStatus();

    /**
     * The children of a catalogue item (0: the top level), a page at a time from 1.
     */
    @GET("/gadgets/{gadget}/take_away/items")
    DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper getTakeAwayItems(
            @Path("gadget") long gadgetId, @Query("parent") long parentId, @Query("page") int page);

    @GET("/gadgets/{gadget}/take_away/items/{item}")
    DataStore.TakeAwayGadgetItem getTakeAwayItem(@Path("gadget") long gadgetId, @Path("item") long itemId);

    /**
     * The next or previous product in the product's category; direction is "next" or "prev".
     */
    @GET("/gadgets/{gadget}/take_away/items/{item}/{direction}")
    DataStore.TakeAwayGadgetItem getTakeAwayNeighbourItem(@Path("gadget") long gadgetId,
            @Path("item") long itemId, @Path("direction") String direction);

    @POST("/gadgets/{gadget}/take_away/cart")
    TakeAwayAddToCartResponse addToTakeAwayCart(@Path("gadget") long gadgetId,
            @Body TakeAwayAddToCartEntity entity);

    /**
     * Adds one of the product to the cart, or takes one away.
     */
    @FormUrlEncoded
    @POST("/gadgets/{gadget}/take_away/cart/quick")
    TakeAwayAddToCartResponse addRemoveTakeAwayCartFast(@Path("gadget") long gadgetId,
            @Field("product_id") long productId, @Field("added") boolean isAdded);

    @GET("/gadgets/{gadget}/take_away/cart")
    TakeAwayCartItemsResponse getTakeAwayCart(@Path("gadget") long gadgetId);

    @PUT("/gadgets/{gadget}/take_away/cart")
    TakeAwayCartItemsResponse updateTakeAwayCart(@Path("gadget") long gadgetId,
            @Body TakeAwayUpdateCartEntity entity);

    @DELETE("/gadgets/{gadget}/take_away/cart/{type}/{item}")
    Response removeFromTakeAwayCart(@Path("gadget") long gadgetId, @Path("type") String itemType,
            @Path("item") long itemId);

    @GET("/gadgets/{gadget}/events/{event}")
    Event getEvent(@Path("gadget") long gadgetId, @Path("event") long eventId);

    @GET("/gadgets/{gadget}/program/steps/{calendarData}")
    ProgramStep getProgramStep(@Path("gadget") long gadgetId, @Path("calendarData") long calendarDataId);

    /**
     * Registers the device's GCM registration id for pushes.
     */
    @FormUrlEncoded
    @POST("/devices")
    Response registerDevice(@Field("registration_id") String registrationId);

    // Account: login and sign-up answer {"token": ...}; the profile is that of the token's user.

    @FormUrlEncoded
    @POST("/user/login")
    UserProfile login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("/user/sign_up")
    UserProfile signUp(@Field("first_name") String name, @Field("email") String email,
            @Field("password") String password);

    @GET("/user/profile")
    UserProfile getProfile();

    @PUT("/user/profile")
    UserProfile saveProfile(@Body UserProfile profile);

    /**
     * Orders the cart with the details of its last update and the payment alias.
     */
    @FormUrlEncoded
    @POST("/gadgets/{gadget}/take_away/checkout")
    TakeAwayOrderResponse checkoutTakeAway(@Path("gadget") long gadgetId, @Field("payment") String payment);
}
