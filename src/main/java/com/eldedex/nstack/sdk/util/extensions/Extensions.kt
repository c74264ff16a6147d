/*
 * Small helpers for parsing JSON and ISO-8601 date text, plus a holder for the application
 * context.
 */
package com.eldedex.nstack.sdk.util.extensions

import android.content.Context
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Millisecond and numeric-offset pattern, shared by getFormatted and getIso8601Date so that each
 * reads what the other writes.
 */
private const val ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

/** The application context, for the parts of the SDK that need one. */
class ContextWrapper(context: Context) {
    val context: Context = context.applicationContext
}

/** Null when the text is not a JSON object. */
fun String.getAsJsonObject(): JSONObject? = try {
    JSONObject(this)
} catch (e: Exception) {
    null
}

/**
 * A new formatter is made on each call because SimpleDateFormat is not thread-safe. Locale.US
 * keeps the digits ASCII, and the offset comes from the default time zone.
 */
fun Date.getFormatted(): String = SimpleDateFormat(ISO_8601, Locale.US).format(this)

/**
 * Text that does not match the pattern returns null instead of throwing.
 */
fun String.getIso8601Date(): Date? = try {
    SimpleDateFormat(ISO_8601, Locale.US).parse(this)
} catch (e: Exception) {
    null
}
