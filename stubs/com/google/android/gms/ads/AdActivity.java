// Stand-in for the ad SDK's AdActivity (com.google.android.gms.ads): the activity full-screen ads
// run in; the app only tests for it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
