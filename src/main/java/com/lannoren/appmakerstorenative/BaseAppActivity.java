package com.lannoren.appmakerstorenative;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

/**
 * An activity of the app in the app's theme: it shows a container for fragments (R.id.container) and owns the
 * AppSpiceManager its screens send their requests through, from onCreate to onDestroy.
 */
public class BaseAppActivity extends AppCompatActivity {
    private final AppSpiceManager spiceManager = new AppSpiceManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContentSettings settings = AppContentSettings.getInstance();
        if (settings.getMobileTheme() == null) {
            // A new process holds no look yet: the stored one chooses the theme the window is built in.
            Cursor cursor = getContentResolver().query(
                    AppProvider.contentUriWithLimit("app_content", 1), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    settings.setCursor(cursor);
                }
                cursor.close();
            }
        }
        setTheme(settings.getCurrentTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        spiceManager.start(this);
    }

    @Override
    protected void onDestroy() {
        spiceManager.shouldStop();
        super.onDestroy();
    }

    public AppSpiceManager getSpiceManager() {
        return spiceManager;
    }
}
