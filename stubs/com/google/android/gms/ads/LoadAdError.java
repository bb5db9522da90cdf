// Stand-in for the ad SDK's LoadAdError (com.google.android.gms.ads): the error of a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
