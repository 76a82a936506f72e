package com.syvevex.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.chat.EMClient;

import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;

import backend.BackendServer;

/**
 * The host's part of the Application under Robolectric (named in robolectric.properties).
 * It starts the replacement backend on loopback with its seeded state (and the chat stand-in anew),
 * fills ARouter's own route cache (SharedPreferences "SP_AROUTER_CACHE") with the route classes on the class path,
 * which a device would find by scanning the APK's dex, and grants the permissions the app asks for
 * (the user allows them); then SyvevexApp.onCreate() runs as usual.
 */
public class HostApp extends SyvevexApp {
    private static final String ROUTES = "com.alibaba.android.arouter.routes";

    @Override
    public void onCreate() {
        BackendServer.start();
        // Each Application start puts the backend back to its seeded state, so changes made by one
        // test do not carry into the next.
        BackendServer.reset();
        EMClient.resetForTest();
        try {
            // ARouter's statics outlive the Application of an earlier test in this sandbox
            ARouter.getInstance().destroy();
            // Warehouse keeps the loaded route tables in statics, and its clear() is not public,
            // hence the reflection.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (InitException firstInThisSandbox) {
            // nothing to reset
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Seeded before super.onCreate(), so ARouter's init there finds the routes in its cache
        // instead of scanning dex.
        seedRoutes(this);
        // Granted before super.onCreate(), so checks made during start-up already see them.
        grantPermissions();
        super.onCreate();
        try {
            Ui.reset();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of this device allows what the app asks for. */
    private void grantPermissions() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            Shadows.shadowOf(this).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void seedRoutes(Context context) {
        try {
            // A set, so a class found both in a directory and in a jar is listed once.
            Set<String> names = new HashSet<>();
            String dir = ROUTES.replace('.', '/');
            Enumeration<URL> roots = HostApp.class.getClassLoader().getResources(dir);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    for (String f : new File(url.toURI()).list()) add(names, f);
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        // Keeps only entries directly in the routes directory.
                        // ".../routes/ARouter$$Root$$app.class" is kept, anything in a
                        // subdirectory is not.
                        jar.stream().map(e -> e.getName())
                                .filter(n -> n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0)
                                .forEach(n -> add(names, n.substring(dir.length() + 1)));
                    }
                }
            }
            // ARouter compares the stored version name and code with the installed package. When
            // they are equal, it takes ROUTER_MAP as it is.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // commit() writes at once, so the cache is in place before super.onCreate() runs.
            context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", names)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException("cannot seed ARouter's route cache", e);
        }
    }

    private static void add(Set<String> names, String file) {
        // top-level generated classes only: ARouter$$Root$$app, ARouter$$Providers$$arouterapi, ...
        if (file.startsWith("ARouter$$") && file.endsWith(".class")) {
            // "ARouter$$Root$$app.class" becomes
            // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
            names.add(ROUTES + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
