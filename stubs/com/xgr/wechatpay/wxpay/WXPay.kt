/* Stand-in for EasyPay's WeChat Pay strategy and order (see com.xgr.easypay.EasyPay). */
package com.xgr.wechatpay.wxpay

import com.xgr.easypay.IPayInfo
import com.xgr.easypay.IPayStrategy

class WXPayInfoImpli : IPayInfo {
    var sign = ""
    var timestamp = ""
    var partnerid = ""
    var packageValue = ""
    var appid = ""
    var nonceStr = ""
    var prepayId = ""
}

class WXPay private constructor() : IPayStrategy<WXPayInfoImpli> {
    companion object {
        private val instance = WXPay()
        fun getInstance() = instance
    }
}
