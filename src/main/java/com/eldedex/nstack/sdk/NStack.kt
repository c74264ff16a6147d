/*
 * A process-wide singleton that configures the SDK once and then exposes suspend calls to the
 * backend. init reads app keys from NStackModule metadata, builds the managers and registers an
 * ActiveActivityHolder on the Application's activity lifecycle. Each public network call runs
 * through guardConnectivity, which returns Result.Error(Error.NetworkError) without calling the
 * backend when ConnectionManager reports no connection. Most calls also require isInitialized and
 * otherwise throw IllegalStateException, so init must run before them.
 */
package com.eldedex.nstack.sdk

import android.app.Application
import android.content.Context
import android.os.Handler
import com.eldedex.nstack.sdk.common.ActiveActivityHolder
import com.eldedex.nstack.sdk.managers.AppOpenSettingsManager
import com.eldedex.nstack.sdk.managers.ConnectionManager
import com.eldedex.nstack.sdk.managers.NetworkManager
import com.eldedex.nstack.sdk.managers.PrefManager
import com.eldedex.nstack.sdk.models.AppLogin
import com.eldedex.nstack.sdk.models.AppOpen
import com.eldedex.nstack.sdk.models.AppOrder
import com.eldedex.nstack.sdk.models.AppProduct
import com.eldedex.nstack.sdk.models.ClientAppInfo
import com.eldedex.nstack.sdk.models.Error
import com.eldedex.nstack.sdk.models.Result
import com.eldedex.nstack.sdk.models.UDspRatio
import com.eldedex.nstack.sdk.models.local.Environment
import com.eldedex.nstack.sdk.provider.ManagersModule
import com.eldedex.nstack.sdk.provider.NStackModule
import com.eldedex.nstack.sdk.util.NLog
import com.eldedex.nstack.sdk.util.extensions.ContextWrapper
import java.util.Locale

object NStack {

	private lateinit var appInfo: ClientAppInfo
	/**
	 * Handler() binds to the looper of the thread that first touches this object, so runUiAction
	 * posts to that thread.
	 */
	private val handler = Handler()

	/**
	 * Assigned in init and shared by Product and the appOpen, appLogin and appOrder calls.
	 */
	internal lateinit var appOpenSettingsManager: AppOpenSettingsManager
	/**
	 * The AppId of your NStack App.
	 */
	var appIdKey = ""
		/**
		 * The private setter limits writes to this object, and only init assigns these keys, from
		 * NStackModule metadata.
		 */
		private set

	/**
	 * The App API Key of your NStack App.
	 */
	var appApiKey = ""
		private set

	/**
	 * The channel id of your NStack App.
	 */
	var appChannelIdKey = ""
		private set

	/**
	 * The current Environment of your App.
	 */
	var env = ""
		private set


	private lateinit var connectionManager: ConnectionManager
	private lateinit var prefManager: PrefManager
	private lateinit var activeActivityHolder: ActiveActivityHolder
	private lateinit var contextWrapper: ContextWrapper
	internal lateinit var networkManager: NetworkManager
	/**
	 * Set only at the end of init, so a later init call only logs a warning and keeps the first
	 * configuration.
	 */
	internal var isInitialized = false

	var baseUrl = "http://192.168.1.54:8080"
	var oosUrl = "http://storage.example"

	/**
	 * Sets or gets the language to use for receiving and displaying content.
	 */
	var language: Locale = Locale.getDefault()
		set(value) {
			field = value
			// Every assignment, even of an equal Locale, stores the value first and then calls
			// onLanguageChanged.
			onLanguageChanged()
		}

	@Suppress("MemberVisibilityCanBePrivate")
	val appClientInfo: ClientAppInfo
		get() = appInfo

	fun init(context: Context) {
		// Same as the full overload with logging disabled and no plugins.
		init(context, false)
	}

	fun init(context: Context, debugMode: Boolean, vararg plugin: Any) {
		NLog.i(this, "NStack initializing")
		when {
			isInitialized -> NLog.w(this, "NStack already initialized")
			else -> {
				// Applied first, so the logs written during the rest of init already follow the
				// chosen mode.
				this.debugMode = debugMode
				val nStackModule = NStackModule(context)
				val managersModule = ManagersModule(nStackModule)
				nStackModule.provideNStackMeta().let { meta ->
					appIdKey = meta.appIdKey
					appChannelIdKey = meta.appChannelIdKey
					appApiKey = meta.apiKey
					env = meta.env
				}
				appInfo = nStackModule.provideClientAppInfo()
				connectionManager = nStackModule
					.provideConnectionManager()
				appOpenSettingsManager = managersModule.provideAppOpenSettingsManager()
				prefManager = managersModule.providePrefManager()
				contextWrapper = nStackModule.provideContextWrapper()
				networkManager = nStackModule.provideNetworkManager()

				// If the application context is not an Application, registration throws here and
				// isInitialized stays false, so init can be called again.
				ActiveActivityHolder()
					.also { registerActiveActivityHolderToAppLifecycle(context, it) }
					.let { activeActivityHolder = it }

				val environment = Environment(env)
				environment.shouldEnableTestMode

				isInitialized = true
			}
		}
	}

	/**
	 * A failed safe cast makes the chain null and reaches the elvis throw.
	 */
	private fun registerActiveActivityHolderToAppLifecycle(
		context: Context,
		activeActivityHolder: ActiveActivityHolder
	) {
		(context.applicationContext as? Application)
			?.registerActivityLifecycleCallbacks(activeActivityHolder)
			?: throw IllegalStateException("Could not get application context")
	}

	fun runUiAction(action: () -> Unit) {
		// The action runs later on the handler's thread, not synchronously in the caller.
		handler.post(action)
	}

	/**
	 * Has no backing field; reading and writing go straight to NLog.enableLogging.
	 */
	var debugMode: Boolean
		get() = NLog.enableLogging
		set(value) {
			NLog.enableLogging = value
		}

	var debugLogLevel: NLog.Level
		get() = NLog.level
		set(value) {
			NLog.level = value
		}

	/**
	 * Fetches the response stored under the given slug.
	 */
	object Responses {
		/**
		 * Unlike the top-level calls, this skips the isInitialized check and only guards
		 * connectivity.
		 */
		suspend fun getResponse(slug: String): Result<String> = guardConnectivity {
			networkManager.getResponse(slug)
		}

	}

	object Product {
		suspend fun getAppProducts(): Result<AppProduct> = guardConnectivity {
			// Settings are read first because the products request is built from them.
			val appOpenSettings = appOpenSettingsManager.getAppOpenSettings()
			networkManager.getAppProducts(appOpenSettings)
		}
	}

	object Feedback {
	}

	/**
	 * Exceptions thrown inside block are not caught here and propagate to the caller instead of
	 * becoming a Result.
	 */
	private suspend fun <T> guardConnectivity(block: suspend () -> Result<T>): Result<T> =
		if (connectionManager.isConnected()) {
			block()
		} else {
			Result.Error(Error.NetworkError)

		}

	suspend fun appOpen(): Result<AppOpen> = guardConnectivity {
		(if (isInitialized) {
			val lang = language.toString()
			val settings = appOpenSettingsManager.getAppOpenSettings()
			NLog.d(
				this@NStack, "onAppOpened " +
					"-> " + lang + " " + settings
			)
			 networkManager.postAppOpen(settings, lang)
				.also {
				when (it) {
					is Result.Success -> {
						NLog.d(this@NStack, "NStack appOpen")
						// Only a successful response records the update date; an error result
						// leaves the stored date unchanged.
						appOpenSettingsManager.setUpdateDate()
					}
					else -> {
						NLog.e(this@NStack, "Error: onAppOpened")
					}
				}
			}

		} else {
			throw IllegalStateException("init() has not been called")
		})
	}

	suspend fun appLogin(
		token: String
	): Result<AppLogin> = guardConnectivity {
		(if (isInitialized) {
			// The result is only logged and then returned as is, whether it succeeded or failed.
			networkManager.postAppLogin(appOpenSettingsManager.getAppOpenSettings(), token)
				.also {
					when (it) {
						is Result.Success -> {
							NLog.d(this@NStack, "NStack appLogin")
						}
						else -> {
							NLog.e(this@NStack, "Error: appLogin")
						}
					}
				}

		} else {
			throw IllegalStateException("init() has not been called")
		})
	}

	suspend fun appOrder(userId: Int, payType: Int, productId: Int): Result<AppOrder> =
		guardConnectivity {
			(if (isInitialized) {
				// The three ids are passed through unchanged and the result is returned without
				// logging.
				networkManager.postAppOrder(userId, payType, productId)
			} else {
				throw IllegalStateException("init() has not been called")
			})
		}

	suspend fun appUser(userId: String): Result<AppLogin> = guardConnectivity {
		(if (isInitialized) {
			networkManager.postAppUser(userId)
		} else {
			throw IllegalStateException("init() has not been called")
		})
	}

	suspend fun dspRatio(): Result<UDspRatio> = guardConnectivity {
		(if (isInitialized) {
			networkManager.getDspRatio()
		} else {
			throw IllegalStateException("init() has not been called")
		})
	}

	/**
	 * Called by the language setter after each new value is stored.
	 */
	private fun onLanguageChanged() {
		//语言改变

	}

}
