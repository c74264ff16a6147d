/*
 * Runs the SDK's public calls against a local backend under Robolectric and checks the Result each
 * one gives. This includes ApiError for a 404, NetworkError once the backend is stopped or the
 * device is offline, and the translation cache in PrefManager.
 */
package com.eldedex.nstack.sdk

import android.net.ConnectivityManager
import com.eldedex.nstack.sdk.managers.PrefManager
import com.eldedex.nstack.sdk.models.Error
import com.eldedex.nstack.sdk.models.Result
import com.eldedex.nstack.sdk.util.Preferences
import com.xy.audio.convert.TestSupport.app
import com.xy.audio.convert.TestSupport.startBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NStackTest {

    /**
     * Casts to Success, so an Error result throws ClassCastException and fails the test.
     */
    private fun <T> Result<T>.value() = (this as Result.Success<T>).value

    @Test
    fun eachCallGetsTheBackendsAnswerToItsRequest() = runBlocking {
        val backend = startBackend()
        val open = NStack.appOpen().value()
        assertEquals(1, open.code)
        assertEquals("/term.html", open.data.app!!.termUrl)
        assertTrue(open.data.channel!!.openPayFlag)

        val user = NStack.appLogin("c1").value().data
        assertEquals("open_c1", user.openId)
        // The same code maps to the same user and a different code to another user, so login is
        // keyed on the code.
        assertEquals(user.id, NStack.appLogin("c1").value().data.id)
        assertTrue(user.id != NStack.appLogin("c2").value().data.id)
        assertEquals(user, NStack.appUser("open_c1").value().data)
        // An unknown open id comes back as ApiError carrying the 404 status.
        assertEquals(Result.Error(Error.ApiError(404)), NStack.appUser("open_nobody"))

        val order = NStack.appOrder(user.id, 1, 13).value().data
        assertEquals(1, order.payType)
        // orderInfo joins order_id, product_id and user_id with &, in alphabetical key order.
        assertEquals("order_id=${order.orderId}&product_id=13&user_id=${user.id}", order.orderInfo)
        assertEquals(1, NStack.dspRatio().value().data.csj)
        assertEquals(listOf(3, 4, 5), NStack.Product.getAppProducts().value().data.map { it.type })
        assertTrue(NStack.Responses.getResponse("faq").value().startsWith("常见问题"))

        backend.stop()
        // With nothing listening, the connection fails with an IOException, which request turns
        // into NetworkError.
        assertEquals(Result.Error(Error.NetworkError), NStack.appOpen())
    }

    @Test
    fun offlineCallsAreNotSent() = runBlocking {
        val backend = startBackend()
        // With no active network, ConnectionManager.isConnected reports false, and both calls must
        // fail with NetworkError while the backend is still up.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(Result.Error(Error.NetworkError), NStack.dspRatio())
        assertEquals(Result.Error(Error.NetworkError), NStack.appLogin("c1"))
        backend.stop()
    }

    @Test
    fun cachedTranslationsComeBackUnderTheirLocales() {
        // Mode 0 is MODE_PRIVATE, and the separate file keeps this cache apart from the "nstack"
        // one.
        val prefs = PrefManager(Preferences(app.getSharedPreferences("translations", 0)))
        prefs.setTranslations(Locale.UK, "{\"ok\":\"好\"}")
        prefs.setTranslations(Locale.GERMAN, "{}")
        val cached = prefs.getTranslations()
        // An empty JSON object is still cached under its locale.
        assertEquals(setOf(Locale.UK, Locale.GERMAN), cached.keys)
        assertEquals("好", cached[Locale.UK]!!.getString("ok"))
    }
}
