// Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions3): one permission's answer.
package com.tbruyelle.rxpermissions3;

/**
 * Has no name field, unlike RxPermissions' Permission.
 */
public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
