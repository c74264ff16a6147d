/*
 * Routes SDK messages to android.util.Log under a tag built from the caller's class. Messages are
 * filtered by the on switch and by a minimum level.
 */
package com.eldedex.nstack.sdk.util

import android.util.Log

/**
 * The SDK's logger. Nothing is written unless enableLogging is set, and then only messages at
 * level or above.
 */
object NLog {
    enum class Level { DEBUG, INFO, WARN, ERROR }

    var enableLogging = false
    var level = Level.DEBUG

    fun d(where: Any, message: String) = log(Level.DEBUG, where, message)
    fun i(where: Any, message: String) = log(Level.INFO, where, message)
    fun w(where: Any, message: String) = log(Level.WARN, where, message)
    fun e(where: Any, message: String) = log(Level.ERROR, where, message)

    private fun log(messageLevel: Level, where: Any, message: String) {
        // Levels compare by declaration order, so with level WARN the d and i calls are dropped
        // while w and e are written.
        if (!enableLogging || messageLevel < level) return
        // Passing this from NetworkManager gives the tag NStack/NetworkManager.
        val tag = "NStack/" + where.javaClass.simpleName
        when (messageLevel) {
            Level.DEBUG -> Log.d(tag, message)
            Level.INFO -> Log.i(tag, message)
            Level.WARN -> Log.w(tag, message)
            Level.ERROR -> Log.e(tag, message)
        }
    }
}
