package com.hyphenate.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for the given permissions as soon as it is created and reports once, on the main thread,
 * through onComplete. The activity must be a ComponentActivity (every caller is an
 * AppCompatActivity): the answer comes back through its ActivityResultRegistry, so the activity
 * needs no onRequestPermissionsResult of its own.
 */
public abstract class UsesPermission {
    private static final AtomicInteger lastRequestCode = new AtomicInteger();

    private final Activity activity;
    private final String[] permissions;
    private final int requestCode = lastRequestCode.incrementAndGet();
    private ActivityResultLauncher<String[]> launcher;

    public UsesPermission(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
        // Started from the main queue, so a subclass has set its own fields before any callback.
        new Handler(Looper.getMainLooper()).post(this::start);
    }

    /**
     * Text to show the user: before permissions are asked for (denied false), and when some were
     * refused for good (denied true). null shows nothing.
     */
    @Nullable
    public abstract String onTips(int requestCode, @NonNull ArrayList<String> permissions, boolean denied);

    /**
     * granted: held now. denied: refused, may be asked again. deniedForever: refused with "don't
     * ask again", only the system settings can grant them now. notRequested: not declared in the
     * manifest, so never asked. other: asked, but no answer came back (the request was cancelled).
     */
    public abstract void onComplete(@NonNull ArrayList<String> granted, @NonNull ArrayList<String> denied,
                                    @NonNull ArrayList<String> deniedForever, @NonNull ArrayList<String> notRequested,
                                    @NonNull ArrayList<String> other);

    private void start() {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> toAsk = new ArrayList<>();
        ArrayList<String> notRequested = new ArrayList<>();
        List<String> declared = declaredPermissions();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (declared != null && !declared.contains(permission)) {
                notRequested.add(permission);
            } else {
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            onComplete(granted, new ArrayList<>(), new ArrayList<>(), notRequested, new ArrayList<>());
            return;
        }
        String tip = onTips(requestCode, toAsk, false);
        if (tip == null) {
            request(granted, toAsk, notRequested);
        } else {
            showTip(tip, () -> request(granted, toAsk, notRequested));
        }
    }

    private void request(ArrayList<String> granted, ArrayList<String> toAsk, ArrayList<String> notRequested) {
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "UsesPermission#" + requestCode,
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onResult(result, granted, toAsk, notRequested));
        launcher.launch(toAsk.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result, ArrayList<String> granted, ArrayList<String> asked,
                          ArrayList<String> notRequested) {
        launcher.unregister();
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> deniedForever = new ArrayList<>();
        ArrayList<String> other = new ArrayList<>();
        for (String permission : asked) {
            Boolean isGranted = result.get(permission);
            if (isGranted == null) {
                other.add(permission);
            } else if (isGranted) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        Runnable complete = () -> onComplete(granted, denied, deniedForever, notRequested, other);
        String tip = deniedForever.isEmpty() ? null : onTips(requestCode, deniedForever, true);
        if (tip == null) {
            complete.run();
        } else {
            showTip(tip, complete);
        }
    }

    private void showTip(String tip, Runnable then) {
        new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> then.run())
                .show();
    }

    /**
     * The permissions the manifest declares, or null when they cannot be read.
     */
    private List<String> declaredPermissions() {
        try {
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested == null ? Collections.<String>emptyList() : Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
