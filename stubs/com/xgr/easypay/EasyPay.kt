/*
 * Stand-in for the EasyPay billing library (com.xgr.*), which no registry serves and whose payment
 * services are not rebuilt here. Every payment answers unpaid (failed); only a test may approve the
 * next one, through approveNextPaymentForTest.
 */
package com.xgr.easypay

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.xgr.easypay.callback.IPayCallback

interface IPayInfo

interface IPayStrategy<T : IPayInfo>

object EasyPay {
    private var approveNext = false

    @VisibleForTesting
    fun approveNextPaymentForTest() {
        approveNext = true
    }

    /**
     * Ignores strategy, activity and payInfo: no WeChat or Alipay app is opened.
     */
    fun <T : IPayInfo> pay(strategy: IPayStrategy<T>, activity: Activity, payInfo: T, callback: IPayCallback) {
        if (approveNext) {
            approveNext = false
            callback.success()
        } else {
            callback.failed(-1, "支付服务不可用")
        }
    }
}
