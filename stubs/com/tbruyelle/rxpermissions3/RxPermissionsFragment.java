// Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions3): asks the platform
// for permissions and turns the user's answer into Permission items.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<String[]> requestedPermissions = new SparseArray<>();
    private final SparseArray<ObservableEmitter<Permission>> emitters = new SparseArray<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        int requestCode = nextRequestCode++ & 0xffff;
        requestedPermissions.put(requestCode, permissions);
        emitters.put(requestCode, emitter);
        requestPermissions(permissions, requestCode);
    }

    /** A permission missing from the answer (the request was interrupted) counts as denied. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ObservableEmitter<Permission> emitter = emitters.get(requestCode);
        if (emitter == null) {
            return;
        }
        String[] requested = requestedPermissions.get(requestCode);
        emitters.remove(requestCode);
        requestedPermissions.remove(requestCode);
        for (String name : requested) {
            boolean granted = false;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(name)) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            emitter.onNext(new Permission(granted, shouldShowRequestPermissionRationale(name)));
        }
        emitter.onComplete();
    }
}
