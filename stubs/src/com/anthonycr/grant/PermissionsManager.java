// Stand-in for anthonycr Grant (com.anthonycr.grant.PermissionsManager): asks for the manifest's permissions
// that are not granted yet and answers the waiting actions when the activity forwards the results.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Permissions still waiting on an earlier request are asked for again here, while Grant leaves
 * those out of the new request. Callbacks run at once on the calling thread, both here and in
 * notifyPermissionsChange, while Grant posts onGranted and onDenied to a Handler on the main
 * looper.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    private final List<Pending> pending = new ArrayList<>();

    private static class Pending {
        final PermissionsResultAction action;
        final Set<String> waiting;

        Pending(PermissionsResultAction action, Set<String> waiting) {
            this.action = action;
            this.waiting = waiting;
        }
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) instance = new PermissionsManager();
        return instance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(@NonNull Activity activity, PermissionsResultAction action) {
        String[] requested;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions != null ? info.requestedPermissions : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            requested = new String[0];
        }
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) action.onGranted();
            return;
        }
        if (action != null) pending.add(new Pending(action, new HashSet<>(missing)));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(@NonNull String[] permissions, @NonNull int[] results) {
        int n = Math.min(permissions.length, results.length);
        for (int i = 0; i < n; i++) {
            Iterator<Pending> it = pending.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                if (!p.waiting.remove(permissions[i])) continue;
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    it.remove();
                    p.action.onDenied(permissions[i]);
                } else if (p.waiting.isEmpty()) {
                    it.remove();
                    p.action.onGranted();
                }
            }
        }
    }
}
