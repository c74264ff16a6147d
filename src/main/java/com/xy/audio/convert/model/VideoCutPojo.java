/*
 * Carries video cut settings, two stream-copy flags plus cut start and end strings, and parcels
 * them as an Android Parcelable.
 */
package com.xy.audio.convert.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCutPojo implements Parcelable {

  public boolean copyAudio, copyAllStreams;
  public String cutStart, cutEnd;

  public VideoCutPojo() {}

  /**
   * Reads the two flags as single bytes, nonzero meaning true, then the two strings, matching
   * writeToParcel's order exactly; changing one side alone shifts every later field.
   */
  protected VideoCutPojo(Parcel in) {
    copyAudio = in.readByte() != 0;
    copyAllStreams = in.readByte() != 0;
    cutStart = in.readString();
    cutEnd = in.readString();
  }

  public static final Creator<VideoCutPojo> CREATOR =
      new Creator<VideoCutPojo>() {
        @Override
        public VideoCutPojo createFromParcel(Parcel in) {
          return new VideoCutPojo(in);
        }

        @Override
        public VideoCutPojo[] newArray(int size) {
          return new VideoCutPojo[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (copyAudio ? 1 : 0));
    dest.writeByte((byte) (copyAllStreams ? 1 : 0));
    dest.writeString(cutStart);
    dest.writeString(cutEnd);
  }
}
