// Stand-in for another ad SDK's AdUnitActivity (com.unity3d.services.ads.adunit): the activity its
// full-screen ads run in; the app only tests for it.
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
