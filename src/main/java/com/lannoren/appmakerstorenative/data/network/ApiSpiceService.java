/*
 * Runs Spice requests for the Retrofit API interface on three worker threads. Responses are parsed
 * by Gson, with custom deserializers for several entity types, and sent over an OkHttp client with
 * 90-second timeouts. An interceptor adds an Authorization header to every request when a token
 * can be found. It looks in DataStore.LoginUser first and then in the login_user table of the
 * content provider.
 */
package com.lannoren.appmakerstorenative.data.network;

import android.database.Cursor;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.program.FormValue;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * Provides standard SpiceService implementation.
 * <p> Uses Retrofit REST API and Gson Converter with custom registered type adapters.
 */
public class ApiSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate so the base service is set up before the interface is
        // added.
        addRetrofitInterface(AppmakerstoreApi.class);
    }

    @Override
    public int getThreadCount() {
        return 3;
    }

    @Override
    protected Converter createConverter() {
        GsonBuilder builder = new GsonBuilder();
        // Types without a registered adapter fall back to Gson's default reflective mapping.
        builder.registerTypeAdapter(FormValue.class, new FormValueDeserializer());
        builder.registerTypeAdapter(ErrorResponse.Details.class,
                new ErrorDetailsDeserializer());

        builder.registerTypeAdapter(DataStore.Gadget.class,
                new GadgetDeserializer());
        builder.registerTypeAdapter(DataStore.Tag.class,
                new TagDeserializer());
        builder.registerTypeAdapter(DataStore.SubGadget.class,
                new SubGadgetDeserializer());

        return new GsonConverter(builder.create());
    }

    protected OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(90, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(90, TimeUnit.SECONDS);
        return okHttpClient;
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        OkHttpClient okHttpClient = getOkHttpClient();
        RestAdapter.Builder restAdapterBuilder = super.createRestAdapterBuilder();
        restAdapterBuilder.setClient(new OkClient(okHttpClient));
        // NONE keeps requests, including the Authorization header, out of the logs.
        restAdapterBuilder.setLogLevel(RestAdapter.LogLevel.NONE);
        // The interceptor runs for every request, so a token gained or lost after login takes
        // effect without rebuilding the adapter.
        restAdapterBuilder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                String token = getToken();
                // A null or empty token sends the request with no Authorization header.
                if (!TextUtils.isEmpty(token)) {
                    // A token "abc" yields the header value "Token token=abc".
                    String tokenValue = "Token token=" + token;
                    request.addHeader("Authorization", tokenValue);
                }
            }
        });
        return restAdapterBuilder;
    }

    @Override
    protected String getServerUrl() {
        // Setting the "api.url" system property overrides the default server.
        return System.getProperty("api.url", "https://api.example");
    }

    /**
     * Tries the in-memory value first and falls back to querying the provider. It returns null or
     * empty when neither source has a token.
     */
    private String getToken() {
        String token = DataStore.LoginUser.getToken();
        if (TextUtils.isEmpty(token)) {
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    AppProvider.contentUriNoNotify("login_user"),
                    new String[]{"token"},
                    null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty result leaves the token unchanged.
                if (cursor.moveToFirst()) {
                    token = cursor.getString(cursor.getColumnIndex("token"));
                }
                cursor.close();
            }
        }
        return token;
    }
}
