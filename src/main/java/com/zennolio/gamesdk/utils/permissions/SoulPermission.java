/*
 * Requests runtime permissions for callers that hold no activity. The singleton gets the
 * Application by reflection and registers lifecycle callbacks that keep the foremost activity in
 * current. checkAndRequestPermissions answers the listener at once when nothing is missing. When
 * there is no live activity, it parks itself in pending until the next resume. Otherwise it adds a
 * PermissionFragment, which makes the request in onCreate, removes itself on the result and then
 * reports to the listener.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.zennolio.gamesdk.utils.permissions.bean.Permission;
import com.zennolio.gamesdk.utils.permissions.bean.Permissions;
import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. It follows the app's activities through the
 * application's lifecycle callbacks and asks through a headless fragment added to the current
 * activity, which also receives the answer.
 */
public class SoulPermission {

    private static final String FRAGMENT_TAG = "xx_permission_request";
    private static SoulPermission instance;

    private final Application app;
    private Activity current;
    /**
     * At most one deferred request is held; a second call before the next resume replaces the
     * first.
     */
    private Runnable pending;

    private SoulPermission(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
                // Cleared before running, so a rerun that has to defer again (current finishing)
                // keeps its new pending in place.
                if (pending != null) {
                    Runnable run = pending;
                    pending = null;
                    run.run();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears current only when the destroyed activity is still the one held, so a
                // newer activity stays current.
                if (current == activity) {
                    current = null;
                }
            }
        });
    }

    public static SoulPermission getInstance() {
        // The first call builds the instance and registers the callbacks, so activities shown
        // before that call are only seen once one of them is started or resumed again.
        if (instance == null) {
            Application app;
            try {
                app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
            instance = new SoulPermission(app);
        }
        return instance;
    }

    boolean isGranted(String permission) {
        // Asks the Application context, so the answer does not depend on which activity is
        // current.
        return app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports at once when everything is granted; otherwise asks for the missing permissions on
     * the current activity (or on the next one shown) and reports the player's answer.
     */
    public void checkAndRequestPermissions(final Permissions permissions, final CheckRequestPermissionsListener listener) {
        List<String> missing = new ArrayList<>();
        // Example: with READ_PHONE_STATE granted and WRITE_EXTERNAL_STORAGE not, missing holds
        // only the storage permission, and only that one is requested.
        for (String name : permissions.getPermissionsString()) {
            if (!isGranted(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            // Every requested name, not just the missing ones, is reported as granted with
            // shouldRationale false.
            listener.onAllPermissionOk(granted(permissions.getPermissionsString()));
            return;
        }
        // With no usable activity the whole check is rerun on the next resume, which also rechecks
        // anything granted in the meantime.
        if (current == null || current.isFinishing()) {
            pending = new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermissions(permissions, listener);
                }
            };
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // names drives the system request; all is kept so that a full success can report every
        // requested name, including those granted earlier.
        fragment.names = missing.toArray(new String[0]);
        fragment.listener = listener;
        fragment.all = permissions.getPermissionsString();
        current.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static Permission[] granted(String[] names) {
        Permission[] all = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            all[i] = new Permission(names[i], true, false);
        }
        return all;
    }

    public void goApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null));
        // NEW_TASK is needed because the settings screen is started from the Application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public static class PermissionFragment extends Fragment {
        String[] names;
        String[] all;
        CheckRequestPermissionsListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Example: two names with results GRANTED and DENIED add only the second to
                // refused, with its rationale flag taken from the activity.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(permissions[i], false,
                            getActivity().shouldShowRequestPermissionRationale(permissions[i])));
                }
            }
            // Removed before the listener runs, so each fragment serves exactly one request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty()) {
                listener.onAllPermissionOk(granted(all));
            } else {
                listener.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }
}
