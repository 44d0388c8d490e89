package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import java.util.List;

/**
 * A screen of the shop's catalogue, showing the catalogue item of its arguments (ARG_ITEM, as
 * JSON; none at the top level). It reads the gadget's settings: the currency, whether sub-products
 * show open, and whether the category action returns to the top level or offers the categories.
 */
public abstract class TakeAwayShoppingBaseFragment extends TakeAwayBaseFragment {
    public static final String ARG_ITEM = "take_away_item";

    protected DataStore.TakeAwayGadgetItem mTakeAwayGadgetItem;
    protected boolean showSubProducts;
    protected boolean mCategoryPickerModeReturnToRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTakeAwayGadgetItem = new Gson().fromJson(getArguments().getString(ARG_ITEM), DataStore.TakeAwayGadgetItem.class);
        Cursor cursor = new DataStore.KeyValueSaveable.Loader(getActivity(), getGadgetId()).loadInBackground();
        DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(cursor);
        cursor.close();
        mCurrency = settings.get("currency").getAsChildrenObject().get("code").getAsString();
        showSubProducts = settings.get("show_sub_products") != null && settings.get("show_sub_products").getAsBoolean();
        mCategoryPickerModeReturnToRoot = settings.get("category_picker_return_to_root") != null
                && settings.get("category_picker_return_to_root").getAsBoolean();
    }

    @Override
    public void onDestroyView() {
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }
        super.onDestroyView();
    }

    protected void setLoadingEnabled(boolean enabled) {
        if (enabled) {
            startProgress();
        } else {
            stopProgress(false);
        }
    }

    protected void setActionBarTitle() {
        if (mTakeAwayGadgetItem != null) {
            ActionBarUtils.setTitle(getActivity(), mTakeAwayGadgetItem.getName());
        }
    }

    /**
     * Puts the category action (a button that calls the listener) in the action bar.
     */
    protected void adjustCategoryPicker(View.OnClickListener listener) {
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        if (actionBar != null) {
            Button button = new Button(actionBar.getThemedContext());
            button.setText(R.string.take_away_categories);
            button.setOnClickListener(listener);
            actionBar.setCustomView(button, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END));
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Goes back to the shop's top level: down the back stack to it, or, when the screen was
     * opened alone (from the search), in its place.
     */
    protected void openRootLevel() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            loadChildFragment(null, false);
        }
    }

    /**
     * Offers the children of the root item (null: the top level) in a dialog; the chosen one goes
     * to processCategoryChooserResult.
     */
    protected void openCategoryChooser(DataStore.TakeAwayGadgetItem rootItem) {
        setLoadingEnabled(true);
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(),
                        rootItem == null ? 0 : rootItem.getId(), 1),
                new BaseErrorRequestListener<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>(getActivity()) {
                    @Override
                    public void onRequestSuccess(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper wrapper) {
                        setLoadingEnabled(false);
                        final List<DataStore.TakeAwayGadgetItem> items = wrapper.items;
                        String[] names = new String[items.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = items.get(i).getName();
                        }
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.take_away_categories)
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        processCategoryChooserResult(items.get(which));
                                    }
                                })
                                .show();
                    }
                });
    }

    protected void processCategoryChooserResult(DataStore.TakeAwayGadgetItem item) {
        loadChildFragment(item, true);
    }

    /**
     * Shows a catalogue item in this screen's place: a category (or the top level, null) as its
     * list, a product as its product screen.
     */
    protected void loadChildFragment(DataStore.TakeAwayGadgetItem item, boolean addToBackStack) {
        Bundle args = new Bundle();
        args.putLong(GadgetParamBundle.GADGET_ID, getGadgetId());
        args.putString(ARG_ITEM, new Gson().toJson(item));
        Class<? extends Fragment> screen = item == null || item.getProductsCount() > 0
                ? TakeAwayFragment.class : TakeAwayItemFragment.class;
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.container, Fragment.instantiate(getActivity(), screen.getName(), args));
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
