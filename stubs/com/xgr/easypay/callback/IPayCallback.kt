/* Stand-in for EasyPay's callback (see com.xgr.easypay.EasyPay). */
package com.xgr.easypay.callback

interface IPayCallback {
    fun success()
    fun failed(code: Int, message: String?)
    /**
     * Never called by EasyPay.pay here.
     */
    fun cancel()
}
