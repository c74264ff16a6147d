/*
 * Carries an app version record across Android components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order: appId, packageName, versionCode, version, link.
 */
package com.eldedex.nstack.sdk.models

import android.os.Parcel
import android.os.Parcelable

data class UVersion(val appId: Int, val packageName: String, val versionCode: Int,
                    val version: String, val link: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appId)
        parcel.writeString(packageName)
        parcel.writeInt(versionCode)
        parcel.writeString(version)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UVersion> {
        override fun createFromParcel(parcel: Parcel): UVersion {
            // Each string is asserted non-null, which matches the non-null constructor fields that
            // were written.
            return UVersion(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UVersion?> {
            return arrayOfNulls(size)
        }
    }
}
