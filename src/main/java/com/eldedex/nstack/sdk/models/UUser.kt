/*
 * Holds a user account record and passes it between Android components as a Parcelable.
 * writeToParcel writes all eleven fields in constructor order, and CREATOR.createFromParcel reads
 * them back in that same order. Any field that is added, removed or reordered must change on both
 * sides. subscribed checks expireTime against the current time, and des picks a display label from
 * that result.
 */
package com.eldedex.nstack.sdk.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class UUser(val id: Int, val appId: Int, val channelId: Int, val userName: String = "",
                 val openId: String = "", val nickName: String? = null,
                 val avatar: String? = null, val createTime: Date? = null, val lastLoginTime: Date? = null,
                 val deviceId: String? = null, val expireTime: Date? = null) : Parcelable {

    /**
     * True only when expireTime is set and lies strictly after now. A null expireTime, or one at
     * or before the current instant, gives false.
     */
    fun subscribed() : Boolean {
        expireTime?.let {
            return it.after(Date())
        }
        return false
    }

    fun des() : String {
        return if (subscribed()) "VIP会员" else "普通会员"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(appId)
        parcel.writeInt(channelId)
        parcel.writeString(userName)
        parcel.writeString(openId)
        parcel.writeString(nickName)
        parcel.writeString(avatar)
        // Dates are written with Java serialization, so a null date is read back as null.
        parcel.writeSerializable(createTime)
        parcel.writeSerializable(lastLoginTime)
        parcel.writeString(deviceId)
        parcel.writeSerializable(expireTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UUser> {
        override fun createFromParcel(parcel: Parcel): UUser {
            return UUser(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<UUser?> {
            return arrayOfNulls(size)
        }
    }
}
