package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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
        setTheme(AppContentSettings.getInstance().getCurrentTheme());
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
