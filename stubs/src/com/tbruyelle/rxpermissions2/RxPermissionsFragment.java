package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the RxPermissions stand-in: a headless support fragment that asks for permissions and
 * hands the system's answers back to the waiting request.
 */
public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(List<Permission> permissions);
    }

    private final SparseArray<Callback> pending = new SparseArray<>();

    private final SparseArray<String[]> asked = new SparseArray<>();

    private int nextRequestCode = 42;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void request(String[] permissions, Callback callback) {
        int requestCode = nextRequestCode++ & 0xff;
        pending.put(requestCode, callback);
        asked.put(requestCode, permissions);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        String[] names = asked.get(requestCode);
        pending.remove(requestCode);
        asked.remove(requestCode);
        // An interrupted request comes back with empty arrays: every name asked counts as denied.
        List<Permission> results = new ArrayList<>();
        for (String name : names) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (name.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            results.add(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
        }
        callback.onResult(results);
    }
}
