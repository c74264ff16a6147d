/*
 * An order result that holds an id, a payment type number and order info text.
 */
package com.eldedex.nstack.sdk.models

data class AppOrderData(
    val orderId: Long,
    val payType: Int,
    val orderInfo: String
)
