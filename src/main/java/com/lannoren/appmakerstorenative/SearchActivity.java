/*
 * Runs the take-away product search. onCreate builds a plain list bound to a cursor adapter, and
 * search queries the content provider for the intent's query and swaps that cursor into the
 * adapter. A tapped row opens TakeAwayItemFragment through GadgetActivity, and a later search
 * intent reaches onNewIntent and refills the same list.
 */
package com.lannoren.appmakerstorenative;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayItemFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayShoppingBaseFragment;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * The app's search: lists the stored rows of the searchable screen's content (the take-away
 * products) whose name holds the query, and opens a chosen one in its screen, which loads it anew.
 */
public class SearchActivity extends AppCompatActivity {
    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is built in whatever theme AppContentSettings
        // currently holds.
        setTheme(AppContentSettings.getInstance().getCurrentTheme());
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        setContentView(listView);
        mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The gadget id comes from the adapter's cursor at the tapped position, and id is
                // that row's _id, so a row with _id 42 and gadget_id 7 gives gadget id 7 and the
                // item {"id": 42}.
                args.putLong(GadgetParamBundle.GADGET_ID, CursorUtils.getLong((Cursor) mAdapter.getItem(position), "gadget_id"));
                args.putString(TakeAwayShoppingBaseFragment.ARG_ITEM, "{\"id\": " + id + "}");
                args.putBoolean("arg_opened_from_search", true);
                GadgetActivity.start(SearchActivity.this, TakeAwayItemFragment.class.getName(), args);
            }
        });
        search(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        search(intent);
    }

    private void search(Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        setTitle(query);
        BaseAppFragment searchable = new TakeAwayItemFragment();
        // changeCursor closes the previous cursor. A query of pie becomes the pattern %pie%, which
        // matches names such as Apple pie, and the rows come sorted by name.
        mAdapter.changeCursor(getContentResolver().query(searchable.getContentUri(), null, "name LIKE ?",
                new String[]{"%" + query + "%"}, "name"));
    }
}
