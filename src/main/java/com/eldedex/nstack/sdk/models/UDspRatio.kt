/*
 * Carries a code, a message and a Ratio payload, and moves them through an Android Parcel.
 */
package com.eldedex.nstack.sdk.models

import android.os.Parcel
import android.os.Parcelable

data class UDspRatio(
    val code: Int,
    val message: String = "",
    val data: Ratio
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UDspRatio> {
        override fun createFromParcel(parcel: Parcel): UDspRatio {
            // Reads in write order, and `readString()!!` throws if the string read is null.
            return UDspRatio(
                parcel.readInt(),
                parcel.readString()!!,
                Ratio.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<UDspRatio?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Keep this order (int, string, then Ratio's fields) matched to createFromParcel, or the reads
     * misalign.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        out.writeString(message)
        data.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
