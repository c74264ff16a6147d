/*
 * Declares a singleton object with no data or behaviour.
 */
package com.eldedex.nstack.sdk.models

object Empty {

}
