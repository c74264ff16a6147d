/*
 * Shows one web page inside the navigation graph and leaves through navigateUp when the close
 * button is tapped.
 */
package com.xy.audio.convert.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xy.audio.convert.R

/**
 * Top-level and public, so the code that opens this page can build its arguments with the same
 * keys.
 */
const val ARG_URL = "ARG_URL"
const val ARG_TITLE = "ARG_TITLE"

/**
 * HomeActivity 导航图中的网页：顶栏显示 ARG_TITLE，WebView 加载 ARG_URL
 */
class WebFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.topbar_text).text = arguments?.getString(ARG_TITLE)
        view.findViewById<View>(R.id.topbar_cancel_button).setOnClickListener { findNavController().navigateUp() }
        view.findViewById<WebView>(R.id.webView).loadUrl(arguments?.getString(ARG_URL))
    }
}
