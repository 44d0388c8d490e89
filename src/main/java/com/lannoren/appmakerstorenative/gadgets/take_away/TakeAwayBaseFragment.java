package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * A screen of the take-away shop of the gadget named in the arguments ("gadget_id"). Its layout
 * holds the progress and empty views and, on the shop and cart screens, the products/cart bar
 * whose cart badge shows the count of the cart's items.
 */
public abstract class TakeAwayBaseFragment extends BaseAppFragment {
    protected String mCurrency;
    protected TextView tvBadgeCount;
    private View mProgressView;
    private View mEmptyView;

    /**
     * The button of the bar that is this screen's: R.id.btnProducts or R.id.btnCart.
     */
    protected abstract int getBottomBarSelectionResId();

    protected abstract void onCartItemsFetched(TakeAwayCartItemsResponse response);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressView = view.findViewById(R.id.take_away_progress);
        mEmptyView = view.findViewById(R.id.take_away_empty);
        tvBadgeCount = (TextView) view.findViewById(R.id.tvBadgeCount);
        if (tvBadgeCount == null) {
            return;
        }
        view.findViewById(getBottomBarSelectionResId()).setSelected(true);
        // On the cart screens the products button closes the screen.
        view.findViewById(R.id.btnProducts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBottomBarSelectionResId() != R.id.btnProducts) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.btnCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBottomBarSelectionResId() != R.id.btnCart) {
                    openCart();
                }
            }
        });
    }

    /**
     * Asks for the cart each time the screen shows, so the badge counts what was added meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tvBadgeCount == null) {
            return;
        }
        getSpiceManager().execute(new TakeAwayShowCartItemsRequest(getActivity(), getGadgetId()),
                new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
                    @Override
                    public void onRequestSuccess(TakeAwayCartItemsResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        int count = 0;
                        for (TakeAwayCartItemsResponse.Item item : response.items) {
                            count += item.quantity;
                        }
                        tvBadgeCount.setText(String.valueOf(count));
                        tvBadgeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        onCartItemsFetched(response);
                    }
                });
    }

    public void startProgress() {
        mProgressView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void stopProgress(boolean empty) {
        mProgressView.setVisibility(View.GONE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    protected void openCart() {
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(getGadgetId());
        GadgetActivity.start(getActivity(), TakeAwayCartFragment.class.getName(), params.getBundle());
    }
}
