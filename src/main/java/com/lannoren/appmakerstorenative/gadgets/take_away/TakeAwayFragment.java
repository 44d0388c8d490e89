/*
 * Pages through one level of the catalogue into a list whose adapter belongs to the fragment, not
 * the view. onViewCreated binds that adapter, routes row taps to loadChildFragment and asks for
 * the next page when the list is scrolled to its end. loadNextPage requests page mLoadedPage + 1
 * of the current category (id 0 at the top level). mLoading keeps one request in flight at a time,
 * and an empty page sets mAllLoaded, after which no more pages are requested.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * The take-away shop: one level of its catalogue (the top level, or the category of the
 * arguments), categories and products in one list, a page more each time the list is scrolled to
 * its end. A category opens its own list, a product its screen.
 */
public class TakeAwayFragment extends TakeAwayShoppingBaseFragment {
    /**
     * Created in onCreate, so when the view is rebuilt the rows already loaded stay in the list.
     */
    private ArrayAdapter<DataStore.TakeAwayGadgetItem> mAdapter;
    /**
     * Pages received so far; it starts at 0, so the first request asks for page 1.
     */
    private int mLoadedPage;
    /**
     * True while a page request is pending. onScroll fires repeatedly at the list's end, and this
     * flag keeps those calls from sending duplicate requests.
     */
    private boolean mLoading;
    /**
     * Set when a page comes back with no items; that page is taken as the end of the level.
     */
    private boolean mAllLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ArrayAdapter<DataStore.TakeAwayGadgetItem>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                DataStore.TakeAwayGadgetItem item = getItem(position);
                // A row with a positive price shows name, price and currency (mCurrency, read in
                // the superclass's onCreate). Any other row shows only the name.
                row.setText(item.getPrice() > 0
                        ? getString(R.string.take_away_product_row, item.getName(), item.getPrice(), mCurrency)
                        : item.getName());
                return row;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_take_away, container, false);
    }

    /**
     * The list keeps the pages loaded while the screen was behind another.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle();
        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Opens the tapped item in this screen's place and adds the change to the back
                // stack, so Back returns to this list.
                loadChildFragment(mAdapter.getItem(position), true);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This triggers when the last row is visible. For example, with 20 rows, first
                // visible 12 and 8 visible, 12 + 8 ≥ 20 loads the next page. The check for zero
                // rows leaves the first load to onViewCreated.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // Only a fresh adapter starts loading; a rebuilt view keeps its pages and waits for
        // scrolling.
        if (mAdapter.isEmpty()) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        if (mLoading || mAllLoaded) {
            return;
        }
        mLoading = true;
        startProgress();
        // A null item means the top level, which is requested as parent id 0.
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(),
                        mTakeAwayGadgetItem == null ? 0 : mTakeAwayGadgetItem.getId(), mLoadedPage + 1),
                new BaseErrorRequestListener<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>(getActivity()) {
                    @Override
                    public void onRequestSuccess(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper wrapper) {
                        // The page counter advances only on success, so a request that never
                        // succeeds is not counted.
                        mLoading = false;
                        mLoadedPage++;
                        mAllLoaded = wrapper.items.isEmpty();
                        mAdapter.addAll(wrapper.items);
                        // The empty view appears only when the level has no rows at all, not when
                        // a later page is empty.
                        stopProgress(mAdapter.isEmpty());
                    }

                    /**
                     * Shows the message of the failure; the list asks for no more pages.
                     */
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // mLoading stays true from here on, which is what makes loadNextPage
                        // return at once afterwards.
                        super.onRequestFailure(spiceException);
                        stopProgress(mAdapter.isEmpty());
                    }
                });
    }

    @Override
    protected int getBottomBarSelectionResId() {
        // The products button is marked, so tapping it does nothing, and the cart button opens the
        // cart screen.
        return R.id.btnProducts;
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse response) {
    }
}
