/*
 * Receives what Venncy.init reports: success, an error text, or whether permission is granted.
 */
package com.solralix.venncy;

public interface VenncyCallback {
    void onSuccess();

    void onError(String error);

    void onPermission(boolean isPermissionGranted);
}
