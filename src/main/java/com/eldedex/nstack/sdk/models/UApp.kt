/*
 * Holds an app's two identifiers, its name, and its privacy and terms URLs.
 */
package com.eldedex.nstack.sdk.models

data class UApp(
        val id: Long,
        val appId: Int,
        val name: String,
        val privacyUrl: String,
        val termUrl: String
) {

}
