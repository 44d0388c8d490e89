/*
 * Shows a take-away cart and keeps its total up to date. Once a settings loader supplies the
 * currency code, it sends a cart request through the spice manager and builds one row per item
 * into a container, with nested rows for sub-products. Quantity edits and delete buttons change
 * the shared response model in place and then recompute the total. mInsertPosition counts the
 * top-level rows at the head of the container so they can be cleared or removed without touching
 * other views. The continue button passes the response on to an order details screen.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRemoveItemFromCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.view.QuantityPicker;
import com.bumptech.glide.Glide;

import java.util.List;

public class TakeAwayCartFragment extends TakeAwayBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    public static final String TAG = "TakeAwayCartFragment";
    static final String GADGET_ID = "gadget_id";
    public static final String ARG_SESSION_ID = "session_id";
    public static final String ARG_PROOF_OF_PAYMENT = "proof_of_payment";
    /**
     * Loader id for this gadget's key-value settings; onCreateLoader and onLoadFinished both
     * switch on it.
     */
    private static final int LOADER_SETTINGS = 1;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    /**
     * Number of top-level product rows at the start of mContainer. Each new top-level row is
     * inserted at this index, so rows keep response order ahead of any views the layout already
     * holds there.
     */
    private int mInsertPosition;
    /**
     * The last non-empty cart response. Rows, quantity watchers and delete listeners change its
     * items in place, and calcAndSetTotal reads from it.
     */
    private TakeAwayCartItemsResponse mTakeAwayCartItemsResponse;
    private TextView mTaxView;
    private TextView mTotalView;
    /**
     * Bottom bar holding the continue button; startProgress and an empty stopProgress hide it.
     */
    private ViewGroup mButtonBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept so initAndAddProduct can inflate rows outside onCreateView.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gadget_take_away_cart, container, false);
        // A freshly inflated container has no product rows yet, so the count starts again at zero.
        mInsertPosition = 0;
        mTaxView = (TextView) root.findViewById(R.id.take_away_tax);
        mTotalView = (TextView) root.findViewById(R.id.take_away_total);
        mContainer = (ViewGroup) root.findViewById(R.id.container);
        mButtonBar = (ViewGroup) root.findViewById(R.id.llBottomContainer);
        // The fragment itself is the listener; onClick handles only this id.
        root.findViewById(R.id.button_continue).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart request only starts once the settings loader delivers the currency.
        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.take_away_cart);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Sends the cart request and then shows progress. A success with at least one item replaces
     * the earlier rows, builds each item and computes the total. A null response, null item list
     * or empty list ends in the empty state instead.
     */
    public void initAndStartRequest() {
        getSpiceManager().execute(new TakeAwayShowCartItemsRequest(getActivity(), getGadgetId()),
                new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        // The callback can arrive after the view is gone; then nothing is shown
                        // and progress is left as is.
                        if (getView() != null) {
                            Snackbar.make(getView(), errorResponse.error.message, Snackbar.LENGTH_LONG).show();
                            stopProgress(true);
                        }
                    }

                    public void onRequestSuccess(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
                        if (takeAwayCartItemsResponse != null && takeAwayCartItemsResponse.items != null &&
                                takeAwayCartItemsResponse.items.size() > 0) {
                            mTakeAwayCartItemsResponse = takeAwayCartItemsResponse;
                            // Removes rows from an earlier response first, so a repeated request
                            // does not duplicate them.
                            clearContainer();
                            for (TakeAwayCartItemsResponse.Item item : takeAwayCartItemsResponse.items) {
                                // The owning list is passed so a delete listener can remove the
                                // item from that same list.
                                initAndAddProduct(takeAwayCartItemsResponse.items, item, mContainer, false);
                            }
                            calcAndSetTotal();
                            stopProgress(false);
                        } else {
                            stopProgress(true);
                        }
                    }
                });
        // Progress starts after the request is queued, and the button bar stays hidden until
        // stopProgress runs.
        startProgress();
    }

    /**
     * Left empty because this screen fetches the cart with its own request in initAndStartRequest.
     */
    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse response) {
    }

    /**
     * Each item adds price times quantity times pack size. Each sub-product adds only its own
     * price times quantity, not scaled by the parent's quantity. Example: price 2.50, quantity 3,
     * pack of 2 gives 15.00; a sub-product at 1.00 times 2 brings it to 17.00. Tax is then added
     * if it is not included, and the after-tax figure is displayed and returned.
     */
    private float calcAndSetTotal() {
        float total = 0;
        if (mTakeAwayCartItemsResponse == null) {
            return total;
        }
        List<TakeAwayCartItemsResponse.Item> items = mTakeAwayCartItemsResponse.items;
        float taxPercent = mTakeAwayCartItemsResponse.taxPercent;
        boolean addTax = !mTakeAwayCartItemsResponse.taxIsIncluded;
        for (TakeAwayCartItemsResponse.Item item : items) {
            // A missing product, or a pack size of 0 or 1, counts as a single piece.
            int quantityInPack = 1;
            if (item.product != null && item.product.getQuantityInPack()>1){
                quantityInPack = item.product.getQuantityInPack();
            }
            total = total + item.price * item.quantity * quantityInPack;
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item subItem : item.subProducts) {
                    total = total + subItem.price * subItem.quantity;
                }
            }
        }
        // The tax line is only ever made visible here, never hidden again. When the tax is
        // included, the shown net is the total divided by one plus the rate. Example: 27.50 at 10%
        // shows 25.00.
        if (taxPercent > 0) {
            boolean taxIsIncluded = mTakeAwayCartItemsResponse.taxIsIncluded;
            mTaxView.setVisibility(View.VISIBLE);
            String taxTitle = mTakeAwayCartItemsResponse.taxTitle;
            float priceWithoutTax = taxIsIncluded ? total / (1 + taxPercent / 100) : total;
            // The format string gets the net price, the currency code and the rate.
            String tax = getString(R.string.take_away_tax, priceWithoutTax, mCurrency, taxPercent);
            // Without a custom tax title, a generic title wraps the tax text; otherwise the custom
            // title is combined with it.
            if (TextUtils.isEmpty(taxTitle)) {
                taxTitle = getString(R.string.take_away_tax_title, tax);
            } else {
                taxTitle = getString(R.string.take_away_tax_title_with_text, taxTitle, tax);
            }
            mTaxView.setText(taxTitle);
        }
        // Tax on top of the sum: 17.00 at 10% becomes 17.00 + 1.70 = 18.70.
        if (addTax) {
            total = total + (taxPercent / 100) * total;
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        String totalText = String.format("%.2f", total);
        totalText = getString(R.string.take_away_total, totalText) + " " + mCurrency;
        mTotalView.setText(totalText);
        return total;
    }

    @Override
    protected int getBottomBarSelectionResId() {
        return R.id.btnCart;
    }

    @Override
    public void startProgress() {
        super.startProgress();
        mButtonBar.setVisibility(View.GONE);
    }

    @Override
    public void stopProgress(boolean empty) {
        super.stopProgress(empty);
        mButtonBar.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_continue: {
                Bundle data = getArguments();
                data.putParcelable("take_away_cart_items_response", mTakeAwayCartItemsResponse);
                Intent intent = GadgetActivity.getStartIntent(getActivity(), TakeAwayCartOrderDetailsFragment.class.getName(), data);
                startActivity(intent);
                getActivity().finish();
                break;
            }
        }
    }

    /**
     * Inflates a product or sub-product row, fills it, wires up its quantity watcher and delete
     * button, inserts it, then recurses into sub-products with isSubProduct set. Top-level rows go
     * in at mInsertPosition, which is then incremented. Sub-product rows go in at index 0 of the
     * row's inner container, or of the given container if the row has none. So sub-products A then
     * B end up shown as B above A.
     */
    private void initAndAddProduct(List<TakeAwayCartItemsResponse.Item> items,
                                   TakeAwayCartItemsResponse.Item item, ViewGroup container,
                                   boolean isSubProduct) {

        View containerSubProduct = mInflater.inflate(isSubProduct ?
                        R.layout.fragment_gadget_take_away_cart_sub_product :
                        R.layout.fragment_gadget_take_away_cart_product,
                container, false);

        TextView tvName = (TextView) containerSubProduct.findViewById(R.id.take_away_name);
        TextView price = (TextView) containerSubProduct.findViewById(R.id.take_away_price);
        TextView size = (TextView) containerSubProduct.findViewById(R.id.take_away_product_size);
        final QuantityPicker productQuantity = (QuantityPicker) containerSubProduct.findViewById(R.id.take_away_quantity);
        TextView tvPiecesInPack = (TextView) containerSubProduct.findViewById(R.id.tvPiecesInPack);
        // The pack label appears only for a pack size above 1, the same rule calcAndSetTotal uses
        // for its multiplier.
        if (item.product != null && item.product.getQuantityInPack()>1){
            String piecesInPack = "x" + String.format(getString(R.string.take_away_pieces_in_pack), item.product.getQuantityInPack());
            tvPiecesInPack.setText(piecesInPack);
            tvPiecesInPack.setVisibility(View.VISIBLE);
        }
        // A zero quantity is changed to 1 in the model itself, so the total counts such an item
        // once.
        item.quantity = item.quantity == 0 ? 1 : item.quantity;
        if (item.size != null) {
            size.setVisibility(View.VISIBLE);
            size.setText(getString(R.string.take_away_size, item.size.name));
        }
        // Sub-product rows show price and currency in one view; top-level rows use a separate
        // currency view.
        if (isSubProduct) {
            price.setText(String.format("%.2f", item.price) + " " + mCurrency);
        } else {
            // With a price of zero or less, the price views keep their inflated content.
            if (item.price > 0) {
                int discount = item.discount;
                TextView tvInitialPrice = (TextView) containerSubProduct.findViewById(R.id.take_away_initial_price);
                TextView tvCurrency = (TextView) containerSubProduct.findViewById(R.id.take_away_currency);
                // With a discount, the initial price is struck through and the current price turns
                // red; otherwise the price is black and the initial price is cleared.
                if (discount > 0) {
                    tvInitialPrice.setText(String.valueOf(item.initialPrice));
                    tvInitialPrice.setPaintFlags(tvInitialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    price.setTextColor(Color.RED);
                } else {
                    price.setTextColor(Color.BLACK);
                    tvInitialPrice.setText(null);
                }
                tvCurrency.setText(String.valueOf(mCurrency));
                price.setText(String.format("%.2f", item.price));
            }
        }
        if (!isSubProduct) {
            ImageView image = (ImageView) containerSubProduct.findViewById(R.id.image);
            // Top-level rows read item.product and its photo without a null check, so a top-level
            // item must carry a product.
            Glide.with(getActivity()).load(item.product.getPhoto().getLarge()).into(image);
            String categoryName = "";
            // The category prefix is the title of the local gadget row whose _id equals the added
            // widget id. A non-empty title becomes "Title. " before the product name.
            Long addedGadgetId = item.product.getAddedWidgetId();
            if (addedGadgetId != null) {
                ContentResolver cr = getActivity().getContentResolver();
                Cursor c = cr.query(AppProvider.contentUriNoNotify("gadget"), new String[]{
                        "title"
                }, "_id=?", new String[]{String.valueOf(addedGadgetId)}, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        categoryName = CursorUtils.getString(c, "title");
                        if (!TextUtils.isEmpty(categoryName)) {
                            categoryName += ". ";
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    c.close();
                }
            }
            tvName.setText(categoryName + item.product.getName());
            tvName.setBackgroundColor(AppContentSettings.getInstance().getBackgroundColor());
            tvName.setTextColor(AppContentSettings.getInstance().getTextColor());
            // The picker is capped at the remaining stock unless the product reports unlimited
            // stock.
            productQuantity.setMaxQuantity(item.product.getRemainingQuantity());
            productQuantity.setQuantityNotLimited(item.product.isRemainingQuantityNotLimited());
        } else {
            tvName.setText(item.subProduct.name);
        }
        productQuantity.setQuantity(item.quantity);
        productQuantity.getEditText().addTextChangedListener(new OnQuantityChangedTextWatcher(item));

        // The listener gets the list that owns this item (the top list or the parent's
        // subProducts), the row view and its parent container.
        containerSubProduct.findViewById(R.id.take_away_remove_position).setOnClickListener(
                new DeleteElementOnClickListener(items, item, containerSubProduct, container));
        // Sub-product rows are not counted in mInsertPosition and always go in at index 0.
        int insertPosition = 0;
        if (!isSubProduct) {
            insertPosition = mInsertPosition++;
        }
        container.addView(containerSubProduct, insertPosition);
        if (item.subProducts != null) {
            for (TakeAwayCartItemsResponse.Item subProduct : item.subProducts) {
                ViewGroup subProductContainer = (ViewGroup) containerSubProduct.findViewById(R.id.container);
                initAndAddProduct(item.subProducts, subProduct, subProductContainer == null ? container : subProductContainer, true);
            }
        }
    }

    /**
     * Removes the first mInsertPosition children, working back from the last one, and leaves any
     * later views in place. Example: with 3 rows it removes indices 2, 1, 0 and resets the count
     * to 0.
     */
    private void clearContainer() {
        int pos = mInsertPosition;
        while (pos > 0) {
            mContainer.removeViewAt(--pos);
        }
        mInsertPosition = pos;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only LOADER_SETTINGS creates a loader; any other id returns null.
        Loader<Cursor> loader = null;
        switch (id) {
            case LOADER_SETTINGS:
                loader = new DataStore.KeyValueSaveable.Loader(getActivity(), getGadgetId());
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_SETTINGS:
                DataStore.KeyValueSaveable.Result result = new DataStore.KeyValueSaveable.Result(cursor);
                mCurrency = result.get("currency")
                        .getAsChildrenObject().get("code").getAsString();
                initAndStartRequest();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The home (up) button acts the same as back.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * One instance per row, tied to that row's item, view and parent container.
     */
    private class DeleteElementOnClickListener implements View.OnClickListener {
        private List<TakeAwayCartItemsResponse.Item> items;
        private TakeAwayCartItemsResponse.Item item;
        private final View progress;
        private final ViewGroup container;
        private final View product;

        public DeleteElementOnClickListener(List<TakeAwayCartItemsResponse.Item> items, TakeAwayCartItemsResponse.Item item, View product, ViewGroup container) {
            this.items = items;
            this.item = item;
            this.product = product;
            this.container = container;
            // The spinner is inside the row itself, so only that row shows removal progress.
            this.progress = product.findViewById(android.R.id.progress);
        }

        @Override
        public void onClick(View v) {
            showProgress();
            getSpiceManager().execute(new TakeAwayRemoveItemFromCartRequest(getActivity(), getGadgetId(),
                            item.itemType,
                            item.itemId),
                    new BaseErrorRequestListener<Void>(getActivity()) {
                        @Override
                        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                            super.onRequestFailure(statusCode, errorResponse);
                            hideProgress();
                        }

                        @Override
                        public void onNoNetwork() {
                            super.onNoNetwork();
                            hideProgress();
                        }

                        @Override
                        public void onRequestSuccess(Void aVoid) {
                            // On success the row view and the model item both go away, so later
                            // totals no longer count it.
                            hideProgress();
                            container.removeView(product);
                            item.quantity = 0;
                            item.subProduct = null;
                            item.subProducts = null;
                            items.remove(item);
                            // Only top-level removals change the row count; sub-product rows were
                            // never counted.
                            if (items == mTakeAwayCartItemsResponse.items) {
                                mInsertPosition--;
                            }
                            item = null;
                            calcAndSetTotal();
                            // Only an empty cart switches to the empty state, which also hides
                            // the button bar.
                            if (mTakeAwayCartItemsResponse.items.isEmpty()) {
                                stopProgress(true);
                            }
                        }
                    });
        }

        private void hideProgress() {
            progress.setVisibility(View.GONE);
        }

        private void showProgress() {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps one item's quantity in step with its picker's text field.
     */
    private class OnQuantityChangedTextWatcher implements TextWatcher {
        private final TakeAwayCartItemsResponse.Item item;

        public OnQuantityChangedTextWatcher(TakeAwayCartItemsResponse.Item item) {
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty or non-numeric text leaves the quantity unchanged, and Integer.MIN_VALUE marks
            // a failed parse. Example: "12" sets 12 and recomputes the total, while "1a" changes
            // nothing.
            if (!TextUtils.isEmpty(s)) {
                int quantity = Integer.MIN_VALUE;
                try {
                    quantity = Integer.parseInt(s.toString());
                } catch (NumberFormatException nfe) {
                }
                if (quantity != Integer.MIN_VALUE) {
                    item.quantity = quantity;
                    calcAndSetTotal();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
