package com.eldedex.nstack.sdk.models

/**
 * A class to hold different cases of result
 */
sealed class Result<out T> {
    data class Success<T>(val value: T) : Result<T>()
    /**
     * Typed as Nothing so one Error fits a Result of any type.
     */
    data class Error(val error: com.eldedex.nstack.sdk.models.Error) : Result<Nothing>()
}
