/*
 * Drives the checkout step of a take-away order: it shows totals for a cart response passed in the
 * arguments, lets the user choose delivery type, payment method, address and extra order fields,
 * and sends the result to the server. Two loaders feed it: the gadget settings load builds the
 * delivery, custom field and payment controls and then computes the totals, while the app status
 * load supplies which end-user profile fields are obligatory. The continue button validates the
 * visible inputs, may ask for privacy policy consent, posts the cart update, and on success checks
 * the login token and profile before replacing this screen with the finish fragment. The arguments
 * bundle is shared state: currency, payment, address and location parts are written into it and
 * handed on to the finish fragment. The delivery address can be typed, picked in the places
 * autocomplete screen, or taken from a single location fix turned into text.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.DataStore.KeyValueSaveable;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.EndUserField;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayUpdateCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Handles its own four buttons as click listener and receives results from the location settings,
 * autocomplete and user screens through onActivityResult.
 */
public class TakeAwayCartOrderDetailsFragment extends TakeAwayBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public static final String TAG = "TakeAwayCartFragment";
    /**
     * Matched in onActivityResult together with REQUEST_CODE_GPS_SETTINGS and
     * ShowUserActivity.REQUEST_CODE in one switch, so the three codes must stay distinct.
     */
    public static final int REQUEST_CODE_AUTOCOMPLETE = 23;
    private static final int REQUEST_CODE_GPS_SETTINGS = 1;
    /**
     * Loader ids used by onCreateLoader and onLoadFinished; they must differ from each other.
     */
    private static final int LOADER_SETTINGS = 1;
    private static final int LOADER_APP_STATUS = 2;

    /**
     * Keys written into the arguments bundle; the finish fragment receives this bundle, so it can
     * read them.
     */
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_ADDRESS_STREET = "address_street";
    public static final String ARG_ADDRESS_CITY = "address_city";
    public static final String ARG_ADDRESS_COUNTRY = "address_country";
    public static final String ARG_ADDRESS_LATITUDE = "address_lat";
    public static final String ARG_ADDRESS_LONGITUDE = "address_long";
    /**
     * Only the presence of this key is checked, in onCreate; its value is not read here.
     */
    public static final String ARG_PROOF_OF_PAYMENT = "proof_of_payment";
    /**
     * Settings keys: a boolean flag and, when the flag is true, the text shown in the consent
     * dialog.
     */
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String PRIVACY_POLICY_TEXT = "privacy_policy_text";
    static final String ARG_PAYMENT = "payment";
    static final String ARG_CURRENCY = "currency";
    /**
     * Key of the parcelable cart response read in initAndStartRequest.
     */
    static final String TAKE_AWAY_CART_ITEMS_RESPONSE = "take_away_cart_items_response";
    static final String GADGET_ID = "gadget_id";
    /**
     * Alias of the selected delivery type; it stays "pick_up" when delivery types are hidden, so
     * the address is then never required by the validator.
     */
    private String mCurrStringDelivery = "pick_up";
    /**
     * Whole-number price of the selected delivery option; added only to the amount to pay, after
     * the discount and order total are shown.
     */
    private int mCurrentDeliveryPrice = 0;
    private TextView tvTotalPay;
    private TextView tvDiscount;
    private TextView tvOrderTotal;
    private TextView tvTax;
    private TextView tvTaxLabel;
    private ViewGroup mButtonBar;
    private LayoutInflater mInflater;
    private View mLocationLabel;
    private View mLocationContainer;
    private MaterialEditText mAddressView;
    private Spinner mDeliveryType;
    private TextView textViewDeliveryTypeTitle;
    private Spinner mPaymentSolutionSpinner;
    private TextView tvPaymentSolutionForOneItem;
    private TextView mDeliveryPrice;
    private MaterialEditText editTextBlockText;
    private LinearLayout linearLayoutCustomFields;
    /**
     * Null when the settings list no custom fields; each edit carries its field id as its tag.
     */
    private ArrayList<MaterialEditText> mCustomFieldsEdits;
    /**
     * Ids of custom fields that must not be empty; created together with mCustomFieldsEdits.
     */
    private ArrayList<Integer> mObligatoryOrderCustomFieldIds;
    /**
     * Alias-to-display-name lookups built in onCreate from parallel resource arrays.
     */
    private HashMap<String, String> mDeliveryValueToName;
    private HashMap<String, String> mPaymentSolutionValueToName;
    /**
     * Options backing the delivery spinner, indexed by spinner position.
     */
    private DeliveryType[] mDeliveryTypeValues;
    private String mCurrency;
    /**
     * Parsed gadget settings; set when the settings loader finishes and read by every init method.
     */
    private KeyValueSaveable.Result mSettings;
    private TakeAwayCartItemsResponse mTakeAwayCartItemsResponse;
    private boolean mHasPaypalProof;
    /**
     * Null until the app status loader returns a row; while null, checkFieldsAndOpenFinishFragment
     * shows the fill-in prompt instead of advancing.
     */
    private ArrayList<EndUserField> mObligatoryFields;
    private boolean hasPrivacyPolicy;
    private String privacyPolicyText;
    private LocationManager mLocationManager;
    /**
     * Set when the obligatory order fields include "delivery_type"; controls whether the delivery
     * spinner is shown and whether a delivery type is sent.
     */
    private boolean deliveryShow = false;
    // Define a listener that responds to location updates
    private LocationListener locationListener = new LocationListener() {
        // Reverse-geocodes the fix into one address line and stores its parts in the arguments.
        // With street S, number N, city C, region R and country K the line is "S N, C, R, K" and
        // the street value is "S N"; a null city or region is left out with its following comma.
        public void onLocationChanged(Location location) {
            // Called when a new location is found by the location provider.
            double lat = location.getLatitude(), lng = location.getLongitude();
            Geocoder gcd = new Geocoder(getActivity());
            try {
                // Asks for at most one result; Geocoder throws IOException when its service cannot
                // be reached, and the catch below turns that into an error toast.
                List<Address> addresses = gcd.getFromLocation(lat, lng, 1);
                if (!addresses.isEmpty()) {
                    Address address = addresses.get(0);

                    StringBuilder str = new StringBuilder();
                    String country = address.getCountryName();
                    String city = address.getLocality();
                    String region = address.getAdminArea();
                    String street = address.getThoroughfare();
                    String number = address.getSubThoroughfare();
                    String streetNumber = null;
                    if (street != null) {
                        str.append(street);
                        streetNumber = street;
                        if (number != null) {
                            streetNumber += " " + number;
                            str.append(" ").append(number);
                        }
                        str.append(", ");
                    }
                    if (city != null) str.append(city).append(", ");
                    if (region != null) str.append(region).append(", ");
                    if (country != null) str.append(country);

                    // Fall back to the full address when there is no street
                    if (streetNumber == null) streetNumber = str.toString();

                    // Stored for the finish fragment; the coordinates are those of the geocoded
                    // address, not of the raw fix.
                    getArguments().putString(ARG_ADDRESS, str.toString());
                    getArguments().putString(ARG_ADDRESS_STREET, streetNumber);
                    getArguments().putString(ARG_ADDRESS_CITY, city);
                    getArguments().putString(ARG_ADDRESS_COUNTRY, country);
                    getArguments().putString(ARG_ADDRESS_LATITUDE, String.valueOf(address.getLatitude()));
                    getArguments().putString(ARG_ADDRESS_LONGITUDE, String.valueOf(address.getLongitude()));

                    // Only the visible text changes here; getCartEntity later rereads the field
                    // and overwrites ARG_ADDRESS with whatever the user left in it.
                    setNewAddress(str.toString());

                } else {
                    showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }

        // Shown both when the geocoder returns no address and when the lookup throws.
        void showError() {
            Toaster.showError(getActivity(), R.string.take_away_error_location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Builds the alias-to-name lookups: entry i of each values array maps to entry i of its names
     * array, so each names array must be at least as long as its values array. The location
     * manager is fetched here so onDestroy can unregister the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept for inflating the custom field rows in initAndShowCustomFields.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String[] deliveryValues = getResources().getStringArray(R.array.take_away_delivery_values);
        String[] deliveryNames = getResources().getStringArray(R.array.take_away_delivery_names);
        mDeliveryValueToName = new HashMap<>(deliveryValues.length);
        for (int i = 0; i < deliveryValues.length; i++) mDeliveryValueToName.put(deliveryValues[i], deliveryNames[i]);

        String[] paymentValues = getResources().getStringArray(R.array.take_away_payment_values);
        String[] paymentNames = getResources().getStringArray(R.array.take_away_payment_names);
        mPaymentSolutionValueToName = new HashMap<>(paymentValues.length);
        for (int i = 0; i < paymentValues.length; i++)
            mPaymentSolutionValueToName.put(paymentValues[i], paymentNames[i]);

        // Null arguments count as no proof of payment.
        mHasPaypalProof = getArguments() != null && getArguments().containsKey(ARG_PROOF_OF_PAYMENT);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending single update so the listener is not called after the fragment is
        // destroyed.
        mLocationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here; the init methods called from onLoadFinished expect them
        // to exist.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gadget_take_away_cart_order_details, container, false);

        tvTotalPay = (TextView) rootView.findViewById(R.id.tvTotalPay);
        tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
        tvTax = (TextView) rootView.findViewById(R.id.take_away_tax);
        tvTaxLabel = (TextView) rootView.findViewById(R.id.take_away_tax_label);
        tvOrderTotal = (TextView) rootView.findViewById(R.id.take_away_total);
        mButtonBar = (ViewGroup) rootView.findViewById(R.id.llBottomContainer);
        mLocationLabel = rootView.findViewById(R.id.take_away_delivery_location_label);
        mLocationContainer = rootView.findViewById(R.id.take_away_delivery_location_container);
        mAddressView = (MaterialEditText) rootView.findViewById(R.id.take_away_delivery_location);
        mDeliveryType = (Spinner) rootView.findViewById(R.id.take_away_delivery_type);
        textViewDeliveryTypeTitle = (TextView) rootView.findViewById(R.id.take_away_delivery_type_title);
        mPaymentSolutionSpinner = (Spinner) rootView.findViewById(R.id.take_away_payment_solution);
        tvPaymentSolutionForOneItem = (TextView) rootView.findViewById(R.id.tvPaymentSolutionForOneItem);
        mDeliveryPrice = (TextView) rootView.findViewById(R.id.take_away_delivery_price);
        editTextBlockText = (MaterialEditText) rootView.findViewById(R.id.edit_text_text_block);
        linearLayoutCustomFields = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);

        // All four buttons route to onClick below by view id.
        rootView.findViewById(R.id.button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.take_away_get_location).setOnClickListener(this);
        rootView.findViewById(R.id.btnSearchAddress).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings loader builds the form and starts the totals; the app status loader only
        // fills mObligatoryFields. This code does not fix which one finishes first.
        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
        getLoaderManager().initLoader(LOADER_APP_STATUS, Bundle.EMPTY, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.process_order));
    }

    @Override
    protected int getBottomBarSelectionResId() {
        // Marks the cart button in the bottom bar as selected.
        return R.id.btnCart;
    }

    /**
     * Left empty because the cart comes from the arguments in initAndStartRequest.
     */
    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> res = null;
        switch (id) {
            case LOADER_SETTINGS:
                res = new KeyValueSaveable.Loader(getActivity(), getGadgetId());
                break;
            case LOADER_APP_STATUS:
                res = new CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("app_status"),
                        null,
                        null,
                        null,
                        null);
                break;
        }
        return res;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_SETTINGS:
                // The lookups below expect the privacy policy flag, currency.code and
                // obligatory_fields.order to be present in the settings.
                mSettings = new KeyValueSaveable.Result(data);

                hasPrivacyPolicy = mSettings.get(PRIVACY_POLICY).getAsBoolean();
                // The policy text is read only when the flag is true, so it may stay null
                // otherwise.
                if (hasPrivacyPolicy) privacyPolicyText = mSettings.get(PRIVACY_POLICY_TEXT).getAsString();

                mCurrency = mSettings.get("currency").getAsChildrenObject().get("code").getAsString();
                // Stored so the finish fragment can show the same currency code.
                getArguments().putString(ARG_CURRENCY, mCurrency);
                List<KeyValueSaveable> orderFields = mSettings.get("obligatory_fields").getAsChildrenObject().get("order").getAsChildrenArray();
                // Each entry of the order list is a field name: "text" makes the text block
                // visible, and through the validator mandatory, while "delivery_type" enables the
                // delivery spinner.
                for (KeyValueSaveable valueSaveable : orderFields) {
                    if ("text".equals(valueSaveable.getAsString())) {
                        editTextBlockText.setVisibility(View.VISIBLE);
                    } else if ("delivery_type".equals(valueSaveable.getAsString())) {
                        deliveryShow = true;
                    }
                }
                // Order matters: initDeliveryTypes reads deliveryShow set just above, and the
                // totals computed by initAndStartRequest use mCurrency set earlier.
                initDeliveryTypes();
                initAndShowCustomFields();
                initPaymentSolutions();
                initAndStartRequest();

                break;

            case LOADER_APP_STATUS:
                // Only the first row is read; an empty cursor leaves mObligatoryFields as it was.
                if (data.moveToFirst()) {
                    AppStatusSettings appStatusSettings = AppStatusSettings.getInstance();
                    appStatusSettings.fromCursor(data);
                    mObligatoryFields = appStatusSettings.getEndUserObligatoryFields();
                }
                break;
        }
    }

    /**
     * Takes the cart from the arguments; a missing response or an empty item list ends progress
     * with the error flag, which keeps the button bar hidden. When proof of payment is present,
     * the order step is skipped and the user check runs at once.
     */
    public void initAndStartRequest() {
        startProgress();
        Bundle bundle = getArguments();
        TakeAwayCartItemsResponse response = bundle.getParcelable(TAKE_AWAY_CART_ITEMS_RESPONSE);
        if (response != null && response.items != null && response.items.size() > 0) {
            mTakeAwayCartItemsResponse = response;
            calcAndSetTotal();
            stopProgress(false);
            if (mHasPaypalProof) checkUserToken();
        } else {
            stopProgress(true);
        }
    }

    /**
     * Recomputes every total label and returns the amount to pay. Each item counts price ×
     * quantity × pack size, where the pack size is used only when it is above 1. Sub-products add
     * price × quantity with no pack factor to both sums. Example: price 8,
     * initialPrice 10, quantity 2, pack 3 gives 48 toward the payable sum and 60 toward the order
     * total.
     */
    private float calcAndSetTotal() {
        List<TakeAwayCartItemsResponse.Item> itemList = mTakeAwayCartItemsResponse.items;
        float taxPercent = mTakeAwayCartItemsResponse.taxPercent;
        boolean taxIsIncluded = mTakeAwayCartItemsResponse.taxIsIncluded;
        float priceWithoutDiscount = 0, priceOrder = 0;

        for (TakeAwayCartItemsResponse.Item item : itemList) {
            int quantityInPack = 1;
            // A null product, or a pack size of 0 or 1, keeps the factor at 1.
            if (item.product != null && item.product.getQuantityInPack() > 1) {
                quantityInPack = item.product.getQuantityInPack();
            }
            priceWithoutDiscount += item.price * item.quantity * quantityInPack;
            priceOrder += item.initialPrice * item.quantity * quantityInPack;
            // Sub-products count with their own quantity and price, the same in both sums.
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item subItem : item.subProducts) {
                    priceWithoutDiscount += subItem.price * subItem.quantity;
                    priceOrder += subItem.price * subItem.quantity;
                }
            }
        }


        // The tax row stays hidden when the rate is zero or below.
        if (taxPercent > 0) {
            tvTax.setVisibility(View.VISIBLE);
            tvTaxLabel.setVisibility(View.VISIBLE);

            String taxTitle = mTakeAwayCartItemsResponse.taxTitle;

            // The net amount is the gross divided by (1 + rate). For example, 110 at 10% shows 100.
            float priceWithoutTax = priceWithoutDiscount / (1 + taxPercent / 100);
            // The shown base is always net: with tax included the gross sum is divided down,
            // otherwise the sum is already net. At 10%, included 110 shows 100 and excluded 100
            // also shows 100.
            String taxString = getString(R.string.take_away_tax, taxIsIncluded ? priceWithoutTax : priceWithoutDiscount, mCurrency, taxPercent);

            if (!TextUtils.isEmpty(taxTitle)) {
                // The third format argument is empty, so only the title is filled into the
                // template.
                taxTitle = getString(R.string.take_away_tax_title_with_text, taxTitle, "");
                tvTaxLabel.setText(taxTitle);
            }

            tvTax.setText(taxString);
        }

        // Adds tax on top when prices exclude it; 100 at 10% becomes 110 in both sums.
        if (!taxIsIncluded) {
            priceWithoutDiscount += ((taxPercent / 100) * priceWithoutDiscount);
            priceOrder += ((taxPercent / 100) * priceOrder);
        }

        // The difference is paid minus original, so a discount shows as a negative value; with the
        // Javadoc example, 48 − 60 gives -12.00. %.2f follows the default locale, so the decimal
        // separator can be a comma.
        String totalOrderDiscountStr = String.format("%.2f", priceWithoutDiscount - priceOrder) + " " + mCurrency;
        String totalOrderStr = String.format("%.2f", priceOrder) + " " + mCurrency;


        tvDiscount.setText(totalOrderDiscountStr);
        tvOrderTotal.setText(totalOrderStr);
        // The delivery price is added after the discount and order total labels are set, so only
        // the amount to pay includes it.
        priceWithoutDiscount += mCurrentDeliveryPrice;
        String totalStr = String.format("%.2f", priceWithoutDiscount) + " " + mCurrency;
        tvTotalPay.setText(totalStr);
        return priceWithoutDiscount;
    }

    /**
     * Opens the places autocomplete screen; its result arrives in onActivityResult under
     * REQUEST_CODE_AUTOCOMPLETE.
     */
    private void openAutocompleteActivity() {
        try {
            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .build(getActivity());
            // Started from the fragment so the result is routed back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e
                    .getConnectionStatusCode(), 0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

            Log.e(TAG, message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Cancel finishes the whole host activity, not just this fragment.
        switch (v.getId()) {
            case R.id.button_cancel:
                getActivity().finish();
                break;
            case R.id.button_continue:
                processOrder();
                break;
            case R.id.btnSearchAddress:
                openAutocompleteActivity();
                break;
            case R.id.take_away_get_location:
                resolveCoordinates();
                break;
        }
    }

    /**
     * Decides whether the user can go on to the finish screen. A token held in DataStore is used
     * directly; otherwise the token column of the first login_user row is read and cached in
     * DataStore when not empty. No row or an empty token leads to the login prompt. Runs after the
     * order update succeeds, after returning from the user screen, and on start when proof of
     * payment is present; it does nothing once the fragment is detached.
     */
    private void checkUserToken() {
        if (getActivity() != null) {
            String userToken = DataStore.LoginUser.getToken();
            // Opened before the branch because every path passes it to
            // checkFieldsAndOpenFinishFragment; it is closed after that call.
            Cursor userCursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);

            if (userToken != null) {
                checkFieldsAndOpenFinishFragment(userCursor, false);
                if (userCursor != null) userCursor.close();
            } else {
                if (userCursor.moveToFirst()) {
                    String token = userCursor.getString(userCursor.getColumnIndex("token"));
                    if (TextUtils.isEmpty(token)) {
                        checkFieldsAndOpenFinishFragment(userCursor, true);
                    } else {
                        DataStore.LoginUser.setToken(token);
                        checkFieldsAndOpenFinishFragment(userCursor, false);
                    }
                } else {
                    checkFieldsAndOpenFinishFragment(userCursor, true);
                }
                userCursor.close();
            }
        }
    }

    /**
     * Shows a prompt instead of advancing when login is needed, when the cursor or obligatory
     * field list is missing, or when any obligatory profile field is empty; otherwise replaces
     * this fragment with the finish fragment. The positive button opens the login or edit profile
     * screen, whose result returns under ShowUserActivity.REQUEST_CODE and reruns checkUserToken.
     */
    private void checkFieldsAndOpenFinishFragment(Cursor userCursor, boolean openLoginActivity) {
        boolean needWarning = false;
        if (userCursor == null || mObligatoryFields == null || openLoginActivity) {
            needWarning = true;
        } else { // Check for required fill fields
            try {
                userCursor.moveToFirst();
                for (EndUserField field : mObligatoryFields) {
                    String col = field.key;
                    // Field keys name cursor columns, except birthdate, which is stored as birth;
                    // avatar and gender are not checked.
                    switch (col) {
                        case "birthdate":
                            col = "birth";
                            break;
                        case "avatar":
                        case "gender":
                            col = null;
                            break;
                    }
                    if (col == null) {
                        continue;
                    }
                    String columnValue = CursorUtils.getString(userCursor, col);
                    // Stops at the first obligatory empty field, since one is enough to show the
                    // prompt.
                    if (field.isObligatory && TextUtils.isEmpty(columnValue)) {
                        needWarning = true;
                        break;
                    }

                }
            } catch (CursorIndexOutOfBoundsException exception) {
                // An out-of-bounds cursor read, as on a cursor with no row, counts as missing
                // data.
                TagLog.e(this, "No obligatory_fields from gadget");
                needWarning = true;
            }
        }

        if (needWarning) {
            // not enough data in
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Login wording when no token exists, fill-in wording otherwise; the positive button
            // follows the same choice.
            int title = openLoginActivity ? R.string.take_away_login_title : R.string.take_away_fill_additional_title;
            int message = openLoginActivity ? R.string.take_away_login_message : R.string.take_away_fill_additional_message;
            int posButton = openLoginActivity ? R.string.take_away_login_button : R.string.take_away_fill_additional_button;
            builder
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(posButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (openLoginActivity) {
                                ShowUserActivity.startWithLogin(TakeAwayCartOrderDetailsFragment.this, null);
                            } else {
                                ShowUserActivity.startWithEditProfile(TakeAwayCartOrderDetailsFragment.this, null);
                            }
                        }
                    })
                    .show();
        } else {
            Fragment fr = TakeAwayFinishFragment.newInstance();
            // The arguments carry currency, payment, address and the cart response on to the
            // finish fragment.
            fr.setArguments(getArguments());
            getFragmentManager().beginTransaction().replace(R.id.container, fr).commit();
        }
    }

    /**
     * Builds the body for the cart update from the current form. As a side effect the chosen
     * payment alias, and for delivery the typed address, are written to the arguments for the
     * finish fragment.
     */
    private TakeAwayUpdateCartEntity getCartEntity() {
        TakeAwayUpdateCartEntity cartEntity = new TakeAwayUpdateCartEntity();
        String deliveryType = null;
        // The delivery type is sent only when the spinner is enabled; otherwise deliveryType stays
        // null and no address is sent either.
        if (deliveryShow) {
            DeliveryType deliveryTypeLocal = (DeliveryType) mDeliveryType.getSelectedItem();
            deliveryType = deliveryTypeLocal.alias;
            cartEntity.cart.deliveryType = deliveryType;
        }
        // The payment spinner keeps its adapter even when hidden for a single option, so it still
        // has a selected item.
        PaymentSolution paymentSolution = (PaymentSolution) mPaymentSolutionSpinner.getSelectedItem();
        String payment = paymentSolution.alias;
        getArguments().putString(ARG_PAYMENT, payment);
        if ("delivery".equals(deliveryType)) {
            String address = mAddressView.getText().toString();
            if (!TextUtils.isEmpty(address)) {
                cartEntity.cart.deliveryLocation = new TakeAwayUpdateCartEntity.DeliveryLocation(address);
                getArguments().putString(ARG_ADDRESS, address);
            }
        }
        String textBlock = editTextBlockText.getText().toString();
        if (!TextUtils.isEmpty(textBlock)) {
            cartEntity.cart.fromUser = textBlock;
        }
        // Quantities
        List<TakeAwayCartItemsResponse.Item> items = mTakeAwayCartItemsResponse.items;
        // Items with a size go into the sizes map, others into products, both keyed by item id as
        // text; LinkedHashMap keeps cart order, and a repeated id overwrites the earlier quantity.
        for (TakeAwayCartItemsResponse.Item item : items) {
            if (item.size != null) {
                if (cartEntity.cart.quantities.sizes == null) cartEntity.cart.quantities.sizes = new LinkedHashMap<>(items.size());
                cartEntity.cart.quantities.sizes.put(Long.toString(item.itemId), item.quantity);
            } else {
                if (cartEntity.cart.quantities.products == null) cartEntity.cart.quantities.products = new LinkedHashMap<>(items.size());
                cartEntity.cart.quantities.products.put(Long.toString(item.itemId), item.quantity);
            }

            // Sub-products of all items share one map, created on first use.
            if (item.subProducts != null) { // Sub Products
                for (TakeAwayCartItemsResponse.Item subItem : item.subProducts) {
                    if (cartEntity.cart.quantities.subProducts == null) cartEntity.cart.quantities.subProducts = new LinkedHashMap<>();
                    cartEntity.cart.quantities.subProducts.put(Long.toString(subItem.itemId), subItem.quantity);
                }
            }
        }
        // Custom
        if (mCustomFieldsEdits != null) {
            // Every custom field is sent, empty ones included, keyed by the id held in its tag.
            for (MaterialEditText edit : mCustomFieldsEdits) {
                Integer id = (Integer) edit.getTag();
                String value = edit.getText().toString();
                cartEntity.cart.customFields.put(id, value);
            }
        }
        return cartEntity;
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Requests one location fix, preferring the network provider over GPS. Needs fine or coarse
     * location permission; without either, nothing is requested. When neither provider is on, a
     * dialog offers the location settings screen, and returning from it runs this method again.
     */
    private void resolveCoordinates() {

        if (mLocationManager != null
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            // Try the network provider first, then GPS

            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // A null looper makes the callback run on the calling thread's looper; the result
                // reaches onLocationChanged above.
                mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder
                        .setTitle(getString(R.string.setting))
                        .setMessage(getString(R.string.now_gps_off_enable_it))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_CODE_GPS_SETTINGS);
                            }
                        })
                        .show();

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GPS_SETTINGS:
                // Rechecked whatever the result code, so a provider switched on in settings is
                // used and one still off shows the dialog again.
                resolveCoordinates();
                break;
            case REQUEST_CODE_AUTOCOMPLETE:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen address
                    Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                    // Fills only the text field; the street, city, country and coordinate
                    // arguments written by the location listener are not updated.
                    setNewAddress(place.getAddress().toString());

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    // The autocomplete failed
                    Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                    Log.e(TAG, "Error: Status = " + status.toString());
                }
                break;
            case ShowUserActivity.REQUEST_CODE:
                // Returned from the user login / profile screen
                checkUserToken();
                break;
        }
    }

    /**
     * Sets the visible address; ARG_ADDRESS is only taken from this field later in getCartEntity.
     */
    private void setNewAddress(String address) {
        mAddressView.setText(address);
    }

    /**
     * Rebuilds the custom field inputs from the custom_order_fields setting, clearing old ones
     * first so a reload does not duplicate them. Each field becomes an inflated edit text with its
     * title as hint and its id as tag; obligatory ids are collected for the validator. A missing
     * key raises a NullPointerException that is caught and logged, and rows added before it stay
     * in place.
     */
    private void initAndShowCustomFields() {
        linearLayoutCustomFields.removeAllViews();
        try {
            List<KeyValueSaveable> customFields = mSettings.get("custom_order_fields").getAsChildrenArray();
            if (customFields != null && customFields.size() > 0) {
                mCustomFieldsEdits = new ArrayList<>(customFields.size());
                mObligatoryOrderCustomFieldIds = new ArrayList<>();
                for (KeyValueSaveable field : customFields) {
                    HashMap<String, KeyValueSaveable> object = field.getAsChildrenObject();
                    Integer id = object.get("id").getAsInteger();
                    String title = object.get("title").getAsString();
                    boolean isObligatory = object.get("is_obligatory").getAsBoolean();
                    MaterialEditText editText = (MaterialEditText) mInflater.inflate(R.layout.fragment_gadget_take_away_cart_custom_field, linearLayoutCustomFields, false);
                    editText.setHint(title);
                    editText.setTag(id);
                    linearLayoutCustomFields.addView(editText);
                    mCustomFieldsEdits.add(editText);
                    if (isObligatory) mObligatoryOrderCustomFieldIds.add(id);
                }
            }
        } catch (NullPointerException exception) {
            TagLog.e(this, "No custom_order_fields from gadget");
        }
    }

    /**
     * Builds payment options from the payment_solutions aliases, naming each through the lookup
     * from onCreate. With exactly one option the spinner is hidden and that option's name is shown
     * as plain text; with more, the spinner stays visible.
     */
    private void initPaymentSolutions() {
        List<KeyValueSaveable> paymentArray = mSettings.get("payment_solutions").getAsChildrenArray();
        PaymentSolution[] payments = new PaymentSolution[paymentArray.size()];
        for (int i = 0; i < paymentArray.size(); i++) {
            KeyValueSaveable valueSaveable = paymentArray.get(i);
            PaymentSolution payment = new PaymentSolution();
            payment.alias = valueSaveable.getAsString();
            payment.name = mPaymentSolutionValueToName.get(payment.alias);
            payments[i] = payment;
        }

        ArrayAdapter<PaymentSolution> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, payments);
        mPaymentSolutionSpinner.setAdapter(adapter);
        if (payments.length == 1) {
            mPaymentSolutionSpinner.setVisibility(View.GONE);
            tvPaymentSolutionForOneItem.setText(payments[0].name);
            tvPaymentSolutionForOneItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When delivery types are enabled, fills the spinner from delivery_options with alias,
     * whole-number price and display name, and preselects the option whose alias is "delivery",
     * the last one if several match, or position 0 if none does. Otherwise hides the spinner and
     * its title.
     */
    private void initDeliveryTypes() {
        if (deliveryShow) {
            List<KeyValueSaveable> deliveryArray = mSettings.get("delivery_options").getAsChildrenArray();
            mDeliveryTypeValues = new DeliveryType[deliveryArray.size()];

            int deliveryTypeAddressPosition = 0;

            for (int i = 0; i < deliveryArray.size(); i++) {
                KeyValueSaveable valueSaveable = deliveryArray.get(i);
                HashMap<String, KeyValueSaveable> deliveryOption = valueSaveable.getAsChildrenObject();

                DeliveryType delivery = new DeliveryType();
                delivery.alias = deliveryOption.get("name").getAsString();
                delivery.price = deliveryOption.get("price").getAsInteger();
                delivery.name = mDeliveryValueToName.get(delivery.alias);

                mDeliveryTypeValues[i] = delivery;

                if ("delivery".equals(delivery.alias)) deliveryTypeAddressPosition = i;
            }
            ArrayAdapter<DeliveryType> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mDeliveryTypeValues);
            mDeliveryType.setAdapter(adapter);
            mDeliveryType.setSelection(deliveryTypeAddressPosition);
            mDeliveryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String deliveryType = mDeliveryTypeValues[position].alias;
                    int deliveryPrice = mDeliveryTypeValues[position].price;
                    mDeliveryPrice.setText(getString(R.string.take_away_delivery_price, deliveryPrice, mCurrency));
                    switch (deliveryType) {
                        case "pick_up":
                            mLocationLabel.setVisibility(View.GONE);
                            mLocationContainer.setVisibility(View.GONE);
                            break;
                        case "delivery":
                            mLocationLabel.setVisibility(View.VISIBLE);
                            mLocationContainer.setVisibility(View.VISIBLE);
                            break;
                    }
                    mCurrStringDelivery = deliveryType;
                    mCurrentDeliveryPrice = deliveryPrice;
                    // Calc total price with delivery
                    calcAndSetTotal();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mDeliveryType.setVisibility(View.GONE);
            textViewDeliveryTypeTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Proceeds only when every added validator passes. With a privacy policy the order is sent
     * only after the user accepts the non-cancelable dialog; Cancel leaves the form as it is.
     */
    private void processOrder() {
        MaterialEditTextMassValidator validator = initValidatorWithSelectedOptions();
        if (validator.validate()) {
            if(hasPrivacyPolicy)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(privacyPolicyText)
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.take_away_accept_privacy_police), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                placeOrder();
                            }
                        });
                builder.show();
            }
            else
            {
                placeOrder();
            }


        }
    }

    /**
     * The validators follow the current form state: the address when "delivery" is selected, the
     * text block when it is visible, and each custom field whose id is obligatory.
     */
    private MaterialEditTextMassValidator initValidatorWithSelectedOptions() {
        MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        if ("delivery".equals(mCurrStringDelivery))
            validator.add(mAddressView, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.take_away_error_address_is_mandatory)));
        if (editTextBlockText.getVisibility() == View.VISIBLE)
            validator.add(editTextBlockText, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.take_away_error_text_block_is_mandatory)));
        if (mCustomFieldsEdits != null) {
            for (MaterialEditText edit : mCustomFieldsEdits) {
                Integer id = (Integer) edit.getTag();
                // mObligatoryOrderCustomFieldIds is created in the same block as
                // mCustomFieldsEdits, so it is set whenever this loop runs.
                if (mObligatoryOrderCustomFieldIds.contains(id)) {
                    validator.add(edit, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty)));
                }
            }
        }
        return validator;
    }

    /**
     * Sends the cart update for this gadget; only the success path is overridden here, and it
     * moves on through checkUserToken.
     */
    private void placeOrder() {
        getSpiceManager().execute(new TakeAwayUpdateCartItemsRequest(getActivity(), getGadgetId(), getCartEntity()), new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
            @Override
            public void onRequestSuccess(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
                checkUserToken();
            }
        });
    }

    /**
     * Spinner entry: alias is sent to the server and matched in code, name is what the spinner
     * shows through toString, and price is the whole-number delivery cost.
     */
    private static class DeliveryType {
        String alias;
        String name;
        int price;

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Spinner entry: alias is stored under ARG_PAYMENT, name is shown through toString.
     */
    private static class PaymentSolution {
        String alias;
        String name;

        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public void startProgress() {
        super.startProgress();
        mButtonBar.setVisibility(View.GONE);
    }

    @Override
    public void stopProgress(boolean gotError) {
        super.stopProgress(gotError);
        mButtonBar.setVisibility(gotError ? View.GONE : View.VISIBLE);
    }
}
