/*
 * Runs a one-minute countdown, then posts a ShowRandomCheckEvent on the default EventBus and stops
 * the service. Each start command cancels any running timer and begins a fresh 60 seconds.
 * Destroying the service cancels the timer, so no event is posted after an early stop.
 */
package com.torraro.retail.services

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import com.torraro.retail.event.ShowRandomCheckEvent
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class RandomCheckCountDownService : Service() {
    private var countDownTimer: CountDownTimer? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startCountDown()
        // START_STICKY lets the system recreate the service after it is killed, and the new start
        // command begins a full countdown again.
        return START_STICKY
    }

    private fun startCountDown() {
        cancelCountDown()
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                Timber.d("COUNTDOWN ===> $millisUntilFinished")
            }

            override fun onFinish() {
                EventBus.getDefault().post(ShowRandomCheckEvent())
                stopSelf()
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    companion object {
        fun stopRandomCheckService(context: Context) {
            try {
                val stopIntent = Intent(context, RandomCheckCountDownService::class.java)
                (context as? Activity)?.stopService(stopIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
