/*
 * Base Firebase Cloud Messaging service that logs received messages, send acknowledgements and
 * token refreshes, and passes each received message on to a subclass through handleMessage. Tokens
 * reach saveToken by two routes: pushed through onNewToken, or pulled asynchronously by
 * fetchToken. scheduleWorker queues a one-time MyWorker job through WorkManager.
 */
package com.alroren.core.fcm

import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dallavan.weather.services.fcm.MyWorker
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

abstract class FirebaseMessagingServiceAbs : FirebaseMessagingService() {

    val logTag = "MyFCMService"
    val maxRetries = 99

    override fun onCreate() {
        super.onCreate()
    }

    private fun isDisabled(): Boolean {
        return false
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(logTag, "onMessageReceived: ${remoteMessage}")
        // handleMessage takes no arguments, so subclasses never receive remoteMessage; its
        // contents appear here only in the debug log.
        handleMessage()
    }

    abstract protected fun handleMessage()

    private fun scheduleWorker() {
        val workRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .build()

        // beginWith followed by enqueue starts a one-step work chain holding only this request.
        WorkManager.getInstance(this).beginWith(workRequest).enqueue()
    }

    private fun onShortTaskDone() {
        Log.d(logTag, "Short lived task is done.")
    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)
        Log.d(logTag, "onMessageSent msgId = $msgId")
    }

    /**
     * Routes the refreshed token into the same saveToken used by fetchToken.
     */
    override fun onNewToken(token: String) {
        Log.d(logTag, "Refreshed token: $token")
        saveToken(token)
    }

    /***fetch token logic start***/
    private fun fetchToken() {
        // The listener runs once the token task finishes; on failure the exception is logged and
        // nothing is saved.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(logTag, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            Log.d(logTag, "obtainToken = $token")
            // The result is asserted non-null before being stored.
            saveToken(token!!)
        }
    }

    // Token persistence is not implemented.
    private fun saveToken(token: String) {
    }
    /***fetch token logic end***/
}
