package com.lannoren.appmakerstorenative;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The parts of Android that the Robolectric host plays in the tests, as a rule. Before each test
 * it starts the API stand-in on 127.0.0.1, points the app at it and readies the device: nobody
 * logged in, the permissions the manifest asks for granted, Play Services installed, and
 * ApiSpiceService reachable for RoboSpice. After the test it stops the stand-in.
 */
public class TestHost extends ExternalResource {
    private ApiServer server;

    public ApiServer getServer() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start();
        System.setProperty("api.url", server.getUrl());
        DataStore.LoginUser.setToken(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        installPlayServices(app);
        // RoboSpice's bindService reaches ApiSpiceService, as Android does by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApiSpiceService.class),
                Robolectric.setupService(ApiSpiceService.class).onBind(null));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Installs Play Services and the Play Store as a device has them: enabled, at the version the
     * library asks for, signed with the certificate the library itself checks against.
     */
    private static void installPlayServices(Application app) throws ReflectiveOperationException {
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String packageName : new String[] {GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE,
                GooglePlayServicesUtil.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Runs the main looper, while the app's background threads work, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        for (int round = 0; round < 1000 && !condition.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
