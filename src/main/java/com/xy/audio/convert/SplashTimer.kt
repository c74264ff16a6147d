/*
 * Delays a callback until at least duration milliseconds have passed since the timer was created
 * or last resumed. finish() either calls listener at once or schedules it on the main thread, and
 * an ON_PAUSE event cancels that scheduled call.
 */
package com.xy.audio.convert

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashTimer(private val duration: Long, private val listener: () -> Unit) : LifecycleObserver {

    private var timerJob: Job? = null
    private var timeStart: Long = System.currentTimeMillis()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        timeStart = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        timerJob?.cancel()
    }

    fun finish() {
        val timeEnd = System.currentTimeMillis()
        // Example: with a duration of 3000, calling finish() 1200 ms after resume leaves 1800 ms
        // to wait, while 3500 ms elapsed gives -500 and runs listener immediately.
        val timeRest = duration - (timeEnd - timeStart)
        if (timeRest > 0) {
            timerJob = GlobalScope.launch {
                delay(timeRest)
                withContext(Dispatchers.Main) {
                    listener()
                }
            }
        } else {
            listener()
        }
    }
}
