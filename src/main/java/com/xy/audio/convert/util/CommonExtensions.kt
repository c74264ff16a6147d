/*
 * Extension helpers that load an image URL into an ImageView through Glide, format a Date with a
 * pattern in the default locale, and build a WXPayInfoImpli from a JSON string. When the JSON
 * cannot be parsed, the parser prints the stack trace and returns an empty instance.
 */
package com.xy.audio.convert.util

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.xgr.wechatpay.wxpay.WXPayInfoImpli

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

fun ImageView.load(url: String) {
    Glide.with(this).load(url).into(this)
}

fun Date.formatted(f: String): String =
    SimpleDateFormat(f, Locale.getDefault()).format(this)

fun String.toWXPayInfoImpli(): WXPayInfoImpli {
    return try {
        val jsonObject = JSONObject(this)
        WXPayInfoImpli().apply {
            sign = jsonObject.optString("sign")
            timestamp = jsonObject.optString("timestamp")
            partnerid = jsonObject.optString("partnerid")
            // optString gives an empty string for a missing key, so absent fields never stop
            // parsing; only invalid JSON reaches the catch.
            packageValue = jsonObject.optString("package")
            appid = jsonObject.optString("appid")
            nonceStr = jsonObject.optString("noncestr")
            prepayId = jsonObject.optString("prepayid")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        WXPayInfoImpli()
    }
}
