/*
 * A response envelope that pairs a code and message with the order data.
 */
package com.eldedex.nstack.sdk.models

data class AppOrder(
    val code: Int,
    val message: String,
    val data: AppOrderData,
)
