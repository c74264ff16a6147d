/*
 * Stand-in for Longan (com.dylanc.longan), which no registry serves: only the members this app
 * calls, done through the Android and AndroidX APIs.
 */
package com.dylanc.longan

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import android.provider.Settings
import androidx.fragment.app.Fragment
import java.util.Collections
import java.util.WeakHashMap
import kotlin.properties.ReadOnlyProperty

private val activities = mutableListOf<Activity>()

private val tracked = Collections.newSetFromMap(WeakHashMap<Application, Boolean>())

/** The running app, as the framework knows it; its activities are tracked from the first call. */
val application: Application
    get() = (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application)
        .also { if (tracked.add(it)) it.registerActivityLifecycleCallbacks(ActivityTracker) }

/** The last activity to resume that is still alive. */
val topActivity: Activity get() = activities.last()

private object ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities.add(activity) }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) { activities.remove(activity); activities.add(activity) }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
}

fun getString(@StringRes id: Int): String = application.getString(id)

fun toast(text: CharSequence) = mainThread { Toast.makeText(application, text, Toast.LENGTH_SHORT).show() }

fun toast(@StringRes id: Int) = toast(getString(id))

fun mainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

fun shareText(content: String, title: String? = null) =
    share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content), title)

fun Uri.shareFile(title: String? = null) = share(
    Intent(Intent.ACTION_SEND).setType(application.contentResolver.getType(this) ?: "*/*")
        .putExtra(Intent.EXTRA_STREAM, this).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), title
)

fun Fragment.shareFile(uri: Uri, title: String? = null) = uri.shareFile(title)

private fun share(intent: Intent, title: String?) =
    topActivity.startActivity(Intent.createChooser(intent, title))

fun ContentResolver.delete(uri: Uri): Int = delete(uri, null, null)

fun Uri.update(vararg values: Pair<String, Any?>): Boolean =
    application.contentResolver.update(this, ContentValues().apply {
        values.forEach { (key, value) -> put(key, value?.toString()) }
    }, null, null) > 0

@Suppress("DEPRECATION")
fun Activity.immerseStatusBar(lightMode: Boolean = true) {
    window.statusBarColor = Color.TRANSPARENT
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        if (lightMode) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
}

fun View.addStatusBarHeightToMarginTop() {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.topMargin += if (id > 0) resources.getDimensionPixelSize(id) else 0
        layoutParams = it
    }
}

fun ComponentActivity.pressBackTwiceToExitApp(toastText: String, delayMillis: Long = 2000) {
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        private var lastTime = 0L

        override fun handleOnBackPressed() {
            val now = System.currentTimeMillis()
            if (now - lastTime > delayMillis) {
                lastTime = now
                toast(toastText)
            } else {
                finish()
            }
        }
    })
}

fun launchAppSettings() = topActivity.startActivity(
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + application.packageName))
)

fun Fragment.requestMultiplePermissionsLauncher(
    onAllGranted: () -> Unit,
    onDenied: (List<String>) -> Unit,
    onShowRequestRationale: (List<String>) -> Unit
): ActivityResultLauncher<Array<String>> =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val denied = result.filterValues { !it }.keys.toList()
        when {
            denied.isEmpty() -> onAllGranted()
            denied.any { shouldShowRequestPermissionRationale(it) } -> onShowRequestRationale(denied)
            else -> onDenied(denied)
        }
    }

fun Fragment.startIntentSenderLauncher(callback: (ActivityResult) -> Unit): ActivityResultLauncher<IntentSenderRequest> =
    registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), callback)

@Suppress("UNCHECKED_CAST")
fun <T> safeArguments(key: String) = ReadOnlyProperty<Fragment, T> { fragment, _ ->
    fragment.requireArguments().get(key) as T
}

fun <T : Fragment> T.withArguments(vararg pairs: Pair<String, Any?>): T = apply { arguments = bundleOf(*pairs) }
