/*
 * Lists the four outcomes that AppUpdate.state can derive.
 */
package com.eldedex.nstack.sdk.models

enum class AppUpdateState {
    NONE,
    UPDATE,
    FORCE,
    CHANGELOG
}
