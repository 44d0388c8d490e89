/*
 * Hosts the app's main screen. It sets the theme from stored app content and asks for each missing
 * Android runtime permission, one at a time. Only then does it build the views and start the
 * network requests for credentials, content and status. Once content is stored locally, a cursor
 * loader reads the app status and places either the login screen or the gadget list in
 * R.id.container. Locking comes both from AppLocker at start and from the content request's error
 * code, and a successful content response unlocks and rebuilds the views. Push-notification and
 * menu extras on the intent open gadget screens, and each extra is removed after use.
 */
package com.lannoren.appmakerstorenative;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubscriptionFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginSignUpFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.utils.ViewCompat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

/**
 * Serves as the listener for gadget fragments, passing their transactions to
 * GadgetTransactionImpl, as the callbacks for the app-status loader, and as the store for the
 * login screen's current sub-screen name.
 */
public class MainActivity extends BaseAppActivity
        implements OnGadgetFragmentInteractionListener, OnGadgetChildFragmentInteractionListener,
        LoaderManager.LoaderCallbacks<Cursor>, LoginSignUpFragment.StateFragment {
    public static final String TAG = "MainActivity";
    public static final String CURRENT_FRAGMENT = "current_fragment";
    /**
     * Id of the only loader this activity starts; onCreateLoader and onLoadFinished act on this id
     * alone.
     */
    private static final int LOADER_APP_STATUS = 2;

    /**
     * True when the activity starts fresh rather than being recreated. The subscription fragment,
     * the startup requests and the login or gadget list fragments are created only in that case,
     * since the fragment manager restores fragments otherwise.
     */
    private boolean savedInstanceStateIsNull;
    /**
     * Set in calcColorAndSetBackground to the view with android.R.id.background in activity_main;
     * it stays null until stored content has been loaded, which onBitmapLoaded checks.
     */
    private View mRootView;
    /**
     * Kept in a field because Picasso holds its targets weakly; a target created inline could be
     * collected before the background bitmap arrives.
     */
    private BackgroundPicassoTarget target = new BackgroundPicassoTarget();

    private GadgetTransactionImpl mGadgetTransactionImpl;
    private LocationSettingsApiResolver mLocationSettingsResolver;

    /**
     * Headless fragment added by tag on a fresh start and found by the same tag after recreation,
     * so onActivityResult can pass results to it.
     */
    private Fragment mSubscriptionFragment;
    /**
     * This flag says if users tried open application and it was locked
     */
    private boolean mIsAppLocked;
    /**
     * Name of the login screen's current sub-screen, reported through setFragment and saved across
     * recreation; openLoginFragment uses registration mode when it equals "registration".
     */
    private String currentFragment;

    /**
     * Becomes true once initViews finds a stored app_content row and sets the layout; while it is
     * false, a successful content request calls initViews again.
     */
    private boolean isContentSet = false;

    //----------------------------------------------------------------------------------------------
    // Checking Play Services
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window; initViews sets it
        // again once stored content is loaded.
        setTheme(AppContentSettings.getInstance().getCurrentTheme());
        super.onCreate(savedInstanceState);

        savedInstanceStateIsNull = savedInstanceState == null;
        if (savedInstanceState != null) {
            currentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
        }
        mGadgetTransactionImpl = new GadgetTransactionImpl(this);
        // Goes straight on to resumeActivityCreating when nothing needs asking; otherwise that
        // step runs later, from onRequestPermissionsResult.
        checkPermissions();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void resumeActivityCreating() {
        // When locked, isAppLocked has already put the lock fragment in the container, so no views
        // are built and no requests start; a later successful content request clears the lock and
        // builds them.
        mIsAppLocked = isAppLocked();
        if (!mIsAppLocked) {
            initViews();
            if (savedInstanceStateIsNull) {
                mSubscriptionFragment = new SubscriptionFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(mSubscriptionFragment, "SubscriptionFragment")
                        .commitAllowingStateLoss();
                // The credentials and status requests are sent with empty listeners, so their
                // results are not read in this activity.
                getSpiceManager().execute(new AppCredentialsRequest(this),
                        new RequestListener<AppCredentials>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                            }

                            @Override
                            public void onRequestSuccess(AppCredentials appCredentials) {
                            }
                        });
                fetchAppContent();
                getSpiceManager().execute(new AppStatusRequest(this),
                        new RequestListener<AppStatusSettings>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                            }

                            @Override
                            public void onRequestSuccess(AppStatusSettings appStatusSettings) {
                            }
                        });
            } else {
                // After recreation the fragment manager brings the subscription fragment back, so
                // it is looked up by tag instead of being added a second time.
                mSubscriptionFragment = getSupportFragmentManager().findFragmentByTag(
                        "SubscriptionFragment");
            }
        }
    }

    private void fetchAppContent() {
        // Uses a fixed cache key with -1 as the cache duration. The listener is a static nested
        // class and reaches the activity only through getActivity.
        getSpiceManager().execute(new AppContentRequest(
                        this),
                AppContentRequest.CACHE_KEY,
                -1L,
                new AppContentRequestListener(this));
    }

    //----------------------------------------------------------------------------------------------
    // Permissions:

    private boolean checkPermissions() {
        // Below API 23, permissions are granted at install time, so creation goes on at once.
        if (Build.VERSION.SDK_INT < 23) {
            //Permission automatically retrieved. No need to check.
            resumeActivityCreating();
            return true;
        } else {
            PackageManager pm = getPackageManager();

            // Stays null if the package lookup fails, in which case no permission is asked and
            // creation goes on.
            String perms[] = null;
            try {
                PackageInfo info = pm.getPackageInfo(getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                perms = info.requestedPermissions;
            } catch (PackageManager.NameNotFoundException ignored) { }

            if (perms != null) {
                // Only platform permissions, prefixed android.permission, are requested. The first
                // one not granted is asked alone with request code 0, and the method returns
                // false. Example: with two missing, the first is asked, its grant leads back here
                // through onRequestPermissionsResult, and then the second is asked; creation
                // resumes only when none are left.
                for (String permission : perms) {
                    int retVal = ContextCompat.checkSelfPermission(this, permission);
                    if (permission.startsWith("android.permission")
                            && retVal != PackageManager.PERMISSION_GRANTED) {
                        //ask Android to ask user
                        ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
                        return false;
                    }
                }
            }
            resumeActivityCreating();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Response = permission denied
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Each request holds a single permission, so only the first result is read; empty
            // results, as for an interrupted request, go to the else branch and check again. This
            // dialog can't be cancelled, so the user must either exit the activity or retry, which
            // asks for the same permission again.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.permissions_request_msg)
                    .setTitle(R.string.permissions_request_title)
                    .setNegativeButton(R.string.subscription_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.permissions_request_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermissions();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            checkPermissions();
        }
    }
    //---------------------------------------------------------------------------------------------

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty name is saved; a missing key restores currentFragment as null.
        if (currentFragment != null && !TextUtils.isEmpty(currentFragment)) {
            outState.putString(CURRENT_FRAGMENT, currentFragment);
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        // Reads at most one row of stored app content. Without a row no layout is set, and the
        // views wait for the content request to succeed.
        Uri appContentUri = AppProvider.contentUriWithLimit("app_content", 1);
        Cursor cursor = getContentResolver().query(appContentUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isContentSet = true;
            AppContentSettings appContentSettings = AppContentSettings.getInstance();
            appContentSettings.setCursor(cursor);
            cursor.close();
            // The theme is applied again now that the stored content can supply it, and before the
            // layout is inflated.
            setTheme(appContentSettings.getCurrentTheme());
            setContentView(R.layout.activity_main);
            calcColorAndSetBackground();
            // Restart rather than init, so a repeated initViews after unlocking or after content
            // arrives reloads the status and runs the screen choice in onLoadFinished again.
            getSupportLoaderManager().restartLoader(LOADER_APP_STATUS, Bundle.EMPTY, this);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * @return true if app is locked
     */
    private boolean isAppLocked() {
        // A non-null fragment means the app is locked; it replaces whatever is in R.id.container.
        Fragment fragment = AppLocker.checkIfAppLockedAndGetLockFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false. A user-recoverable error shows the
        // platform's fix-up dialog under request code 9000; any other error is only logged.
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                TagLog.i(this, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Content is fetched again on each new intent, so a success can unlock a locked app when
        // it is reopened.
        fetchAppContent();
        // setIntent needed to simplify getting intent extras
        setIntent(intent);
        // onResume follows onNewIntent and also calls checkPushBundle, but the extra is removed
        // here first, so the push is handled once.
        checkPushBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            DeviceRegister.registerInBackground(this);
        } else {
            TagLog.i(this, "No valid Google Play Services APK found.");
        }
        // Menu extras are handled before push extras; both remove their extras, so later resumes
        // with the same intent do nothing.
        checkIntentForMenuPress();
        checkPushBundle();
    }

    private void checkPushBundle() {
        // Two push shapes arrive under gcmintentservice_bundle: a calendar push with string ids,
        // and any other push with a JSON string under data.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("gcmintentservice_bundle");
        if (bundle != null) {
            try {
                if (bundle.containsKey("calendar_data_id")) {
                    String gadgetIdString = bundle.getString("added_widget_id");
                    // Long.parseLong throws on a missing or non-numeric id; the catch logs it and
                    // nothing opens. Example: added_widget_id "12" with calendar_data_id "0"
                    // parses, but opens nothing because the data id is not positive.
                    long gadgetId = Long.parseLong(gadgetIdString);
                    String calendarDataIdString = bundle.getString("calendar_data_id");
                    long calendarDataId = Long.parseLong(calendarDataIdString);
                    GadgetParamBundle gadgetParamBundle = new GadgetParamBundle();
                    gadgetParamBundle.setGadgetId(gadgetId);
                    if (calendarDataId > 0) {
                        gadgetParamBundle.getBundle().putLong("calendar_data_arg", calendarDataId);
                        GadgetActivity.start(this, ProgramStepFragment.class.getName(), gadgetParamBundle.getBundle());
                    }
                } else {
                    JSONObject pushData = new JSONObject(bundle.getString("data"));
                    // optLong gives 0 for a missing key, so a push without event_id opens nothing.
                    long gadgetId = pushData.optLong("added_widget_id");
                    // push for events
                    GadgetParamBundle gadgetParamBundle = new GadgetParamBundle();
                    gadgetParamBundle.setGadgetId(gadgetId);
                    long eventDataId = pushData.optLong("event_id");
                    if (eventDataId > 0) {
                        gadgetParamBundle.setParentId(eventDataId);
                        GadgetActivity.start(this, EventsDetailFragment.class.getName(), gadgetParamBundle.getBundle());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //We need remove that extra, to avoid opening the Activity on resume event
                // and on subsequent reverts
                intent.removeExtra("gcmintentservice_bundle");
            }
        }
    }

    private void checkIntentForMenuPress() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getLong gives 0 when the key is missing, so a gadget opens only when there is
                // both a positive id and a key.
                long gadgetId = bundle.getLong("gadgetId");
                String gadgetKey = bundle.getString("gadgetKey");
                if (gadgetId > 0 && gadgetKey != null) {
                    // The extras are removed before opening, so resuming with the same intent does
                    // not open the gadget again.
                    intent.removeExtra("gadgetKey");
                    intent.removeExtra("gadgetId");
                    onNewGadgetSelected(gadgetKey, gadgetId);
                }
            }
        }
    }

    @Override
    public void onNewGadgetSelected(String type, long gadgetId) {
        mGadgetTransactionImpl.onNewGadgetSelected(type, gadgetId);
    }

    @Override
    public void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver) {
        // Set by a gadget fragment so that location-settings results reaching onActivityResult are
        // passed on to it.
        mLocationSettingsResolver = resolver;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go first to the subscription fragment, then to the normal fragment dispatch,
        // then to the location resolver if one is set.
        if (mSubscriptionFragment != null) {
            mSubscriptionFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (mLocationSettingsResolver != null) {
            mLocationSettingsResolver.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass,
                                      Bundle params,
                                      boolean addToBackStack) {
        mGadgetTransactionImpl.onGadgetChildSelected(fragmentClass, params, addToBackStack);
    }

    private void calcColorAndSetBackground() {
        AppContentSettings settings = AppContentSettings.getInstance();
        int backgroundColor = settings.getBackgroundColor();
        // activity_main must hold a view with android.R.id.background. The colour is set first so
        // it shows while the image loads or if the load fails.
        mRootView = findViewById(android.R.id.background);
        mRootView.setBackgroundColor(backgroundColor);
        Image bgImage = settings.getBackgroundImage(this);
        TagLog.d(this, "backgroundImage: " + bgImage);
        picassoLoadBackground(bgImage);
    }

    private void picassoLoadBackground(Image bgImages) {
        if (bgImages != null) {
            TagLog.d(this, "picassoLoadBackground");
            // Picks the image URL for this device's size bucket from the sizes stored with the
            // background image.
            final String correctImage =
                    bgImages.getSize("android_" + ImageAndroidSize.getImageAndroidSize(this));
            // Loading waits for the first layout pass so the root view's measured size, used for
            // resize, is known; before that pass the size is zero.
            ViewTreeObserver vto = mRootView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The listener removes itself on its first call so the image loads only
                        // once; the removal method was renamed in API 16.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError noSuchMethodError) {
                        noSuchMethodError.printStackTrace();
                    }
                    TagLog.d(MainActivity.this, "OnGlobalLayoutListener, image " + correctImage);
                    Picasso.with(MainActivity.this)
                            .load(correctImage)
                            .centerCrop()
                            .resize(mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight())
                            .into(target);
                }
            });
        }
    }

    /**
     * Receives the background bitmap and sets it as the root view's background, with the tiling on
     * each axis taken from the alignment settings.
     */
    private class BackgroundPicassoTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (mRootView != null) {
                TagLog.d(MainActivity.this, "Image load finished. " + bitmap.toString());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                AppContentSettings settings = AppContentSettings.getInstance();
                // Horizontal alignment sets the X tile mode, and vertical alignment sets the Y
                // mode.
                bitmapDrawable.setTileModeXY(
                        getShaderTileMode(settings.getHorizontalAlign()),
                        getShaderTileMode(settings.getVerticalAlign()));
                bitmapDrawable.setGravity(getGravity(settings.getVerticalAlign(),
                        settings.getHorizontalAlign()));
                ViewCompat.setBackground(mRootView, bitmapDrawable);
            }
        }

        @Override
        public int hashCode() {
            return mRootView.hashCode();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            TagLog.d(MainActivity.this, "Image load failed. ");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        /**
         * Alignment 1 or 3 repeats the bitmap along that axis; any other value stretches its edge
         * pixels. Example: horizontal 3 and vertical 2 give REPEAT across and CLAMP down.
         */
        private Shader.TileMode getShaderTileMode(int verticalAlign) {
            switch (verticalAlign) {
                case 1:
                    return Shader.TileMode.REPEAT;
                case 3:
                    return Shader.TileMode.REPEAT;
                default:
                    return Shader.TileMode.CLAMP;
            }
        }

        private int getGravity(int verticalAlign, int horizontalAlign) {
            //TODO: implement calculation align matrix
            return 0;
        }
    }

    @Override
    public void setFragment(String mCurrentFragment) {
        // Called by the login screen to report its current sub-screen; the value is saved in
        // onSaveInstanceState.
        this.currentFragment = mCurrentFragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than LOADER_APP_STATUS yields null.
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_APP_STATUS: {
                Uri uri = AppProvider.contentUri("app_status");
                cursorLoader = new CursorLoader(this, uri, null, null, null, null);
            }
            break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_APP_STATUS: {
                AppStatusSettings response = AppStatusSettings.getInstance();
                // fromCursor reports whether the status could be read; if it could not, or if
                // protection is off, the gadget list opens without a login.
                if (response.fromCursor(cursor)) {
                    // With protection on, a non-empty stored token is set for later requests and
                    // the gadget list opens. No login_user row, or an empty token, opens the login
                    // screen, which offers registration only when the status allows it.
                    if (response.isProtection()) {
                        boolean canRegistration = response.getCanRegister();
                        Cursor userCursor = getContentResolver().query(
                                AppProvider.contentUri("login_user"),
                                null, null, null, null
                        );
                        if (userCursor.moveToFirst()) {
                            String token =
                                    userCursor.getString(userCursor.getColumnIndex("token"));
                            if (TextUtils.isEmpty(token)) {
                                openLoginFragment(canRegistration);
                            } else {
                                DataStore.LoginUser.setToken(token);
                                openGadgetListFragment();
                            }
                        } else {
                            openLoginFragment(canRegistration);
                        }
                        userCursor.close();
                    } else {
                        openGadgetListFragment();
                    }
                } else {
                    openGadgetListFragment();
                }
            }
            break;
        }
    }

    private void openLoginFragment(boolean canRegistration) {
        // Runs only on a fresh start and not during a configuration change, so a restored login
        // screen is not replaced.
        if (savedInstanceStateIsNull && !isChangingConfigurations()) {
            // Opens in registration mode when the login screen last reported "registration".
            boolean isRegistration = (currentFragment != null && "registration"
                    .equals(currentFragment));
            getSupportFragmentManager().beginTransaction()
                    .replace(
                            R.id.container,
                            LoginFragment.newInstance(
                                    GadgetListFragment.class.getCanonicalName(),
                                    null,
                                    canRegistration,
                                    isRegistration
                            )
                    )
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void openGadgetListFragment() {
        // On recreation the fragment manager restores the container's fragment, so the list is
        // added only on a fresh start, tagged with its simple class name.
        if (savedInstanceStateIsNull) {
            //Start first fragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container,
                            GadgetListFragment.newInstance(),
                            GadgetListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Handles the app content response. It is static and reaches the activity only through
     * getActivity, which is checked for null before any UI work.
     */
    private static final class AppContentRequestListener extends BaseErrorRequestListener<AppContent> {
        public AppContentRequestListener(MainActivity activity) {
            super(activity);
        }

        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            MainActivity activity = (MainActivity) getActivity();
            // The app_blocked error code locks the app and swaps in the lock fragment; any other
            // error shows its message as a long toast.
            if ("app_blocked".equals(errorResponse.error.code)) {
                // The lock is recorded even when the activity is gone; only the fragment swap
                // needs a live activity.
                AppLocker.lockApp(activity);
                if (activity != null) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, AppLocker.getLockFragment())
                            .commitAllowingStateLoss();
                }
            } else {
                if (activity != null) {
                    Toaster.showLong(activity, errorResponse.error.message);
                }
            }
        }

        @Override
        public void onRequestSuccess(AppContent appContent) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // Any success that finds a live activity clears the lock state.
                AppLocker.unlockApp(activity);
                //if we open activity or app just unlocked
                // we need restart the loaders and show the actual content
                if (activity.mIsAppLocked || !activity.isContentSet) {
                    activity.initViews();
                    activity.mIsAppLocked = false;
                }
            }
        }
    }
}
