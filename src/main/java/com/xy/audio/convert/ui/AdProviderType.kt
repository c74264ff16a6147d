/*
 * Lists ad providers, each tied to a lowercase string key in type.
 */
package com.xy.audio.convert.ui

enum class AdProviderType(val type: String) {

    GDT("gdt"),

    CSJ("csj"),

    KS("ks"),

    BAIDU("baidu")
}
