package com.eldedex.nstack.sdk.models

/**
 * A class to encapsulate different errors.
 */
sealed class Error {
    object UnknownError: Error()
    object NetworkError: Error()
    object PermissionError: Error()

    /**
     * ApiError carries a numeric code; MsgError carries a readable message.
     */
    data class ApiError(val errorCode: Int): Error()
    data class MsgError(val errorMsg: String): Error()
}
