/*
 * Shows one take-away product in detail and lets the user order it. initMainView draws stock and
 * pack size, price or priced sizes, discount, barcodes, photo, description and sub-product options
 * from the shared mTakeAwayGadgetItem. The option views it builds are kept in
 * mSubProductsViewsArrayList and the price spinner adapter, and getRequestEntity reads the user's
 * choices back from them when the add-to-cart request is sent. Pulling past the screen edge moves
 * to the previous or next product; neighbours are prefetched, linked both ways on the items and
 * swapped in by updateCurrentItem. Views are bound in onCreateView, so they exist before
 * onViewCreated starts loading and drawing.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayNextItemRequest;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.utils.ZoomImageViewerActivity;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.lannoren.appmakerstorenative.view.swipe_refresh_layout.BottomSwipeRefreshLayout;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Acts as the click listener for the quick add and remove buttons; the main add-to-cart button
 * gets its own listener because it also sends the selected options and size.
 */
public class TakeAwayItemFragment extends TakeAwayShoppingBaseFragment implements View.OnClickListener {
    public static final String TAG = TakeAwayItemFragment.class.getSimpleName();
    public static final String SHOW_PHOTO_ON_CATEGORY_DETAILS_PAGE = "show_photo_on_category_details_page";

    /**
     * Filled by initSubProductsView with one expandable section per sub-product group, and cleared
     * on every render.
     */
    private ViewGroup mSubProductsView;
    private CustomWebView mDescriptionView;
    private TextView mTitleView;
    private LinearLayout mStatusLayout;
    private TextView mStatusView;
    private TextView mCategoryView;
    private LinearLayout mCategoryContainer;
    private TextView mVendorViewValue;
    private LinearLayout mVendorLayout;
    private Button mAddToCartView;

    private ImageView mImageView;
    private Spinner mPriceSpinnerView;
    private TextView tvPrice;
    private TextView tvPriceLabel;
    private TextView tvPiecesInPack;
    private TextView tvForOnePiece;
    private TextView tvNotAvailableForOrder;
    private TextView tvRemainQuantity;
    private TextView tvRemainQuantityLabel;
    private TextView tvRemainItemsAlert;
    private TextView tvBarcode1;
    private TextView tvBarcode2;
    private TextView tvOldPrice;
    private TextView tvCurrency;
    private TextView tvDiscount;
    private LinearLayout llDiscount;
    private LinearLayout llPiecesInPack;
    private TextView mSubtitleView;
    private Button btnAddToCart;

    /**
     * Set only while the shown item has no flat price but has priced sizes; getRequestEntity uses
     * it to look up the id of the chosen size.
     */
    private PricesSpinnerAdapter mPriceSpinnerAdapter;

    private Button btnRemoveFromCart;

    private BottomSwipeRefreshLayout swipeRefreshLayout;


    /**
     * Holds one entry per rendered sub-product group, in group order. It is null for items whose
     * sub-product list is null, and it is reset before each render so selections from an earlier
     * item are never sent.
     */
    private ArrayList<SubProductsViews> mSubProductsViewsArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up once here, and initMainView only changes their text and
        // visibility, so drawing must not start before this method has run.
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_detail, container, false);
        mSubProductsView = (ViewGroup) view.findViewById(R.id.take_away_subproducts);
        mTitleView = (TextView) view.findViewById(android.R.id.text1);
        mStatusLayout = (LinearLayout) view.findViewById(R.id.take_away_status_layout);
        mStatusView = (TextView) view.findViewById(R.id.take_away_status_value);
        mCategoryView = (TextView) view.findViewById(R.id.take_away_category_value);
        mCategoryContainer = (LinearLayout) view.findViewById(R.id.take_away_category_container);
        mVendorLayout = (LinearLayout) view.findViewById(R.id.take_away_vendor_layout);
        mVendorViewValue = (TextView) view.findViewById(R.id.take_away_vendor_value);
        tvPrice = (TextView) view.findViewById(R.id.take_away_price);
        mPriceSpinnerView = (Spinner) view.findViewById(R.id.take_away_price_spinner);
        mDescriptionView = (CustomWebView) view.findViewById(android.R.id.text2);
        mImageView = (ImageView) view.findViewById(R.id.image);
        mAddToCartView = (Button) view.findViewById(R.id.take_away_add_cart);
        tvPriceLabel = (TextView) view.findViewById(R.id.text_view_price_label);
        mSubtitleView = (TextView) view.findViewById(R.id.text_view_subtitle);

        tvPiecesInPack = (TextView) view.findViewById(R.id.tvPiecesInPack);
        tvRemainItemsAlert = (TextView) view.findViewById(R.id.tvRemainItemsAlert);
        tvForOnePiece = (TextView) view.findViewById(R.id.tvForOnePiece);
        tvNotAvailableForOrder = (TextView) view.findViewById(R.id.tvNotAvailableForOrder);
        tvBarcode1 = (TextView) view.findViewById(R.id.tvBarcode1);
        tvBarcode2 = (TextView) view.findViewById(R.id.tvBarcode2);
        tvRemainQuantity = (TextView) view.findViewById(R.id.tvRemainQuantity);
        tvRemainQuantityLabel = (TextView) view.findViewById(R.id.tvRemainQuantityLabel);
        llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
        llPiecesInPack = (LinearLayout) view.findViewById(R.id.llPiecesInPack);
        tvOldPrice = (TextView) view.findViewById(R.id.take_away_initial_price);
        tvCurrency = (TextView) view.findViewById(R.id.take_away_currency);

        tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);

        btnRemoveFromCart = (Button) view.findViewById(R.id.btnRemoveFromCart);
        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        swipeRefreshLayout = (BottomSwipeRefreshLayout) view.findViewById(R.id.bottomSwipeRefreshLayout);

        // The full add-to-cart flow runs from this button and sends the chosen options and size;
        // the two smaller buttons go through onClick instead.
        mAddToCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemToCart(view);
            }
        });

        btnRemoveFromCart.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);

        return view;
    }

    @Override
    protected int getBottomBarSelectionResId() {
        // Marks the products entry as the selected one in the bottom bar.
        return R.id.btnProducts;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws or refetches the current item first; adjustSwipeRefreshLayout then starts
        // prefetching the neighbours of that same mTakeAwayGadgetItem.
        checkArguments();
        adjustSwipeRefreshLayout();
    }

    /**
     * Does nothing without arguments or without a current item. An item opened from search is
     * refetched in full by id through updateItem and drawn when that request returns; any other
     * item is drawn straight away from what is already held.
     */
    private void checkArguments() {
        if (getArguments() != null) {
            boolean fromSearch = getArguments().getBoolean("arg_opened_from_search", false);
            if (mTakeAwayGadgetItem != null) {
                if (fromSearch) {
                    updateItem(mTakeAwayGadgetItem.getId());
                } else {
                    initMainView(mTakeAwayGadgetItem);
                }
            }
        }
    }

    /**
     * Links the two items both ways so a later swipe back finds its target without a request. With
     * next true, currentItem's next becomes neighborItem and neighborItem's prev becomes
     * currentItem; with next false the roles flip.
     */
    private void setCachedItem(DataStore.TakeAwayGadgetItem currentItem, DataStore.TakeAwayGadgetItem neighborItem, boolean next) {
        if (next) {
            neighborItem.setPrevItem(currentItem);
            currentItem.setNextItem(neighborItem);
        } else {
            neighborItem.setNextItem(currentItem);
            currentItem.setPrevItem(neighborItem);
        }
    }

    /**
     * Prefetches whichever neighbours of the current item are not linked yet, with update false so
     * the result is only stored and the screen stays as it is. It runs again after every move, and
     * because the item just left is already linked to the new one, only the far side is fetched.
     */
    private void startCaching() {
        if (mTakeAwayGadgetItem != null) {
            if (mTakeAwayGadgetItem.getPrevItem() == null) {
                fetchNeighborItem(mTakeAwayGadgetItem, false, false);
            }
            if (mTakeAwayGadgetItem.getNextItem() == null) {
                fetchNeighborItem(mTakeAwayGadgetItem, true, false);
            }
        }
    }

    /**
     * Follows the link in the swipe direction; callers must make sure mTakeAwayGadgetItem is not
     * null first.
     */
    private DataStore.TakeAwayGadgetItem getCachedItem(boolean next) {
        return next ? mTakeAwayGadgetItem.getNextItem() : mTakeAwayGadgetItem.getPrevItem();
    }

    /**
     * The refresh gesture carries a direction, and next true moves forward. A linked neighbour is
     * shown at once; otherwise it is fetched with update true and shown when it arrives. With no
     * current item the spinner is simply stopped.
     */
    private void adjustSwipeRefreshLayout() {
        startCaching();
        swipeRefreshLayout.setOnRefreshListener(new BottomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean next) {
                if (mTakeAwayGadgetItem == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                DataStore.TakeAwayGadgetItem item = getCachedItem(next);
                if (item != null) {
                    updateCurrentItem(item);
                } else {
                    fetchNeighborItem(mTakeAwayGadgetItem, next, true);
                }
            }
        });
        // The refresh spinner cycles between the app's primary and secondary background colours.
        AppContentSettings settings = AppContentSettings.getInstance();
        swipeRefreshLayout.setColorSchemeColors(settings.getBackgroundColor(), settings.getSecondaryBackgroundColor());
    }

    /**
     * Asks the server for the item next to item in the given direction. On success the two items
     * are always linked, and only when update is true does the neighbour also become the shown
     * item. A failure stops the refresh spinner, which has no visible effect when the call was
     * only a prefetch.
     */
    private void fetchNeighborItem(final DataStore.TakeAwayGadgetItem item, final boolean next, final boolean update) {
        getSpiceManager().execute(new TakeAwayNextItemRequest(getActivity(), getGadgetId(), item.getId(), next), new RequestListener<DataStore.TakeAwayGadgetItem>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRequestSuccess(DataStore.TakeAwayGadgetItem neighborItem) {
                if (update) {
                    setCachedItem(item, neighborItem, next);
                    updateCurrentItem(neighborItem);
                } else {
                    setCachedItem(item, neighborItem, next);
                }
            }
        });
    }

    /**
     * The new item inherits the root of the item it replaces, so the category picker keeps opening
     * from the same root after a swipe. Once the item is drawn and the title set, its own
     * neighbours are prefetched.
     */
    private void updateCurrentItem(DataStore.TakeAwayGadgetItem item) {
        swipeRefreshLayout.setRefreshing(false);
        if (mTakeAwayGadgetItem != null) {
            item.setRootItem(mTakeAwayGadgetItem.getRootItem());
        }
        mTakeAwayGadgetItem = item;
        initMainView(item);
        setActionBarTitle();
        startCaching();
    }


    /**
     * Runs only with a network connection and a spice manager; otherwise the tap does nothing. The
     * request allows one retry after 2500 ms with a backoff multiplier of 1.
     */
    private void addItemToCart(final View view) {
        if (CheckInternetConnection.isConnect(getActivity())) {
            TakeAwayAddToCartRequest request = new TakeAwayAddToCartRequest(getActivity(), getGadgetId(), getRequestEntity());
            request.setRetryPolicy(new DefaultRetryPolicy(1, 2500, 1.0F));

            AppSpiceManager spiceManager = getSpiceManager();
            if (spiceManager != null) {
                spiceManager.execute(request, new BaseErrorRequestListener<TakeAwayAddToCartResponse>(getActivity()) {
                    @Override
                    public void onRequestFailure(int status, ErrorResponse error) {
                        // The server's error message is shown in a snackbar anchored to the view
                        // passed in.
                        Snackbar.make(view, error.error.message, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse response) {
                        if (response != null) {
                            // The badge takes the cart total from the response whether or not
                            // anything was added.
                            setBadgeCount(response.itemsCount);
                            // When the response reports fewer than one item added, a not-available
                            // toast replaces the success snackbar; that snackbar's action opens
                            // the cart.
                            if (response.itemsAdded < 1) {
                                Toaster.showLong(getActivity(), getString(R.string.take_away_such_quantity_is_not_available));
                            } else {
                                Snackbar.make(view, R.string.take_away_add_to_cart_success, Snackbar.LENGTH_LONG).setAction(R.string.take_away_view_cart, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openCart();
                                    }
                                }).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * tvBadgeCount comes from the base class and may be null. Once a count is known the badge is
     * made visible, even when the count is zero.
     */
    private void setBadgeCount(int count) {
        if (tvBadgeCount != null) {
            tvBadgeCount.setVisibility(View.VISIBLE);
            tvBadgeCount.setText(String.valueOf(count));
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hooks the action-bar category picker to mOnCategoryClickListener each time the menu is
        // built.
        adjustCategoryPicker(mOnCategoryClickListener);
    }

    /**
     * In return-to-root mode a tap goes back to the top level. Otherwise the chooser opens from
     * the current item's root, which updateCurrentItem and processCategoryChooserResult carry
     * forward.
     */
    private View.OnClickListener mOnCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCategoryPickerModeReturnToRoot) {
                openRootLevel();
            } else {
                openCategoryChooser(mTakeAwayGadgetItem.getRootItem());
            }
        }
    };

    @Override
    protected void processCategoryChooserResult(DataStore.TakeAwayGadgetItem item) {
        // A category that holds products is resolved to its first product by loading page 1 of its
        // items, while a category with no products is opened as it is. The loading indicator is
        // turned off on both outcomes of the request.
        if (item.getProductsCount() > 0) {
            setLoadingEnabled(true);
            getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(), item.getId(), 1), new RequestListener<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    setLoadingEnabled(false);
                }

                @Override
                public void onRequestSuccess(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper takeAwayGadgetItemsWrapper) {
                    setLoadingEnabled(false);
                    if (takeAwayGadgetItemsWrapper != null && takeAwayGadgetItemsWrapper.items != null && !takeAwayGadgetItemsWrapper.items.isEmpty()) {
                        DataStore.TakeAwayGadgetItem item = takeAwayGadgetItemsWrapper.items.get(0);
                        // The first product opens only while a current item exists to pass its
                        // root on; a missing or empty list leaves the screen as it is.
                        if (mTakeAwayGadgetItem != null) {
                            item.setRootItem(mTakeAwayGadgetItem.getRootItem());
                            openChildFragment(item);
                        }
                    }
                }
            });
        } else {
            openChildFragment(item);
        }
    }

    /**
     * Pops the top back-stack entry before loading item, so the new screen is not added on top of
     * that entry.
     */
    private void openChildFragment(DataStore.TakeAwayGadgetItem item) {
        getFragmentManager().popBackStack();
        loadChildFragment(item, true);
    }

    /**
     * Sub-product and spinner state are cleared before anything else so getRequestEntity never
     * reads selections from a previous item. They are rebuilt below only when the new item needs
     * them.
     */
    private void initMainView(DataStore.TakeAwayGadgetItem item) {
        mSubProductsViewsArrayList = null;
        mSubProductsView.removeAllViews();
        mPriceSpinnerAdapter = null;
        if (item != null) {
            int remainQuantity = item.getRemainingQuantity();
            int pieceInPack = item.getQuantityInPack();
            int remainAlert = item.getRemainingQuantityAlert();
            boolean remainNotLimited = item.isRemainingQuantityNotLimited();
            // All three cart buttons start out visible. The stock check and the price check below
            // may hide them again, and the later rule wins.
            mAddToCartView.setVisibility(View.VISIBLE);
            btnAddToCart.setVisibility(View.VISIBLE);
            btnRemoveFromCart.setVisibility(View.VISIBLE);
            // The low-stock alert appears only for limited stock from 1 up to one below the alert
            // threshold. For example, remaining 3 with alert 5 shows it, while remaining 5 or 0
            // does not.
            if (!remainNotLimited && remainQuantity < remainAlert && remainQuantity > 0) {
                tvRemainItemsAlert.setText(String.format(getString(R.string.take_away_remain_items_alert), remainQuantity));
                tvRemainItemsAlert.setVisibility(View.VISIBLE);
            } else {
                tvRemainItemsAlert.setVisibility(View.GONE);
            }

            if (remainNotLimited){
                tvRemainQuantityLabel.setVisibility(View.GONE);
                tvRemainQuantity.setVisibility(View.GONE);
            } else {
                tvRemainQuantityLabel.setVisibility(View.VISIBLE);
                tvRemainQuantity.setVisibility(View.VISIBLE);
                tvRemainQuantity.setText(String.valueOf(remainQuantity));
            }



            // tvForOnePiece is shown here together with the pack size, but the price block below
            // sets it again, so its final visibility follows whether a flat price is set.
            if (pieceInPack > 0) {
                tvPiecesInPack.setText(String.format(getString(R.string.take_away_pieces_in_pack), pieceInPack));
                llPiecesInPack.setVisibility(View.VISIBLE);
                tvForOnePiece.setVisibility(View.VISIBLE);
            } else {
                llPiecesInPack.setVisibility(View.GONE);
                tvForOnePiece.setVisibility(View.GONE);
            }
            // Limited stock of exactly zero hides every cart button, shows the not-available label
            // and shows a toast. Unlimited stock skips this check.
            if (!remainNotLimited && remainQuantity == 0) {
                mAddToCartView.setVisibility(View.GONE);
                btnAddToCart.setVisibility(View.GONE);
                btnRemoveFromCart.setVisibility(View.GONE);
                tvNotAvailableForOrder.setVisibility(View.VISIBLE);
                Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
            } else {
                tvNotAvailableForOrder.setVisibility(View.GONE);
            }

            String category;
            String vendor;
            String description;
            String title = item.getName();
            String subtitle = item.getSubtitle();
            if (!TextUtils.isEmpty(subtitle)) {
                mSubtitleView.setVisibility(View.VISIBLE);
                mSubtitleView.setText(subtitle);
            } else {
                mSubtitleView.setVisibility(View.GONE);
            }

            String barcode1 = item.getBarcode1();
            String barcode2 = item.getBarcode2();
            if (!TextUtils.isEmpty(barcode1)) {
                tvBarcode1.setVisibility(View.VISIBLE);
                tvBarcode1.setText(barcode1);
            } else {
                tvBarcode1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(barcode2)) {
                tvBarcode2.setVisibility(View.VISIBLE);
                // The second barcode is shown in parentheses after the first.
                tvBarcode2.setText("(" + barcode2 + ")");
            } else {
                tvBarcode2.setVisibility(View.GONE);
            }

            ActionBarUtils.setTitle(getActivity(), title);
            DataStore.TakeAwayGadgetItem.TakeAwayStatus status = item.getStatus();
            // The status, category and vendor rows each hide entirely when their text is null or
            // empty.
            if (status == null || TextUtils.isEmpty(status.getName())) {
                mStatusLayout.setVisibility(View.GONE);
            } else {
                mStatusLayout.setVisibility(View.VISIBLE);
                mStatusView.setText(status.getName());
            }

            category = item.getCategoryName();
            if (TextUtils.isEmpty(category)) {
                mCategoryContainer.setVisibility(View.GONE);
            } else {
                mCategoryContainer.setVisibility(View.VISIBLE);
                mCategoryView.setText(category);
            }

            vendor = item.getVendor();
            if (!TextUtils.isEmpty(vendor)) {
                mVendorLayout.setVisibility(View.VISIBLE);
                mVendorViewValue.setText(vendor);
            } else {
                mVendorLayout.setVisibility(View.GONE);
            }

            description = item.getDescription();
            mTitleView.setText(title);
            // Only null hides the description; an empty string is still loaded into the web view.
            if (description != null) {
                mDescriptionView.setVisibility(View.VISIBLE);
                mDescriptionView.loadData(description);
            } else {
                mDescriptionView.setVisibility(View.GONE);
            }

            // The original-size photo is loaded as a bitmap through LogoTransformation, and a tap
            // opens the same URL in the zoom viewer.
            if (item.getPhoto() != null && !TextUtils.isEmpty(item.getPhoto().getOriginal())) {
                mImageView.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(item.getPhoto().getOriginal())
                        .asBitmap()
                        .transform(new LogoTransformation(getActivity()))
                        .into(mImageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZoomImageViewerActivity.start(getActivity(), item.getPhoto().getOriginal());
                    }
                });
            } else {
                mImageView.setVisibility(View.GONE);
            }


            float discount = item.getDiscount();
            float initialPrice = item.getInitialPrice();
            // A positive discount shows the percentage, strikes through the initial price and
            // turns the current price red. Otherwise the old price text is cleared and the price
            // goes back to black.
            if (discount > 0) {
                llDiscount.setVisibility(View.VISIBLE);
                // Concatenating the float gives text such as "20.0%".
                tvDiscount.setText(discount + "%");
                tvOldPrice.setText(String.valueOf(initialPrice));
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setTextColor(Color.RED);
            } else {
                llDiscount.setVisibility(View.GONE);
                tvPrice.setTextColor(Color.BLACK);
                tvOldPrice.setText(null);
            }
            // The spinner is hidden first and only brought back when the item has no flat price
            // but has priced sizes.
            mPriceSpinnerView.setVisibility(View.GONE);
            float price = item.getPrice();
            // A flat price above zero is shown with the currency. With no flat price the price
            // labels hide, and either the priced-size spinner takes over or, when there are no
            // sizes either, all cart buttons are hidden.
            if (price > 0) {
                tvPrice.setText(String.valueOf(price));
                tvCurrency.setText(String.valueOf(mCurrency));
                tvPrice.setVisibility(View.VISIBLE);
                tvForOnePiece.setVisibility(View.VISIBLE);
                tvPriceLabel.setVisibility(View.VISIBLE);
                tvOldPrice.setVisibility(View.VISIBLE);
                tvCurrency.setVisibility(View.VISIBLE);
            } else {
                tvPrice.setVisibility(View.GONE);
                tvForOnePiece.setVisibility(View.GONE);
                tvPriceLabel.setVisibility(View.GONE);
                tvOldPrice.setVisibility(View.GONE);
                tvCurrency.setVisibility(View.GONE);
                if (item.getPricedSizes() != null && !item.getPricedSizes().isEmpty()) {
                    mPriceSpinnerView.setVisibility(View.VISIBLE);
                    initPriceView(item.getPricedSizes());
                } else {
                    mAddToCartView.setVisibility(View.GONE);
                    btnAddToCart.setVisibility(View.GONE);
                    btnRemoveFromCart.setVisibility(View.GONE);
                }
            }
            // Sub-product groups are built only when the list is not null; an empty list leaves an
            // empty mSubProductsViewsArrayList.
            if (item.getSubproducts() != null) {
                initSubProductsView(item.getSubproducts());
            }

        }
    }

    /**
     * Sends a quick add or remove for the product id alone, without options or size.
     */
    public void onAddRemoveItemClicked(long productId, boolean isAdded) {
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), getGadgetId(), productId, isAdded), new BaseErrorRequestListener<TakeAwayAddToCartResponse>(getActivity()) {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        super.onRequestFailure(spiceException);
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddRemoveCartResponse) {
                        // isAdded() here is the fragment's attached check, not the parameter; it
                        // keeps a late response from touching the badge after the fragment is
                        // detached.
                        if (isAdded() && tvBadgeCount != null && takeAwayAddRemoveCartResponse != null) {
                            tvBadgeCount.setVisibility(View.VISIBLE);
                            tvBadgeCount.setText(String.valueOf(takeAwayAddRemoveCartResponse.itemsCount));
                        }
                    }
                }
        );
    }

    /**
     * Spinner adapter over the item's priced sizes; each row shows the size name, its price with
     * two decimals and the currency.
     */
    class PricesSpinnerAdapter extends BaseAdapter {
        private List<DataStore.TakeAwayPrice> data;

        public PricesSpinnerAdapter(List<DataStore.TakeAwayPrice> dataList) {
            data = dataList;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DataStore.TakeAwayPrice getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used by this adapter; getRequestEntity reads the selected position
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, null, false);
            DataStore.TakeAwayPrice priceItem = getItem(position);
            TextView tvTitle = (TextView) rowView.findViewById(android.R.id.text1);

            StringBuilder priceText = new StringBuilder();
            priceText.append(priceItem.name)
                    .append(" ")
                    .append(String.format("%.2f", priceItem.price))
                    .append(" ")
                    .append(mCurrency);

            // With a discount on the item, the pre-discount price is worked back from the size
            // price. For example, price 8.00 at a discount of 20 gives 8 * 100 / (100 - 20) =
            // 10.00.
            if (mTakeAwayGadgetItem != null && mTakeAwayGadgetItem.getDiscount() > 0) {
                priceText.append(" (")
                        .append(getString(R.string.take_away_initial_price))
                        .append(" ");
                float initialPrice = (priceItem.price * 100) / (100 - mTakeAwayGadgetItem.getDiscount());
                priceText.append(String.format("%.2f", initialPrice))
                        .append(" ")
                        .append(mCurrency)
                        .append(")");
            }
            tvTitle.setText(priceText.toString());
            return rowView;
        }
    }


    /**
     * Builds one expandable section per sub-product group. A limited group becomes a RadioGroup,
     * so only one child can be chosen, and is stored with type 1; any other group becomes
     * independent checkboxes stored with type 0.
     */
    private void initSubProductsView(List<DataStore.TakeAwaySubProduct> items) {
        mSubProductsViewsArrayList = new ArrayList<>();
        mSubProductsView.removeAllViews();
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.default_margin);
        for (DataStore.TakeAwaySubProduct item : items) {
            ExpandableLayout expandableLayout = (ExpandableLayout) View.inflate(getActivity(), R.layout.fragment_gadget_take_away_detail_expanded_layout, null);
            expandableLayout.setPadding(0, paddingTop, 0, 0);

            TextView tvTitle = (TextView) expandableLayout.getHeaderLayout().findViewById(R.id.header_text);
            tvTitle.setText(item.name);

            LinearLayout llChildrenItems = (LinearLayout) expandableLayout.getContentLayout().findViewById(R.id.content_layout);
            if (item.limited) {
                RadioGroup radioGroup = new RadioGroup(getActivity());

                for (DataStore.TakeAwayPrice childItem : item.children) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setText(childItem.name + " - " + String.format("%.2f", childItem.price) + " " + mCurrency);
                    // Each button's view id is the child's id cast to int, which is how
                    // getRequestEntity turns a selection back into a sub-product id.
                    radioButton.setId((int) childItem.id);
                    radioGroup.addView(radioButton);
                }
                llChildrenItems.addView(radioGroup);
                SubProductsViews subProductsViews = new SubProductsViews(1, radioGroup);
                mSubProductsViewsArrayList.add(subProductsViews);
            } else {
                ArrayList<CheckBox> checkBoxArrayList = new ArrayList<>();
                for (DataStore.TakeAwayPrice childItem : item.children) {
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setText(childItem.name + " - " + String.format("%.2f", childItem.price) + " " + mCurrency);
                    checkBox.setId((int) childItem.id);
                    checkBoxArrayList.add(checkBox);
                    llChildrenItems.addView(checkBox);
                }
                SubProductsViews subProductsViews = new SubProductsViews(0, checkBoxArrayList);
                mSubProductsViewsArrayList.add(subProductsViews);
            }
            // showSubProducts decides whether the sections start expanded.
            if (showSubProducts) {
                expandableLayout.show();
            }
            mSubProductsView.addView(expandableLayout);
        }
    }

    /**
     * The adapter is kept in a field so getRequestEntity can map the spinner's selected position
     * back to a size.
     */
    private void initPriceView(List<DataStore.TakeAwayPrice> items) {
        mPriceSpinnerAdapter = new PricesSpinnerAdapter(items);
        mPriceSpinnerView.setAdapter(mPriceSpinnerAdapter);
    }


    /**
     * Collects the add-to-cart payload from the views built by initMainView. Sub-product ids come
     * from the checked button of each radio group, skipping groups with no choice, and from every
     * checked checkbox. The size id comes from the spinner's selected position and the product id
     * from the current item. Quantity is always 1.
     */
    private TakeAwayAddToCartEntity getRequestEntity() {
        TakeAwayAddToCartEntity entity = new TakeAwayAddToCartEntity();
        TakeAwayAddToCartEntity.Item item = entity.item;
        item.subProductIds = new ArrayList<>();

        if (mSubProductsViewsArrayList != null) {
            for (SubProductsViews element : mSubProductsViewsArrayList) {
                if (element.getIsLimited() == 1) {
                    RadioGroup group = element.getRadioGroup();
                    int checkedId = group.getCheckedRadioButtonId();
                    // -1 is the value RadioGroup returns when no button is checked.
                    if (checkedId != -1) {
                        item.subProductIds.add(checkedId);
                    }
                } else {
                    ArrayList<CheckBox> checkBoxArrayList = element.getCheckBoxArrayList();
                    for (CheckBox checkBox : checkBoxArrayList) {
                        if (checkBox.isChecked()) {
                            item.subProductIds.add(checkBox.getId());
                        }
                    }
                }

            }
        }

        if (mPriceSpinnerAdapter != null) {
            // mPriceSpinnerAdapter is set only when the spinner was given the priced sizes, so the
            // selected position indexes that same list.
            item.pricedSizeId = mPriceSpinnerAdapter.getItem(mPriceSpinnerView.getSelectedItemPosition()).id;
        }

        if (mTakeAwayGadgetItem != null) {
            item.productId = mTakeAwayGadgetItem.getId();
        }

        item.quantity = 1;

        return entity;
    }

    /**
     * This screen does not use the cart items fetched by the base class; its badge follows the add
     * and remove responses instead.
     */
    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse response) {

    }

    @Override
    public void onClick(View view) {
        // Both quick buttons need the current item's id, so taps are ignored while there is no
        // current item.
        if (mTakeAwayGadgetItem != null) {
            switch (view.getId()) {
                case R.id.btnRemoveFromCart:
                    onAddRemoveItemClicked(mTakeAwayGadgetItem.getId(), false);
                    break;
                case R.id.btnAddToCart:
                    onAddRemoveItemClicked(mTakeAwayGadgetItem.getId(), true);
                    break;
            }
        }
    }

    /**
     * Holds the views of one sub-product group. isLimited is 1 for a radio group and 0 for
     * checkboxes; only the field that matches the constructor used is set, and the other stays
     * null.
     */
    protected class SubProductsViews {

        //0 - Checkboxes, 1 - RadioGroup
        private int isLimited;
        private RadioGroup radioGroup;
        private ArrayList<CheckBox> checkBoxArrayList;

        private SubProductsViews(int isLimited, RadioGroup radioGroup) {
            this.isLimited = isLimited;
            this.radioGroup = radioGroup;
        }

        private SubProductsViews(int isLimited, ArrayList<CheckBox> checkBoxArrayList) {
            this.isLimited = isLimited;
            this.checkBoxArrayList = checkBoxArrayList;
        }

        /**
         * getRequestEntity branches on this value to know which of the two getters returns a
         * non-null value.
         */
        public int getIsLimited() {
            return isLimited;
        }

        public RadioGroup getRadioGroup() {
            return radioGroup;
        }

        public ArrayList<CheckBox> getCheckBoxArrayList() {
            return checkBoxArrayList;
        }
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public Uri getContentUri() {
        // Points the base class at the provider's take_away_price_view content URI.
        return AppProvider.contentUriNoNotify("take_away_price_view");
    }

    /**
     * Loads the full item by id with the loading indicator on. On success it makes that item the
     * current one and draws it; on failure it only turns the indicator off and leaves the screen
     * as it was.
     */
    private void updateItem(long itemId) {
        setLoadingEnabled(true);
        getSpiceManager().execute(new TakeAwayGadgetItemRequest(getActivity(), getGadgetId(), itemId), new RequestListener<DataStore.TakeAwayGadgetItem>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                setLoadingEnabled(false);
            }

            @Override
            public void onRequestSuccess(DataStore.TakeAwayGadgetItem takeAwayGadgetItem) {
                setLoadingEnabled(false);
                mTakeAwayGadgetItem = takeAwayGadgetItem;
                initMainView(mTakeAwayGadgetItem);
            }
        });
    }
}
