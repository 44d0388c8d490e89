/*
 * Builds the app's home screen: a list, grid or horizontal list of gadgets. The layout and adapter
 * are picked from the mobile theme in AppContentSettings. Optional logo, photo and rotating
 * free-banner views sit above the items, and optional Facebook Like and powered-by footers sit
 * below them. Data arrives through a chain of cursor loaders: the Like check runs first, its
 * result starts the gadget loader, and the gadget result starts the free-banner, booking-banner
 * and app-status loaders. A sliding panel shows a booking banner, the options menu offers share,
 * search, profile and logout, and gadget taps are passed to the hosting activity.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.SearchActivity;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterHongKong;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterLondon;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterMonteCarlo;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterNewYork;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterSydney;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.Banner;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequestListener;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.gadgets.booking.BookingMainFragment;
import com.lannoren.appmakerstorenative.gadgets.poi.PoiGeofencesRetainFragment;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampGeo;
import com.lannoren.appmakerstorenative.glide_transformations.FreeBannerBitmapTransformation;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.managers.CredentialsManager;
import com.lannoren.appmakerstorenative.managers.FacebookManager;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.CustomShareProvider;
import com.lannoren.appmakerstorenative.utils.HeaderFooterGridView;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Serves as the click callback for both the platform AdapterView (list and grid) and the HListView
 * library's AdapterView, so taps on either widget reach openGadget.
 */
public class GadgetListFragment extends BaseAppFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

    public static final String TAG = "GadgetList";

    /**
     * Base address and path used to build the share link from the app's viewuid in the app-status
     * loader branch.
     */
    public static final String HTTP_CYMAKER_COM = "http://sharing.example/";
    public static final String APPIM = "appim/";
    public static final String SHARE_TEXT = "Check out this cool app! ";
    public static final String SHARE_ADDRESS = "https://play.google.com/store/apps/details?id=";
    /**
     * Interval between free-banner swaps in milliseconds, also used as the delay before the first
     * swap.
     */
    public static final int FREE_BANNER_DELAY_MILLIS = 2000;

    /**
     * Loader ids that onLoadFinished switches on; LOADER_FB_LIKE finishes before LOADER_GADGETS is
     * started, and that one starts the remaining three.
     */
    private static final int LOADER_GADGETS = 1;
    private static final int LOADER_FREE_BANNER = 2;
    private static final int LOADER_BOOKING_BANNER = 3;
    private static final int LOADER_APP_STATUS = 4;
    private static final int LOADER_FB_LIKE = 5;

    /**
     * Header images bound by findBanners; they stay null when no header is inflated, which the
     * free-banner code checks for.
     */
    private ImageView imageViewLogo;
    private ImageView imageViewPhoto;
    private ImageView imageViewFreeBanner;

    /**
     * Views of the sliding booking-banner panel, looked up from the root view and filled by the
     * booking loader.
     */
    private ImageView imageViewBanner;
    private ImageView imageViewArrow;
    private CustomWebView htmlTextViewBanner;
    private Button button;

    /**
     * Main background colour read once in onCreateView and passed to every list adapter.
     */
    private int backgroundColor;
    private ListView listView;
    private HeaderFooterGridView gridView;
    private LikeView likeView;
    private SearchView searchView;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach.
     */
    private OnGadgetFragmentInteractionListener mListener;

    /**
     * Share text offered by the menu's share provider; built with a default text in onCreate and
     * rewritten when app-status data arrives.
     */
    private Intent shareIntent;
    /**
     * Options menu kept so that onResume and logout can toggle the profile and logout items after
     * the menu exists; null until onCreateOptionsMenu runs.
     */
    private Menu menu;
    private HListView hListView;

    /**
     * Theme key that decides the layout, the adapter, and where footers and the search bar go.
     */
    private String mobileTheme;

    private LocationSettingsApiResolver mLocationSettingsApiResolver;

    /**
     * Handler and runnable driving the free-banner rotation; a new pair is made each time the
     * banner loader delivers more than one row.
     */
    private Handler handler;
    private IteratorImageBannerRunnable runnable;

    /**
     * True when tablet resources are in use; selects tablet rather than mobile banner images.
     */
    private boolean tabletSize;

    private SlidingUpPanelLayout panelLayout;
    /**
     * Phone number of the booking banner, kept in a field because the call button's click listener
     * reads it later.
     */
    private String bannerPhone;

    public static GadgetListFragment newInstance() {
        return new GadgetListFragment();
    }

    public GadgetListFragment() {
    }

    /**
     * Initialises the Facebook SDK before any LikeView is created and turns on the options menu.
     * It also attaches a headless PoiGeofencesRetainFragment under the tag GeofencesInstance, unless
     * one is already there, and prepares the location resolver that onCreateView hands to the
     * activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        enableLegacyOverflowMenu();
        setHasOptionsMenu(true);

        FragmentManager fm = getFragmentManager();
        PoiGeofencesRetainFragment poiGeofencesRetainFragment = new PoiGeofencesRetainFragment();
        // commitAllowingStateLoss lets this commit go ahead even after the activity state has been
        // saved, at the price of the transaction not being kept across a state restore.
        if (fm.findFragmentByTag("GeofencesInstance") == null) {
            fm.beginTransaction().add(poiGeofencesRetainFragment, "GeofencesInstance").commitAllowingStateLoss();
        }

        mLocationSettingsApiResolver = StampGeo.initStampGeo(getActivity());

        // The share intent has to exist before onCreateOptionsMenu hands it to the share provider
        // and before the app-status loader rewrites its text.
        createShareIntent();
    }

    /**
     * The default share text is SHARE_TEXT, then SHARE_ADDRESS, then this app's package name, with
     * no separator added between them.
     */
    private void createShareIntent() {
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + SHARE_ADDRESS + getActivity().getPackageName());
    }

    // Forces the overflow menu to show on older devices with a hardware menu key
    private void enableLegacyOverflowMenu() {
        if (Build.VERSION.SDK_INT < 19)
        {
            // Uses reflection on the private sHasPermanentMenuKey field; any exception, such as
            // the field being absent, is swallowed, and the device keeps its default behaviour.
            try {
                ViewConfiguration config = ViewConfiguration.get(getActivity());
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * theme3 inflates the horizontal New York layout, which has its own search view and banner
     * views. Every other theme inflates the shared layout holding both a ListView and a grid, and
     * hides the one the theme does not use. A header with logo, photo and free banner is inflated
     * only when at least one of them is configured.
     */
    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppContentSettings appContentSettings = AppContentSettings.getInstance();
        backgroundColor = appContentSettings.getMainBackgroundColor();

        // True when a logo or photo original URL is non-empty or a free banner is enabled;
        // otherwise no header is added and the header image fields stay null.
        boolean topHasDrawable = !TextUtils.isEmpty(appContentSettings.getLogo().getOriginal()) ||
                !TextUtils.isEmpty(appContentSettings.getPhoto().getOriginal()) ||
                appContentSettings.isFreeBanner();

        // A missing theme key is treated as hong_kong for every branch below.
        mobileTheme = appContentSettings.getMobileTheme();
        if (mobileTheme == null) {
            mobileTheme = "hong_kong";
        }

        View rootView;
        // theme3 uses only the horizontal list, so listView and gridView stay null on this path;
        // the padding code and setListData branch on the theme before touching them.
        if (mobileTheme.equals("theme3")) {
            rootView = inflater.inflate(R.layout.fragment_gadget_list_new_york, container, false);

            hListView = (HListView) rootView.findViewById(android.R.id.list);
            hListView.setOnItemClickListener(this);

            searchView = (SearchView) rootView.findViewById(R.id.search_view);

            rootView.findViewById(R.id.horizont_layout).setBackgroundColor(backgroundColor);

            if (topHasDrawable) {
                findBanners(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_gadget_list, container, false);

            listView = (ListView) rootView.findViewById(android.R.id.list);
            listView.setOnItemClickListener(this);

            gridView = (HeaderFooterGridView) rootView.findViewById(R.id.gridView);
            gridView.setOnItemClickListener(this);

            // theme2 shows the grid; theme1, hong_kong and any other key show the list.
            if (mobileTheme.equals("theme2")) {
                listView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
            }

            if (topHasDrawable) {
                LinearLayout header = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_gadget_list_header, null);

                if (mobileTheme.equals("theme2")) {
                    // The header is added as not selectable (false), so taps on it do not reach
                    // onItemClick.
                    gridView.addHeaderView(header, gridView, false);
                } else {
                    listView.addHeaderView(header, listView, false);
                }

                findBanners(header);
            }
        }

        // Each call returns true as soon as an image URL exists, not when loading succeeds.
        boolean logoLoaded = glideLoad(appContentSettings.getLogo(), imageViewLogo, true);
        boolean imageLoaded = glideLoad(appContentSettings.getPhoto(), imageViewPhoto, false);

        // With no logo and no photo, the list is pushed down instead. theme1 and theme2 use 30% of
        // the screen height, so 1920 px gives a top padding of 576 px. Other themes except theme3
        // use the gadget_list_top_padding dimension.
        if (!logoLoaded && !imageLoaded) {

            if (mobileTheme.equals("theme1") ||
                    mobileTheme.equals("theme2")) {
                int top = (int) (getResources().getDisplayMetrics().heightPixels * 0.3f);

                listView.setPadding(0, top, 0, 0);
                gridView.setPadding(0, top, 0, 0);

            } else if (!mobileTheme.equals("theme3")) {
                int top = (int) getResources().getDimension(R.dimen.gadget_list_top_padding);
                listView.setPadding(0, top, 0, 0);
            }
        }

        panelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);

        imageViewBanner = (ImageView) rootView.findViewById(R.id.imageViewBanner);
        imageViewArrow = (ImageView) rootView.findViewById(R.id.imageArrow);
        htmlTextViewBanner = (CustomWebView) rootView.findViewById(R.id.htmlTextViewBanner);
        button = (Button) rootView.findViewById(R.id.button);

        // Relies on onAttach having set mListener; the resolver created in onCreate is handed to
        // the activity here.
        mListener.onLocationSettingsResolverSet(mLocationSettingsApiResolver);

        adjustPoweredByAms(rootView);

        // The banner root container becomes the drag handle of the sliding panel.
        adjustSlidingPanel(rootView.findViewById(R.id.llBannerRootContainer));

        // Starts the loader chain; onLoadFinished for this id then starts the gadget loader.
        getLoaderManager().initLoader(LOADER_FB_LIKE, Bundle.EMPTY, this);

        return rootView;
    }

    /**
     * Does nothing when the layout has no sliding panel. The panel starts HIDDEN, and only the
     * booking loader raises it to COLLAPSED.
     */
    private void adjustSlidingPanel(View dragView) {
        if (panelLayout != null) {
            final int bgColor = AppContentSettings.getInstance().getMainBackgroundColor();

            panelLayout.setDragView(dragView);
            panelLayout.setPanelSlideListener(panelSlideListener);
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

            dragView.setBackgroundColor(bgColor);

            updateSlidingPanelDrawable();
        }
    }

    /**
     * Picks dark arrows for a light main background and white arrows otherwise. The arrow points
     * down when the panel is expanded and up in every other state. Runs at setup and from the
     * collapse and expand callbacks.
     */
    private void updateSlidingPanelDrawable() {
        if (panelLayout != null && imageViewArrow != null && getActivity() != null) {

            boolean panelIsExpanded = panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
            final int imageResources;

            if (AppContentSettings.getInstance().isMainLight()) {
                if (panelIsExpanded) {
                    imageResources = R.drawable.ic_arrow_down;
                } else {
                    imageResources = R.drawable.ic_arrow_up;
                }
            } else {
                if (panelIsExpanded) {
                    imageResources = R.drawable.ic_arrow_down_white;
                } else {
                    imageResources = R.drawable.ic_arrow_up_white;
                }
            }

            imageViewArrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), imageResources));
        }
    }

    /**
     * First removes the LikeView held from an earlier delivery, so a repeated result does not
     * stack a second footer. It then uses the configured Facebook app id, falling back to the
     * domain app id; with neither, no Like button is shown.
     */
    private void adjustFacebookLike(View rootView) {
        if (listView != null) {
            listView.removeFooterView(likeView);
        }

        if (gridView != null) {
            gridView.removeFooterView(likeView);
        }

        String facebookAppId = CredentialsManager.getFacebookAppId(getActivity());
        if (TextUtils.isEmpty(facebookAppId)) {
            facebookAppId = CredentialsManager.getDomainFacebookAppId(getActivity());
        }

        if (!TextUtils.isEmpty(facebookAppId)) {
            FacebookSdk.setApplicationId(facebookAppId);

            // theme3 uses the LikeView already in its layout; other themes create one and add it
            // as a non-selectable footer of the visible list or grid.
            if (mobileTheme.equals("theme3")) {
                likeView = (LikeView) rootView.findViewById(R.id.likeView);
            } else {
                likeView = new LikeView(getActivity());

                if (mobileTheme.equals("theme2")) {
                    gridView.addFooterView(likeView, gridView, false);
                } else {
                    listView.addFooterView(likeView, listView, false);
                }
            }

            // Registers this fragment as the LikeView's host so results of the Like flow are
            // delivered to the fragment.
            likeView.setFragment(this);

            int padding = (int) getResources().getDimension(R.dimen.facebook_like_button_padding);
            likeView.setPadding(padding, padding, padding, padding);
            likeView.setObjectIdAndType("http://portal.example", LikeView.ObjectType.DEFAULT);

            likeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when AppStatusSettings reports the app as powered by AMS. theme3 already has the
     * views in its root layout, while other themes inflate powered_by_ams and add it as a footer.
     * The text colour contrasts with the main background and carries a shadow in the opposite
     * colour. A tap opens the portal address, and a configured logo URL replaces the text label
     * with an image.
     */
    private void adjustPoweredByAms(View rootView) {
        AppStatusSettings appStatusSettings = AppStatusSettings.getInstance();
        boolean poweredByAms = appStatusSettings.isPoweredByAms();

        if (poweredByAms) {
            View viewWithPoweredByContainer;

            if (mobileTheme.equals("theme3")) {
                viewWithPoweredByContainer = rootView;
            } else {
                viewWithPoweredByContainer = LayoutInflater.from(getActivity()).inflate(R.layout.powered_by_ams, null, false);

                if (mobileTheme.equals("theme2")) {
                    gridView.addFooterView(viewWithPoweredByContainer, gridView, false);
                } else {
                    listView.addFooterView(viewWithPoweredByContainer, listView, false);
                }
            }

            // These ids must exist both in the theme3 layout and in powered_by_ams, or the lookups
            // return null.
            TextView tvPoweredBy = (TextView) viewWithPoweredByContainer.findViewById(R.id.tvPoweredBy);
            TextView tvPoweredByAms = (TextView) viewWithPoweredByContainer.findViewById(R.id.tvPoweredByLannoren);
            ImageView ivPoweredByLogo = (ImageView) viewWithPoweredByContainer.findViewById(R.id.ivPoweredByLogo);


            if (AppContentSettings.getInstance().isMainLight()) {
                tvPoweredBy.setTextColor(Color.BLACK);
                tvPoweredBy.setShadowLayer(2, 1, 1, Color.WHITE);

                tvPoweredByAms.setTextColor(Color.BLACK);
                tvPoweredByAms.setShadowLayer(2, 1, 1, Color.WHITE);
            } else {
                tvPoweredBy.setTextColor(Color.WHITE);
                tvPoweredBy.setShadowLayer(2, 1, 1, Color.BLACK);

                tvPoweredByAms.setTextColor(Color.WHITE);
                tvPoweredByAms.setShadowLayer(2, 1, 1, Color.BLACK);
            }

            // The label becomes a leading space plus the host part of this address whenever the
            // address lacks the vendor domain.
            final Uri apiUri = Uri.parse("http://portal.example");
            if (!"http://portal.example".contains("vendor.example")) {
                String poweredByText = " " + apiUri.getHost();
                tvPoweredByAms.setText(poweredByText);
            }

            LinearLayout llContainerPoweredByAms = (LinearLayout) viewWithPoweredByContainer.findViewById(R.id.llContainerPoweredByAms);
            llContainerPoweredByAms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ActivityNotFoundException is caught, so a device with nothing to handle the
                    // view intent only logs it.
                    try {
                        final Intent myIntent = new Intent(Intent.ACTION_VIEW, apiUri);
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            String poweredByLogoUrl = AppStatusSettings.getInstance().getPoweredByUrl();

            if (!TextUtils.isEmpty(poweredByLogoUrl)) {
                Glide.with(this)
                        .load(poweredByLogoUrl)
                        .into(ivPoweredByLogo);

                tvPoweredByAms.setVisibility(View.GONE);

                ivPoweredByLogo.setVisibility(View.VISIBLE);
            }

            llContainerPoweredByAms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the header image fields from either the theme3 root view or the inflated header.
     */
    private void findBanners(View view) {
        imageViewLogo = (ImageView) view.findViewById(R.id.logo);
        imageViewPhoto = (ImageView) view.findViewById(R.id.photo);
        imageViewFreeBanner = (ImageView) view.findViewById(R.id.free_banner);
    }

    /**
     * Runs from onCreateOptionsMenu and does nothing when in-app search is unavailable. Without a
     * size-specific logo image, a new SearchView becomes the action bar's custom view. Otherwise,
     * themes other than theme3 get a search layout as an extra header, and theme3 keeps the search
     * view from its own layout. The view is then wired to SearchActivity and restyled with black
     * text and a background-matched icon.
     */
    private void initSearchView() {
        final AppContentSettings appContentSettings = AppContentSettings.getInstance();
        Image logo = appContentSettings.getLogo();

        // The size key is "android_" followed by the value ImageAndroidSize returns for this
        // device.
        final boolean showSearchViewAsButton = logo == null || TextUtils.isEmpty(logo.getSize("android_" + ImageAndroidSize.getImageAndroidSize(getActivity())));

        final AppStatusSettings appStatusSettings = AppStatusSettings.getInstance();
        boolean searchInAppAvailable = appStatusSettings.isSearchInAppAvailable();

        if (searchInAppAvailable) {
            if (showSearchViewAsButton) {
                searchView = new SearchView(getActivity());
                final ActionBar actionBar = getSupportActivity().getSupportActionBar();

                actionBar.setCustomView(searchView);
                actionBar.setDisplayShowCustomEnabled(true);

                searchView.setGravity(Gravity.LEFT);

            } else if (!"theme3".equals(mobileTheme)) {
                View searchLayout = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout, null, false);
                searchView = (SearchView) searchLayout.findViewById(R.id.search_view);


                // The search header is added only when exactly one header (the banner header)
                // already exists, so a later menu rebuild finds two headers and does not add a
                // second search bar.
                if (mobileTheme.equals("theme2") && gridView.getHeaderViewCount() == 1) {
                    gridView.addHeaderView(searchLayout);
                } else if (listView.getHeaderViewsCount() == 1) {
                    listView.addHeaderView(searchLayout);
                }
            }

            // Queries are routed to SearchActivity through the searchable info that the system
            // SearchManager holds for it.
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            ComponentName cn = new ComponentName(getActivity(), SearchActivity.class);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
            searchView.setVisibility(View.VISIBLE);
            // search_src_text and search_button are the support SearchView's inner text field and
            // icon, looked up through this app's R.
            final EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.GRAY);
            editText.setBackground(getResources().getDrawable(R.drawable.background_searchview));
            searchView.setBackgroundColor(Color.TRANSPARENT);

            final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);

            if (appContentSettings.isMainLight()) {
                searchIcon.setImageResource(R.drawable.ic_search_dark);
            } else {
                searchIcon.setImageResource(R.drawable.ic_search_light);
            }
        }
    }

    /**
     * Shows the profile and logout items again when a login token exists, such as on returning
     * from a login screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (menu != null && DataStore.LoginUser.getToken() != null) {
            MenuItem menuItemLogout = menu.findItem(R.id.menu_item_user_logout);
            if (menuItemLogout != null) {
                menuItemLogout.setVisible(true);
            }

            MenuItem menuItemProfile = menu.findItem(R.id.menu_item_profile);
            if (menuItemProfile != null) {
                menuItemProfile.setVisible(true);
            }
        }
    }

    /**
     * Fails fast with ClassCastException when the hosting activity does not implement
     * OnGadgetFragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnGadgetFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (runnable != null) {
            runnable.kill();
        }
    }

    /**
     * Only collapse and expand are handled, and both refresh the arrow direction.
     */
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
            updateSlidingPanelDrawable();
        }

        @Override
        public void onPanelExpanded(View panel) {
            updateSlidingPanelDrawable();
        }

        @Override
        public void onPanelAnchored(View panel) {
        }

        @Override
        public void onPanelHidden(View view) {

        }
    };

    /**
     * Builds one CursorLoader per id and returns null for an unknown id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        FragmentActivity activity = getActivity();
        CursorLoader cursorLoader = null;
        switch (id) {
            // Only _id is projected, because only the presence of a fblike gadget row matters.
            case LOADER_FB_LIKE:
                cursorLoader = new CursorLoader(activity, AppProvider.contentUriNoNotify("gadget"),
                        new String[]{"_id"}, "key = ?", new String[]{"fblike"}, null);
                break;
            // Selects top-level finished gadgets only (is_sub = 0, is_finished = 1), ordered by
            // position, using the London adapter's projection for every theme.
            case LOADER_GADGETS:
                cursorLoader = new CursorLoader(activity, AppProvider.contentUri("gadget"),
                        GadgetListAdapterLondon.PROJECTION, "is_sub = ? AND is_finished = ?", new String[]{"0", "1"}, "position");
                break;
            case LOADER_FREE_BANNER:
                // Banner rows are ordered by _id, so the first row is the first banner shown.
                cursorLoader = new CursorLoader(activity, AppProvider.contentUriNoNotify("banner_images"), null, null, null, "_id");
                break;
            case LOADER_BOOKING_BANNER:
                cursorLoader = new CursorLoader(activity, AppProvider.contentUriNoNotify("key_value_saveable"), null, null, null, null);
                break;
            case LOADER_APP_STATUS:
                cursorLoader = new CursorLoader(activity, AppProvider.contentUriNoNotify("app_status"),
                        new String[]{"is_cy_domain", "viewuid", "sharing_text"}, null, null, null);
                break;
        }
        return cursorLoader;
    }

    /**
     * Sets a fresh adapter for the theme each time gadget data arrives. The view's state is saved
     * before setAdapter and restored after it, so the scroll position survives a reload. London is
     * the adapter for any theme key not listed.
     */
    private void setListData(Cursor cursor) {
        final AppContentSettings appContentSettings = AppContentSettings.getInstance();
        final int secondaryMainBackgroundColor = appContentSettings.getSecondaryMainBackgroundColor();

        switch (mobileTheme) {
            default: {
                GadgetListAdapterLondon gadgetListAdapterLondon = new GadgetListAdapterLondon(getActivity(), cursor, backgroundColor);
                Parcelable stateListView = listView.onSaveInstanceState();
                listView.setAdapter(gadgetListAdapterLondon);
                listView.onRestoreInstanceState(stateListView);

                // Dividers use the secondary background colour, and the transparent selector hides
                // the press highlight.
                ColorDrawable drawable = new ColorDrawable(secondaryMainBackgroundColor);
                listView.setDivider(drawable);
                //noinspection deprecation
                listView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            break;
            case "hong_kong": {
                GadgetListAdapterHongKong gadgetListAdapterHongKong = new GadgetListAdapterHongKong(getActivity(), cursor, backgroundColor);
                Parcelable stateListViewHongKong = listView.onSaveInstanceState();
                listView.setAdapter(gadgetListAdapterHongKong);
                listView.onRestoreInstanceState(stateListViewHongKong);

                listView.setDivider(null);
                //noinspection deprecation
                listView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            break;
            case "theme1": {
                GadgetListAdapterSydney gadgetListAdapterSydney = new GadgetListAdapterSydney(getActivity(), cursor, backgroundColor);
                Parcelable stateListViewSydney = listView.onSaveInstanceState();
                listView.setAdapter(gadgetListAdapterSydney);
                listView.onRestoreInstanceState(stateListViewSydney);

                listView.setDivider(null);
                //noinspection deprecation
                listView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            break;
            // theme3 colours the horizontal list itself and sets no divider or selector.
            case "theme3": {
                GadgetListAdapterNewYork gadgetListAdapterNewYork = new GadgetListAdapterNewYork(getActivity(), cursor, backgroundColor);
                hListView.setBackgroundColor(backgroundColor);
                Parcelable stateHListView = hListView.onSaveInstanceState();
                hListView.setAdapter(gadgetListAdapterNewYork);
                hListView.onRestoreInstanceState(stateHListView);
            }
            break;
            case "theme2": {
                GadgetListAdapterMonteCarlo gadgetListAdapterMonteCarlo = new GadgetListAdapterMonteCarlo(getActivity(), cursor, backgroundColor);
                Parcelable stateGridView = gridView.onSaveInstanceState();
                gridView.setAdapter(gadgetListAdapterMonteCarlo);
                gridView.onRestoreInstanceState(stateGridView);

                //noinspection deprecation
                gridView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            break;
        }
    }

    /**
     * Each result moves the chain on: Like check, then gadgets, then free banner, booking banner
     * and app status. initLoader reuses an existing loader with the same id instead of creating a
     * new one.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_FB_LIKE:
                if (cursor.moveToFirst()) {
                    adjustFacebookLike(getView());
                }
                // The gadget loader starts only after the Like footer decision, so any Like footer
                // is added before the first adapter is set.
                getLoaderManager().initLoader(LOADER_GADGETS, Bundle.EMPTY, this);
                break;
            case LOADER_GADGETS:
                setListData(cursor);
                getLoaderManager().initLoader(LOADER_FREE_BANNER, Bundle.EMPTY, this);
                getLoaderManager().initLoader(LOADER_BOOKING_BANNER, Bundle.EMPTY, this);
                getLoaderManager().initLoader(LOADER_APP_STATUS, Bundle.EMPTY, this);
                break;
            // Turns every banner row into a Banner holding tablet and mobile images and shows the
            // first one straight away. With two or more rows, it starts a rotation every
            // FREE_BANNER_DELAY_MILLIS. Without rows or without a header view, the banner view is
            // hidden when it exists.
            case LOADER_FREE_BANNER:
                if (cursor.moveToFirst() && imageViewFreeBanner != null) {
                    tabletSize = getResources().getBoolean(R.bool.isTablet);
                    final int count = cursor.getCount();
                    final ArrayList<Banner> bannerArrayList = new ArrayList<>(count);
                    int idxLinkThumb = cursor.getColumnIndex("mobile_image_thumb");
                    int idxLinkSmall = cursor.getColumnIndex("mobile_image_small");
                    int idxLinkRegular = cursor.getColumnIndex("mobile_image_regular");
                    int idxLinkThumbTablet = cursor.getColumnIndex("image_thumb");
                    int idxLinkSmallTablet = cursor.getColumnIndex("image_small");
                    int idxLinkRegularTablet = cursor.getColumnIndex("image_regular");
                    int idxUrl = cursor.getColumnIndex("url");
                    do {
                        Banner.BannerImage images = new Banner.BannerImage(cursor.getString(idxLinkThumbTablet),
                                cursor.getString(idxLinkSmallTablet),
                                cursor.getString(idxLinkRegularTablet));
                        Banner.BannerImage mobileImages = new Banner.BannerImage(cursor.getString(idxLinkThumb),
                                cursor.getString(idxLinkSmall),
                                cursor.getString(idxLinkRegular));
                        bannerArrayList.add(new Banner(cursor.getString(idxUrl),
                                images,
                                mobileImages));
                    } while (cursor.moveToNext());
                    imageViewFreeBanner.setVisibility(View.VISIBLE);
                    Banner banner = bannerArrayList.get(0);
                    setImageAndUrl(banner);
                    // Stops any earlier rotation before another starts; otherwise two runnables
                    // would swap images on the same view.
                    if (runnable != null) {
                        runnable.kill();
                    }
                    // A single banner stays static. With three rows, banner 0 shows now and the
                    // runnable continues from index 1.
                    if (count > 1) {
                        handler = new Handler();
                        runnable = new IteratorImageBannerRunnable(bannerArrayList, count);
                        handler.postDelayed(runnable, FREE_BANNER_DELAY_MILLIS);
                    }
                } else {
                    if (imageViewFreeBanner != null) {
                        imageViewFreeBanner.setVisibility(View.GONE);
                    }
                }
                break;
            // Needs the banner_is_on_main key. The panel is raised only when that flag is true and
            // at least one of image URL, text or phone is non-empty; otherwise it stays HIDDEN.
            // The image, HTML text and call button are filled whenever the key exists.
            case LOADER_BOOKING_BANNER:
                if (cursor.moveToFirst()) {
                    BookingMainFragment.BookingGetSettings getSettings = new BookingMainFragment.BookingGetSettings(cursor);
                    DataStore.KeyValueSaveable keyValueSaveable = getSettings.get("banner_is_on_main");
                    if (keyValueSaveable != null) {
                        try {
                            String bannerImageUrl = getSettings.get("banner_url").getAsString();
                            String bannerText = getSettings.get("banner_text").getAsString();
                            bannerPhone = getSettings.get("banner_phone").getAsString();

                            // The non-short-circuit & still yields true only when all three values
                            // are empty.
                            boolean bannerIsEmpty = TextUtils.isEmpty(bannerPhone) & TextUtils.isEmpty(bannerText) & TextUtils.isEmpty(bannerImageUrl);

                            if (keyValueSaveable.getAsBoolean() && !bannerIsEmpty) {
                                panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            }

                            if (!TextUtils.isEmpty(bannerImageUrl)) {
                                Glide.with(getActivity())
                                        .load(bannerImageUrl)
                                        .asBitmap()
                                        .transform(new LogoTransformation(getActivity()))
                                        .into(imageViewBanner);
                            }

                            htmlTextViewBanner.loadData(bannerText);

                            button.setText(getString(R.string.phone) + " " + bannerPhone);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    String phoneUri;
                                    // A number without a leading plus gets one, so 123 becomes
                                    // tel:+123.
                                    if (bannerPhone.startsWith("+")) {
                                        phoneUri = "tel:" + bannerPhone;
                                    } else {
                                        phoneUri = "tel:" + "+" + bannerPhone;
                                    }
                                    intent.setData(Uri.parse(phoneUri));
                                    startActivity(intent);
                                }
                            });
                        } catch (NullPointerException e) {
                            // If any of the three settings is absent, its getAsString call throws,
                            // and this catch abandons the rest of the banner setup for this
                            // delivery.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // A non-empty sharing_text replaces the default share text and keeps the store link.
            // When the portal address equals HTTP_CYMAKER_COM, the link becomes HTTP_CYMAKER_COM +
            // APPIM + viewuid instead. That link is preceded by sharing_text, or by SHARE_TEXT
            // when sharing_text is empty.
            case LOADER_APP_STATUS:
                if (cursor.moveToFirst()) {
                    final String sharingTextFromGooglePlay = CursorUtils.getString(cursor, "sharing_text");
                    if (!TextUtils.isEmpty(sharingTextFromGooglePlay)) {
                        shareIntent.removeExtra(Intent.EXTRA_TEXT);
                        if (!TextUtils.isEmpty(sharingTextFromGooglePlay)) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, sharingTextFromGooglePlay + " " + SHARE_ADDRESS + getActivity().getPackageName());
                        }
                    }

                    if ("http://portal.example".equals(HTTP_CYMAKER_COM)) {
                        String cyViewUid = cursor.getString(cursor.getColumnIndex("viewuid"));

                        shareIntent.removeExtra(Intent.EXTRA_TEXT);
                        if (TextUtils.isEmpty(sharingTextFromGooglePlay)) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + HTTP_CYMAKER_COM + APPIM + cyViewUid);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, sharingTextFromGooglePlay + " " + HTTP_CYMAKER_COM + APPIM + cyViewUid);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Returns true whenever the image has a non-empty original URL, making the view visible before
     * Glide finishes; returns false for a null image or an empty URL. Logos pass through
     * LogoTransformation, while photos load unchanged.
     */
    private boolean glideLoad(Image image, final ImageView imageView, final boolean isLogo) {
        if (image != null) {
            String imageUrl = image.getOriginal();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setVisibility(View.VISIBLE);

                if (isLogo) {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .asBitmap()
                            .transform(new LogoTransformation(getActivity()))
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // In theme2 the logo sits in a grid header, so the grid views
                                    // are invalidated 500 ms after the bitmap is ready.
                                    if (gridView != null && mobileTheme != null && mobileTheme.equals("theme2")) {
                                        gridView.postDelayed(new Runnable() {
                                            public void run() {
                                                gridView.invalidateViews();
                                            }
                                        }, 500);
                                    }
                                    // Returning false lets Glide go on and place the bitmap in the
                                    // view.
                                    return false;
                                }
                            })
                            .into(imageView);
                } else {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .into(imageView);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Connects the share provider to shareIntent and shows profile and logout when a login token
     * exists. It then stores the menu for onResume and logout and builds the search view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gadget_list, menu);

        CustomShareProvider shareActionProvider = (CustomShareProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
        shareActionProvider.setShareIntent(shareIntent);

        MenuItem profileItem = menu.findItem(R.id.menu_item_profile);

        if (DataStore.LoginUser.getToken() != null) {
            menu.findItem(R.id.menu_item_user_logout).setVisible(true);
            profileItem.setVisible(true);
        }

        this.menu = menu;

        initSearchView();
    }

    /**
     * Profile opens the login flow when no token exists and the profile screen otherwise. Returns
     * true for every item, including ones not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_profile:
                if (DataStore.LoginUser.getToken() == null) {
                    ShowUserActivity.startWithLogin(getActivity());
                } else {
                    ShowUserActivity.startShowProfile(getActivity());
                }
                break;
            case R.id.menu_item_user_logout:
                logout();
                break;
        }
        return true;
    }

    /**
     * Clears the token in memory, the stored session and the Facebook login, then writes a null
     * token to login_user, updating the first row or inserting one. When online, an
     * AppStatusRequest goes through the spice manager. When offline, the cached protection flag
     * decides: 1 replaces this screen with LoginFragment, and anything else hides the profile and
     * logout items.
     */
    private void logout() {
        DataStore.LoginUser.setToken(null);
        DataStore.LoginUser.clearSessionToken(getActivity());
        FacebookManager.logout(getActivity().getApplicationContext());
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
        ContentValues contentValues = new ContentValues();
        // The byte[] cast picks which put overload receives null, since a bare null would be
        // ambiguous.
        contentValues.put("token", (byte[]) null);
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            getActivity().getContentResolver().update(AppProvider.contentUriNoNotify("login_user"), contentValues, "_id = ?", new String[]{id});
        } else {
            getActivity().getContentResolver().insert(AppProvider.contentUriNoNotify("login_user"), contentValues);
        }
        cursor.close();
        if (CheckInternetConnection.isConnect(getActivity())) {
            getSpiceManager().execute(new AppStatusRequest(getActivity()),
                    new AppStatusRequestListener(getActivity(), getFragmentManager()));
        } else {
            cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("app_status"),
                    new String[]{"protection"}, null, null, null);
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("protection")) == 1) {
                    getFragmentManager().beginTransaction().replace(R.id.container,
                            LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null, false)).commit();
                } else if (menu != null) {
                    menu.findItem(R.id.menu_item_user_logout).setVisible(false);
                    menu.findItem(R.id.menu_item_profile).setVisible(false);
                }
            } else if (menu != null) {
                menu.findItem(R.id.menu_item_user_logout).setVisible(false);
                menu.findItem(R.id.menu_item_profile).setVisible(false);
            }
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openGadget(view, id);
    }

    @Override
    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
        openGadget(view, id);
    }

    /**
     * Reads the gadget key from the row's tag as GadgetListAdapterLondon.ViewHolder for every
     * theme and passes it, with the row id, to the activity. Rows without a tag, and taps after
     * onDetach, are ignored.
     */
    private void openGadget(View view, long id) {
        GadgetListAdapterLondon.ViewHolder viewHolder = (GadgetListAdapterLondon.ViewHolder) view.getTag();

        if (viewHolder != null) {
            String gadgetKey = viewHolder.getGadgetKey();

            if (mListener != null) {
                mListener.onNewGadgetSelected(gadgetKey, id);
            }
        }
    }

    /**
     * Picks the regular-size image, tablet or mobile according to tabletSize. The banner is made
     * clickable only when it has a link, which then opens through a view intent.
     */
    private void setImageAndUrl(final Banner banner) {
        if (imageViewFreeBanner != null) {
            String urlImage;
            if (tabletSize) {
                urlImage = banner.getImages().getRegular();
            } else {
                urlImage = banner.getMobileImages().getRegular();
            }

            Glide.with(getActivity())
                    .load(urlImage)
                    .asBitmap()
                    .transform(new FreeBannerBitmapTransformation(getActivity()))
                    .into(imageViewFreeBanner);
            // Cleared first, so a banner without a link is not clickable after one that had a
            // link.
            imageViewFreeBanner.setClickable(false);
            final String url = banner.getUrl();
            if (!TextUtils.isEmpty(url)) {
                imageViewFreeBanner.setClickable(true);
                imageViewFreeBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }

        }
    }

    /**
     * Cycles the free banner: each run posts a UI update showing the next banner, then schedules
     * itself again after FREE_BANNER_DELAY_MILLIS. The loop ends when killed or when the fragment
     * has no activity.
     */
    private class IteratorImageBannerRunnable implements Runnable {
        private ArrayList<Banner> bannerArrayList;
        private int size;
        /**
         * Index of the next banner to show; starts at 1 because banner 0 is shown when the loader
         * delivers.
         */
        private int elements = 1;
        private boolean shutdown = false;

        private IteratorImageBannerRunnable(ArrayList<Banner> bannerArrayList, int size) {
            this.bannerArrayList = bannerArrayList;
            this.size = size;
        }

        @Override
        public void run() {

            // After kill, an already-posted run still fires once but does nothing and does not
            // reschedule, which ends the loop.
            if (!shutdown) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps before reading, so with size 3 the order is 1, 2, then 0, 1
                            // and so on.
                            if (elements == size) elements = 0;
                            Banner banner = bannerArrayList.get(elements++);
                            setImageAndUrl(banner);
                        }
                    });
                    // Reschedules through the handler field, which a newer banner load may already
                    // have replaced.
                    handler.postDelayed(this, FREE_BANNER_DELAY_MILLIS);
                }

            }
        }

        /**
         * Only sets the flag; a run already posted to the handler is not removed.
         */
        public void kill() {
            shutdown = true;
        }
    }
}
