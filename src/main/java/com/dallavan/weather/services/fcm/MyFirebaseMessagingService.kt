/*
 * Handles Firebase Cloud Messaging events. Each incoming message is logged, handled inline or
 * handed to a WorkManager job, and then turned into a local notification. That notification opens
 * SplashActivity. Its title and text come from NotificationTextProvider, not from the message.
 * Token refreshes and fetched tokens both go through storeToken.
 */
package com.dallavan.weather.services.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dallavan.weather.ui.SplashActivity
import com.dallavan.weather.utils.NotificationTextProvider
import com.alroren.core.utils.Analytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.weatherteam.dailyweather.forecast.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val logTag = "MyFCMService"
    /**
     * Fixed id, so each new notification replaces the previous one rather than stacking.
     */
    private val notificationId = 99
    override fun onCreate() {
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(logTag, "onMessageReceived: $remoteMessage")
        // Because isBackgroundWorkEnabled returns false, every message takes the handleNow path. A
        // notification is posted for every message whatever its payload.
        if (isBackgroundWorkEnabled()) scheduleMyWorker() else handleNow()
        showNotification()
    }

    private fun isBackgroundWorkEnabled(): Boolean {
        return false
    }

    /**
     * Schedule a job using WorkManager.
     */
    private fun scheduleMyWorker() {
        val myWorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        // The returned future is not awaited; enqueue only hands the request to WorkManager.
        WorkManager.getInstance(this).enqueue(myWorkRequest).result
    }

    private fun handleNow() {
        Log.d(logTag, "Short lived task is done.")
    }


    private fun showNotification() {
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TOP reuses an existing SplashActivity in the task and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE keeps the intent unchangeable, which newer Android versions require for
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE)
        val channelId = "default_notification_channel_id_fcm"
        var defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The provider returns a pair: first becomes the title and second becomes the body text.
        val notificationText = NotificationTextProvider.getNotificationText(applicationContext)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notificationText.first)
            .setContentText(notificationText.second)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel with an existing id does not add a duplicate, so doing this on
            // every message is harmless.
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(notificationId, notificationBuilder.build())
        Analytics.logEvent("fcm_post_notification")

    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)
        Log.d(logTag, "onMessageSent msgId = $msgId")
    }

    /**
     * Called by Firebase when the registration token changes; the new token goes straight to
     * storeToken.
     */
    override fun onNewToken(token: String) {
        Log.d(logTag, "Refreshed token: $token")

        storeToken(token)
    }

    private fun fetchToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the error is logged and no token is stored.
                Log.w(logTag, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            Log.d(logTag, "obtainToken = $token")
            storeToken(token)
        }
    }

    private fun storeToken(token: String) {
    }
}
