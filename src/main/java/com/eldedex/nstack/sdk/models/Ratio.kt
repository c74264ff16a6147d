/*
 * Carries four integer values and implements Parcelable so they can be written to and rebuilt from
 * an Android Parcel.
 */
package com.eldedex.nstack.sdk.models

import android.os.Parcel
import android.os.Parcelable

data class Ratio(
    val gdt: Int, val csj:Int, val ks: Int, val baidu: Int
): Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(gdt)
        out.writeInt(csj)
        out.writeInt(ks)
        out.writeInt(baidu)
    }

    class Creator: Parcelable.Creator<Ratio> {
        /**
         * Reads the ints in the same order writeToParcel writes them, so reordering either side
         * would swap values.
         */
        override fun createFromParcel(parcel: Parcel): Ratio {
            return Ratio(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<Ratio?>  = arrayOfNulls(size)
    }

    companion object {
        /**
         * Android finds this static CREATOR field to rebuild instances from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<Ratio> = Creator()
    }
}
