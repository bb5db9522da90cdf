/*
 * Asks for fine location access and, once it is granted, opens MainActivity, closes itself and
 * requests an interstitial ad. Both buttons lead into the same request flow, but the grant button
 * skips the request when access already exists. If the user denies access and no rationale is
 * offered, a settings dialog is shown, and returning from it only ticks the checkbox rather than
 * moving on.
 */
package com.dallavan.weather.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dallavan.core.PermissionUtils
import com.dallavan.weather.MyApplicationKT
import com.dallavan.weather.utils.AdConfig
import com.dallavan.weather.utils.AdHelper
import com.alroren.core.utils.Analytics
import com.tbruyelle.rxpermissions3.RxPermissions
import com.weatherteam.dailyweather.forecast.R
import com.weatherteam.dailyweather.forecast.databinding.PermissionsBinding

class PermissionsActivity : AppCompatActivity() {

    private lateinit var rxPermission: RxPermissions
    private lateinit var binding: PermissionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        MyApplicationKT.activityCounter.set(1)

        rxPermission = RxPermissions(this)

        binding.requestButton.setOnClickListener {
            requestLocationPermission()
        }

        binding.grantButton.setOnClickListener {
            if (hasLocationPermission()) {
                proceedAfterGrant()
            } else {
                requestLocationPermission()
            }
        }

        if(AdConfig.isEnabled()){
            AdHelper.loadNativeAd(this, binding.layoutNativeAd.shimmerLayout, binding.layoutNativeAd.adView, true, R.string.native_permission_id)
        }
        Analytics.logEvent("on_screen_permission")
    }

    private fun hasLocationPermission(): Boolean{
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            true
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestLocationPermission() {
        // requestEach emits one result per requested permission, so this runs once for fine
        // location; a denial that still allows a rationale does nothing, leaving the user to tap
        // again.
        rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
            if (permission.granted) {
                binding.locationCheckBox.isChecked = true
                // Proceed to main screen
                proceedAfterGrant()
            } else {
                // On Android, a denied result with no rationale to show means the system prompt
                // will no longer appear, so the settings screen is the remaining route.
                if (permission.shouldShowRequestPermissionRationale.not()) {
                    //Show dialog request permission settings
                    PermissionUtils.showSettingsDialog(this, R.style.AppCompatAlertDialog, LOCATION_REQUEST_CODE, null)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from settings with access granted only updates the checkbox; the user still
        // taps the grant button, which then finds the permission and proceeds.
        if(LOCATION_REQUEST_CODE == requestCode && hasLocationPermission()){
            binding.locationCheckBox.isChecked = true
        }
    }

    private fun proceedAfterGrant() {
        openMainActivity()
        AdHelper.showInterstitial(this)   // gọi sau khi logic chính hoàn tất
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {

        /**
         * This request code is passed to the settings dialog and matched in onActivityResult.
         */
        private const val LOCATION_REQUEST_CODE = 123
    }
}
