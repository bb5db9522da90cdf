/*
 * Defines the WorkManager job that MyFirebaseMessagingService enqueues when background work is
 * enabled.
 */
package com.dallavan.weather.services.fcm

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    companion object {
        private val logTag = "MyWorker"
    }

    override fun doWork(): Result {
        Log.d(logTag, "Performing long running task in scheduled job")
        // Returning success completes the work, so WorkManager does not retry it.
        return Result.success()
    }
}
