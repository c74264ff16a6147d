package com.eldedex.nstack.sdk.models

/**
 * data is non-null, so the user payload is required.
 */
data class AppLogin(
    val code: Int,
    val message: String,
    val data: UUser,
)
