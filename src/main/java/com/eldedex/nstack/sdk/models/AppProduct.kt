/*
 * Holds a response code, a message that defaults to empty, and a list of UProduct items.
 */
package com.eldedex.nstack.sdk.models

data class AppProduct(
        val code: Int,
        val message: String= "",
        val data: ArrayList<UProduct>
) {
}
