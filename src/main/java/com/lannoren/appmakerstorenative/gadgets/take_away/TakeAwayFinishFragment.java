/*
 * Checks out the gadget's cart as soon as the view exists, then prints a summary of the placed
 * order. onCreateView keeps the two text views. onViewCreated shows the progress and sends
 * TakeAwayCheckoutRequest with the payment alias from the arguments. On success, showOrder merges
 * the order response with the cart and currency, which are also read from the arguments. The
 * arguments must therefore carry the gadget id, ARG_PAYMENT, ARG_CURRENCY and the parcelable cart.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrderResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayCheckoutRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Arrays;

/**
 * The last step of an order: it orders the cart handed in the arguments (with the payment the
 * order screen chose; the server has the delivery and the rest from the cart's last update), then
 * shows the order: the items' total, the delivery, the payment, the address and the order number.
 */
public class TakeAwayFinishFragment extends TakeAwayBaseFragment {
    /**
     * Set in onCreateView and written only by showOrder, after a successful checkout.
     */
    private TextView mSummaryView;
    private TextView mOrderNumberView;

    public static Fragment newInstance() {
        return new TakeAwayFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_finish, container, false);
        mSummaryView = (TextView) view.findViewById(R.id.take_away_order_summary);
        mOrderNumberView = (TextView) view.findViewById(R.id.take_away_order_number);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startProgress();
        // onViewCreated runs on every view creation, so each new view of this screen sends its own
        // checkout request.
        getSpiceManager().execute(new TakeAwayCheckoutRequest(getActivity(), getGadgetId(), getArguments().getString(TakeAwayCartOrderDetailsFragment.ARG_PAYMENT)),
                new BaseErrorRequestListener<TakeAwayOrderResponse>(getActivity()) {
                    @Override
                    public void onRequestSuccess(TakeAwayOrderResponse order) {
                        // The response can arrive after the fragment has left its activity;
                        // getString and getArguments-based work in showOrder need it attached, so
                        // a late result is dropped.
                        if (isAdded()) {
                            stopProgress(false);
                            showOrder(order);
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // The superclass reports the error; the empty view then takes the progress
                        // view's place.
                        super.onRequestFailure(spiceException);
                        stopProgress(true);
                    }
                });
    }

    /**
     * The items' total counts like the cart: price x quantity x pack size, the sub-products, and
     * the tax when it is not included.
     */
    private void showOrder(TakeAwayOrderResponse order) {
        TakeAwayCartItemsResponse cart = getArguments().getParcelable(TakeAwayCartOrderDetailsFragment.TAKE_AWAY_CART_ITEMS_RESPONSE);
        float total = 0;
        for (TakeAwayCartItemsResponse.Item item : cart.items) {
            // The pack size counts at least 1, so a product without packs still adds its price.
            // For example, price 2.5, quantity 2, pack size 6 adds 30; pack size 0 adds 5.
            total += item.price * item.quantity * Math.max(1, item.product.getQuantityInPack());
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item subItem : item.subProducts) {
                    // Sub-products add price times quantity with no pack size.
                    total += subItem.price * subItem.quantity;
                }
            }
        }
        if (!cart.taxIsIncluded) {
            // The percentage is applied once, to the summed total with the sub-products included.
            total += cart.taxPercent / 100 * total;
        }
        // One line per part of the order. The total and payment lines are always present; the
        // delivery and address lines appear only when the order response has them.
        StringBuilder summary = new StringBuilder(getString(R.string.take_away_finish_total, total,
                getArguments().getString(TakeAwayCartOrderDetailsFragment.ARG_CURRENCY)));
        if (order.deliveryType != null) {
            summary.append('\n').append(getString(R.string.take_away_finish_delivery, nameOf(
                    R.array.take_away_delivery_values, R.array.take_away_delivery_names, order.deliveryType)));
        }
        summary.append('\n').append(getString(R.string.take_away_finish_payment, nameOf(
                R.array.take_away_payment_values, R.array.take_away_payment_names, order.payment)));
        if (order.deliveryLocation != null) {
            summary.append('\n').append(getString(R.string.take_away_finish_address, order.deliveryLocation.address));
        }
        mSummaryView.setText(summary);
        mOrderNumberView.setText(getString(R.string.take_away_order_number, order.orderNumber));
    }

    private String nameOf(int valuesResId, int namesResId, String alias) {
        // The values and names arrays are parallel: the alias's position among the values selects
        // the name at the same position. An alias not found (index -1) is shown as it is.
        int index = Arrays.asList(getResources().getStringArray(valuesResId)).indexOf(alias);
        return index < 0 ? alias : getResources().getStringArray(namesResId)[index];
    }

    @Override
    protected int getBottomBarSelectionResId() {
        // The cart button is marked, so tapping it does nothing here, and the products button
        // finishes the activity.
        return R.id.btnCart;
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse response) {
    }
}
