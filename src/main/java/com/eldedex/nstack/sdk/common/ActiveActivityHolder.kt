package com.eldedex.nstack.sdk.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the activity in the foreground, through the callbacks NStack registers. */
internal class ActiveActivityHolder : Application.ActivityLifecycleCallbacks {

    var foregroundActivity: Activity? = null
        private set

    override fun onActivityResumed(activity: Activity) {
        foregroundActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (foregroundActivity === activity) foregroundActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
