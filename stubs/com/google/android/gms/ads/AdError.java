// Stand-in for the ad SDK's AdError (com.google.android.gms.ads): the error an ad reports.
package com.google.android.gms.ads;

/**
 * Holds no code or message here, unlike the SDK's error.
 */
public class AdError {
}
