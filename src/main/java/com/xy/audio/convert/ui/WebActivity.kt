/*
 * Opens a web page in a WebView, titled from the ARG_TITLE extra and loading the ARG_URL extra;
 * the top bar's cancel button closes it.
 */
package com.xy.audio.convert.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.xy.audio.convert.R

/**
 * Callers must put extras under these exact keys; UserActivity passes the same strings as
 * literals.
 */
const val ARG_URL = "ARG_URL"
const val ARG_TITLE = "ARG_TITLE"

/**
 * 网页：顶栏显示 ARG_TITLE，WebView 加载 ARG_URL
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_web)
        // A missing title extra yields null, which leaves the title empty.
        findViewById<TextView>(R.id.topbar_text).text = intent.getStringExtra(ARG_TITLE)
        findViewById<View>(R.id.topbar_cancel_button).setOnClickListener { finish() }
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra(ARG_URL))
    }
}
