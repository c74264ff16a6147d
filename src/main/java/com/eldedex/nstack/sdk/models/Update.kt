/*
 * Plain data holder for an update result, in which fileUrl and changelog may be null.
 */
package com.eldedex.nstack.sdk.models

data class Update(val state: String, val lastId: Int, val version: String, val link: String,
                  val fileUrl: String?, val changelog: String?)
