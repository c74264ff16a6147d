/*
 * Sets up the application: it keeps the instance and a WeChat API handle in static fields and
 * starts NStack. It also sets up ads from the dsp list and applies the dsp ratio config.
 */
package com.xy.audio.convert

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.UDsp
import com.ifmvo.togetherad.core.TogetherAd
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xy.audio.convert.ui.AdProviderType

class App : Application() {

    companion object {
        /**
         * Both fields are set only in onCreate, so reading them before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sInstance: App
        lateinit var mWxApi: IWXAPI
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        mWxApi = WXAPIFactory.createWXAPI(this, AppStack.WX_APP_ID, true)
        mWxApi.registerApp(AppStack.WX_APP_ID)
        NStack.init(this)
    }

    /**
     * 初始化广告：穿山甲（csj）的应用id及各广告位（alias 对应 adId）来自 app open 下发的 dsp 列表
     */
    fun initDsp(dsps: ArrayList<UDsp>, callback: TTAdSdk.InitCallback) {
        val csj = dsps.filter { it.platform == AdProviderType.CSJ.type }
        // With no CSJ entry the ad SDK is never initialised, and the callback gets code -1.
        if (csj.isEmpty()) {
            callback.fail(-1, "no ${AdProviderType.CSJ.type} dsp")
            return
        }
        // The app id comes from the first CSJ entry. associate maps each alias to its adId, and a
        // repeated alias keeps the last one.
        TTAdSdk.init(csj.first().adAppId, csj.associate { it.alias to it.adId }, callback)
    }

    /**
     * 各广告平台的展示权重
     */
    fun setPublicProviderRatio() {
        // Nothing is set while dspRatio or its data is null.
        AppStack.Configs.dspRatio?.data?.let {
            // linkedMapOf keeps the order GDT, CSJ, KS, BAIDU.
            TogetherAd.setPublicProviderRatio(
                linkedMapOf(
                    AdProviderType.GDT.type to it.gdt,
                    AdProviderType.CSJ.type to it.csj,
                    AdProviderType.KS.type to it.ks,
                    AdProviderType.BAIDU.type to it.baidu
                )
            )
        }
    }
}
