package com.xy.audio.convert

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.xy.audio.convert.TestSupport.app
import com.xy.audio.convert.TestSupport.startBackend
import com.xy.audio.convert.TestSupport.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start (README): the app as a phone would start it, with Robolectric as its host. It starts
 * the backend stand-in, launches the manifest's launcher activity, lets the splash hand over to
 * the home screen and saves a picture of each screen under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        startBackend()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        save("splash", splash.window.decorView)
        var home: Activity? = null
        waitFor {
            shadowOf(splash).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST")
                home = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
            home != null
        }
        waitFor { home!!.window.decorView.width > 0 }
        save("home", home!!.window.decorView, ShadowDialog.getLatestDialog())
    }

    /** Draws the screen, and a dialog over it at its centre, into target/<name>.png. */
    private fun save(name: String, screen: View, dialog: Dialog? = null) {
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.window?.decorView?.let {
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/$name.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
