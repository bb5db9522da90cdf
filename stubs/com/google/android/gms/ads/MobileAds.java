// Stand-in for the ad SDK's MobileAds (com.google.android.gms.ads): the placeholder ads need no set-up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
