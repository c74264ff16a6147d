/*
 * Stand-in for MMKV-KTX (com.dylanc.mmkv), which no registry serves. MMKV's native store cannot
 * load on the JVM, so each owner keeps its values in SharedPreferences named after its class; they
 * outlive a restart of the app as MMKV's do.
 */
package com.dylanc.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.dylanc.longan.application
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

interface MMKVOwner {
    val kv: SharedPreferences
        get() = application.getSharedPreferences(javaClass.name, Context.MODE_PRIVATE)
}

private fun <T> MMKVOwner.mmkvProperty(
    read: SharedPreferences.(String) -> T,
    write: SharedPreferences.Editor.(String, T) -> Unit
) = object : ReadWriteProperty<MMKVOwner, T> {
    override fun getValue(thisRef: MMKVOwner, property: KProperty<*>) = thisRef.kv.read(property.name)
    // Writes go through SharedPreferences.apply, so the file is saved in the background, while
    // MMKV puts each value straight into its memory-mapped file; a read sees the new value at once
    // in both.
    override fun setValue(thisRef: MMKVOwner, property: KProperty<*>, value: T) =
        thisRef.kv.edit().apply { write(property.name, value) }.apply()
}

fun MMKVOwner.mmkvBool(default: Boolean = false) =
    mmkvProperty({ getBoolean(it, default) }, { key, value -> putBoolean(key, value) })

fun MMKVOwner.mmkvInt(default: Int = 0) =
    mmkvProperty({ getInt(it, default) }, { key, value -> putInt(key, value) })

fun MMKVOwner.mmkvLong(default: Long = 0L) =
    mmkvProperty({ getLong(it, default) }, { key, value -> putLong(key, value) })

fun MMKVOwner.mmkvString() =
    mmkvProperty<String?>({ getString(it, null) }, { key, value -> putString(key, value) })

/** A Parcelable is kept as its parcelled bytes, in Base64. */
inline fun <reified T : Parcelable> MMKVOwner.mmkvParcelable() = mmkvParcelable(T::class.java)

fun <T : Parcelable> MMKVOwner.mmkvParcelable(clazz: Class<T>) = mmkvProperty<T?>({ key ->
    getString(key, null)?.let {
        val bytes = Base64.decode(it, Base64.DEFAULT)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            parcel.readParcelable<T>(clazz.classLoader)
        } finally {
            parcel.recycle()
        }
    }
}, { key, value ->
    if (value == null) remove(key) else {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            putString(key, Base64.encodeToString(parcel.marshall(), Base64.DEFAULT))
        } finally {
            parcel.recycle()
        }
    }
})
