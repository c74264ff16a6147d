/* Stand-in for EasyPay's Alipay strategy and order (see com.xgr.easypay.EasyPay). */
package com.xgr.alipay.alipay

import com.xgr.easypay.IPayInfo
import com.xgr.easypay.IPayStrategy

class AlipayInfoImpli : IPayInfo {
    var orderInfo: String = ""
}

/**
 * Has no pay method; EasyPay.pay here never calls it.
 */
class AliPay : IPayStrategy<AlipayInfoImpli>
