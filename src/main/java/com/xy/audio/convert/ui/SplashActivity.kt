/*
 * Shows the splash layout, asks the NStack SDK for app-open data on the IO dispatcher, and copies
 * any returned privacy and terms links, channel flags, dsp settings and version into AppStack.
 * These values are applied only when the response code is 1, and each data section only when it is
 * present. Both the success and error branches call splashTimer.finish(), so the lambda given to
 * SplashTimer is the one route to HomeActivity.
 */
package com.xy.audio.convert.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.Result
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.SplashTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {
    private val DURATION = 1500L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        this.window.statusBarColor = Color.parseColor("#fff7f6fd")
        // Property initializers run during construction, so splashTimer, declared below, already
        // exists here; as an observer it sees this activity's lifecycle.
        lifecycle.addObserver(splashTimer)
        appOpen()
    }
    private fun appOpen() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { NStack.appOpen() }
            when (result) {
                is Result.Success -> {
                    Log.d("AppOpenResult: Success", result.toString())
                    val app = result.value
                    // Any other code leaves AppStack untouched but still reaches
                    // splashTimer.finish().
                    if (app.code == 1) {
                        app.data.app?.let { p ->
                            AppStack.Terms.privacy = p.privacyUrl
                            AppStack.Terms.term = p.termUrl
                        }
                        app.data.channel?.let { p ->
                            AppStack.Configs.openLoginFlag = p.openLoginFlag
                            AppStack.Configs.openPayFlag = p.openPayFlag
                            AppStack.Configs.openAdFlag = p.openAdFlag
                        }
                        app.data.dsp?.let { p ->
                            AppStack.Configs.dsp(p)
                        }
                        app.data.version?.let { p ->
                            AppStack.Configs.lastVersion = p
                        }
                    }
                    splashTimer.finish()
                }
                is Result.Error -> {
                    Log.d("AppOpenResult: Error", result.toString())
                    splashTimer.finish()
                }
            }
        }
    }
    /**
     * The also block calls finish() after startActivity, so pressing back from HomeActivity does
     * not return to the splash.
     */
    private val splashTimer = SplashTimer(DURATION) { startActivity(Intent(this, HomeActivity::class.java)).also { finish() } }

}
