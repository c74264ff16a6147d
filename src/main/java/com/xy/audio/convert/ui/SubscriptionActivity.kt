/*
 * Shows the signed-in user's header, a list of products to buy, a fixed list of member benefits
 * and a choice of two payment channels, then places an order and passes it to EasyPay. onCreate
 * wires the clicks, update() fills the header from the user cached in AppStack.User, and
 * getProducts() loads products off the main thread and preselects one. The buy button calls
 * order(), a successful payment calls complete(), and refreshBuy() re-fetches the user and posts
 * "pay_success", which this activity observes to run update() again. The selected product index in
 * moneyAdapter and payType are the state these steps share.
 */
package com.xy.audio.convert.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dylanc.longan.immerseStatusBar
import com.dylanc.longan.toast
import com.hhh.liveeventbus.LiveEventBus
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.Result
import com.eldedex.nstack.sdk.models.UProduct
import com.eldedex.nstack.sdk.models.getVipDis
import com.eldedex.nstack.sdk.models.moneyFormat
import com.xgr.alipay.alipay.AliPay
import com.xgr.alipay.alipay.AlipayInfoImpli
import com.xgr.easypay.EasyPay
import com.xgr.easypay.callback.IPayCallback
import com.xgr.wechatpay.wxpay.WXPay
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.util.load
import com.xy.audio.convert.util.toWXPayInfoImpli
import com.xy.audio.convert.view.AppLoadingDialog
import com.xy.audio.convert.view.OpenVipSuccessDialog
import kotlinx.android.synthetic.main.activity_subscription.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionActivity : AppCompatActivity() {

    /**
     * Holds the products; its sPosition is the selection that the buy button and complete() both
     * read.
     */
    private val moneyAdapter: MoneyAdapter by lazy { MoneyAdapter() }
    private val tequanAdapter by lazy { TequanAdapter() }

    /**
     * 0 sends order() down the AliPay branch and 1 down the WXPay branch; the value is also passed
     * to NStack.appOrder. It starts at 0 to match the preselected zfbSelImg.
     */
    var payType = 0
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        immerseStatusBar()
        backImg.setOnClickListener { finish() }

        moneyRecycler.adapter = moneyAdapter
        tqRecycler.adapter = tequanAdapter

        zfbSelImg.isSelected = true
        userCs.setOnClickListener { AppStack.User.verify(this) }
        // Each channel row sets both selector images, so only one channel shows as selected.
        wxLin.setOnClickListener {
            payType = 1
            wxSelImg.isSelected = true
            zfbSelImg.isSelected = false
        }
        zfbLin.setOnClickListener {
            payType = 0
            wxSelImg.isSelected = false
            zfbSelImg.isSelected = true
        }
        // notifyDataSetChanged rebinds every row, so convert redraws both the old and the new
        // highlighted backgrounds.
        moneyAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter as MoneyAdapter).sPosition = position
            adapter.notifyDataSetChanged()
        }
        okTv.setOnClickListener {
            // With no cached user, login opens instead of ordering; the "login_success" observer
            // refreshes the header afterwards.
            if (AppStack.User.get() == null) {
                val bundle = bundleOf()
                val intent = Intent(this, LoginActivity::class.java).putExtras(bundle)
                startActivity(intent)
            } else {
                // The bounds check keeps getItem in range: before products arrive itemCount is 0,
                // so sPosition 0 fails the check, productId becomes 0 and the toast asks for a
                // choice.
                val productId = if (moneyAdapter.sPosition < moneyAdapter.itemCount) {
                    moneyAdapter.getItem(moneyAdapter.sPosition).id
                } else {
                    0
                }
                if (productId == 0) {
                    toast("请先选择开通会员类型")
                } else {
                    order(productId)
                }
            }
        }

        // update() draws the header from the cached user at once, while getProducts() finishes
        // later.
        update()
        getProducts()

        // These observers are tied to this activity's lifecycle.
        LiveEventBus.getDefault().with("login_success").observe(this) { update() }
        // Resets the header to its logged-out text and icon and removes the member badge.
        LiveEventBus.getDefault().with("login_out").observe(this) {
            avatarImg.setImageResource(R.mipmap.ic_user_def)
            nameTv.text = "登录/注册>>"
            nameTv.setCompoundDrawables(null, null, null, null)
            loginDesTv.text = "登录可解锁高级功能"
        }
        // refreshBuy posts this after saving the re-fetched user, so update() shows the new
        // subscription state.
        LiveEventBus.getDefault().with("pay_success").observe(this) { message ->
            update()
        }
    }

    private var loadingDialog: AppLoadingDialog? = null

    /**
     * With no cached user nothing is changed, so the layout's own defaults stay.
     */
    private fun update() {
        AppStack.User.get()?.apply {
            avatar?.let { avatarImg.load(it) }
            nameTv.text = nickName
            loginDesTv.text = des()
            if (subscribed()) {
                nameTv.setCompoundDrawables(null, null, getDrawable(R.mipmap.ic_my_vip), null)
            } else {
                nameTv.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    private fun getProducts() {
        lifecycleScope.launch {
            // The request runs on Dispatchers.IO and the result is handled back on the main thread
            // in lifecycleScope.
            when (val result = withContext(Dispatchers.IO) { NStack.Product.getAppProducts() }) {
                is Result.Success -> {
                    Log.d("getProducts: Success", result.toString())
                    // Only code 1 fills the list; any other code leaves the adapter unchanged.
                    if (result.value.code == 1) {
                        // 默认选中第一个类型为 5 的商品
                        for (product in result.value.data) {
                            if (product.type == 5) {
                                // indexOf gives the adapter position: for types [3, 5, 5]
                                // sPosition becomes 1. If no product has type 5, sPosition keeps
                                // its earlier value, 0 at first. It is set before setList so the
                                // first bind already draws the highlight.
                                moneyAdapter.sPosition = result.value.data.indexOf(product)
                                break
                            }
                        }
                        moneyAdapter.setList(result.value.data)
                    }
                }

                is Result.Error -> {
                    // Errors are only logged; the list is left as it was.
                    Log.d("getProducts: Error", result.toString())
                }
            }
        }
    }

    private fun order(productId: Int) {
        // The dialog is kept in a field so both result branches can dismiss it.
        loadingDialog = AppStack.Dialog.loading(this, "获取订单中...")
        loadingDialog?.show()
        AppStack.User.get()?.apply {
            lifecycleScope.launch {
                when (val result = withContext(Dispatchers.IO) {
                    // The user's id, the current payType and the chosen product id are sent to the
                    // server.
                    NStack.appOrder(id, payType, productId)
                }) {
                    is Result.Success -> {
                        loadingDialog?.dismiss()
                        result.value.apply {
                            // Only code 1 starts a payment; any other code only closes the dialog.
                            if (code == 1) {
                                when (payType) {
                                    0 -> {
                                        // The order string from the server is passed unchanged to
                                        // the AliPay request.
                                        EasyPay.pay(AliPay(), this@SubscriptionActivity, AlipayInfoImpli().apply {
                                            orderInfo = data.orderInfo
                                        }, object : IPayCallback {
                                            // success() is the only callback that reaches
                                            // complete(); failed() and cancel() only show a toast.
                                            override fun success() {
                                                toast("支付成功")
                                                complete()
                                            }

                                            override fun failed(code: Int, message: String?) {
                                                toast("支付失败，${message}")
                                            }

                                            override fun cancel() {
                                                toast("支付取消")
                                            }
                                        })
                                    }

                                    1 -> {
                                        // The same server order string is converted by
                                        // toWXPayInfoImpli for the WXPay request.
                                        EasyPay.pay(WXPay.getInstance(), this@SubscriptionActivity, data.orderInfo.toWXPayInfoImpli(), object : IPayCallback {
                                            override fun success() {
                                                toast("支付成功")
                                                complete()
                                            }

                                            override fun failed(code: Int, message: String?) {
                                                toast("支付失败，$message $code")
                                            }

                                            override fun cancel() {
                                                toast("支付取消")
                                            }

                                        })
                                    }
                                }
                            }
                        }
                    }

                    is Result.Error -> {
                        loadingDialog?.dismiss()
                        toast("登录失败，请稍后尝试")
                    }
                }
            }
        }
    }

    /**
     * The dialog text comes from whichever product is selected when payment succeeds, then the
     * user record is refreshed.
     */
    internal fun complete() {
        OpenVipSuccessDialog(this@SubscriptionActivity, moneyAdapter.getItem(moneyAdapter.sPosition).getVipDis()).show()
        refreshBuy()
    }

    private fun refreshBuy() {
        AppStack.User.get()?.let {
            lifecycleScope.launch {
                // Fetches the user again by openId to pick up the new subscription.
                when (val result = withContext(Dispatchers.IO) { NStack.appUser(it.openId) }) {
                    is Result.Success -> {
                        AppStack.User.save(result.value.data)
                        // Both branches post "pay_success" after 200 ms, so update() runs either
                        // way; on error it just reads the user still cached.
                        LiveEventBus.getDefault().with("pay_success").postDelay(null, 200L)
                    }

                    is Result.Error -> {
                        LiveEventBus.getDefault().with("pay_success").postDelay(null, 200L)
                    }
                }
            }
        }
    }

    class MoneyAdapter : BaseQuickAdapter<UProduct, BaseViewHolder>(R.layout.item_my_vip_money) {

        /**
         * Index of the highlighted row, written by the activity and read in convert.
         */
        var sPosition = 0

        override fun convert(holder: BaseViewHolder, item: UProduct) {
            // Comparing with adapterPosition picks the highlighted background for exactly the row
            // at sPosition.
            holder.itemView.setBackgroundResource(if (sPosition == holder.adapterPosition) R.drawable.line_d6b4_bg_f1f9_cor8 else R.drawable.line_e0c5_cor8)
            holder.setText(R.id.kmTv, item.getVipDis())
            holder.setText(R.id.moneyTv, item.currentPrice.moneyFormat())
            holder.setText(R.id.yjTv, item.originalPrice.moneyFormat())
            // The limit badge is hidden when limitFlag is false.
            holder.setGone(R.id.xsthImg, !item.limitFlag)
        }

    }

    /**
     * The starting data is a mutable list copied from the companion array, so changes to the
     * adapter's list leave the array as it is.
     */
    class TequanAdapter : BaseQuickAdapter<TequanData, BaseViewHolder>(R.layout.item_my_vip_tq, list.toMutableList()) {

        companion object {
            /**
             * Six fixed benefits, each with an icon, a title and a description.
             */
            var list = arrayOf(
                TequanData(R.mipmap.ic_vip_no_limit, "无限使用", "无限制的使用次数"),
                TequanData(R.mipmap.ic_vip_fast_speed, "更快的速度", "开启转化速度优化机制"),
                TequanData(R.mipmap.ic_vip_hd_audio, "无损音质", "音质全无损的转换方式"),
                TequanData(R.mipmap.ic_vip_big_file, "大文件支持", "支持较大文件的转换"),
                TequanData(R.mipmap.ic_vip_dsbqh, "多设备切换", "支持多设备登录"),
                TequanData(R.mipmap.ic_vip_yydc, "永久保存", "生成文件永久保存在手机")
            )
        }


        override fun convert(holder: BaseViewHolder, item: TequanData) {
            holder.setImageResource(R.id.topImg, item.resId)
            holder.setText(R.id.titleTv, item.title)
            holder.setText(R.id.desTv, item.des)
        }

    }

    /**
     * Default values let a TequanData be built with no arguments.
     */
    data class TequanData(
        @DrawableRes val resId: Int = 0,
        val title: String = "",
        val des: String = ""
    )

}
