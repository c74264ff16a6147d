/*
 * Derives an app update state, preferring newerVersion over newInVersion when reading the update.
 */
@file:JvmName("AppUpdateKt")

package com.eldedex.nstack.sdk.models

data class AppUpdate(
        internal val newerVersion: Update? = null,
        internal val newInVersion: Update? = null
)

val AppUpdate.update: Update? get() = newerVersion ?: newInVersion

val AppUpdate.state: AppUpdateState
    get() = when {
        update?.state == "yes" -> AppUpdateState.UPDATE
        update?.state == "force" -> AppUpdateState.FORCE
        // Reached when the chosen update's state is neither yes nor force but newInVersion exists.
        newInVersion != null -> AppUpdateState.CHANGELOG
        else -> AppUpdateState.NONE
    }
