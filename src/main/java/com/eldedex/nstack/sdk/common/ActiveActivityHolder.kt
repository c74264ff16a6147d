/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body, so while it
 * is registered it is told of each activity being created, started, resumed, paused, saved,
 * stopped and destroyed, yet keeps no state and changes nothing.
 */
package com.eldedex.nstack.sdk.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The activity callbacks NStack registers with the app. */
internal class ActiveActivityHolder : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
