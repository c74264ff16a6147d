package com.eldedex.nstack.sdk.models

/**
 * Both may be null; update prefers newerVersion over newInVersion.
 */
data class AppUpdate(
        internal val newerVersion: Update? = null,
        internal val newInVersion: Update? = null
)
