/*
 * Carries the settings for one audio trim (fade-in and fade-out flags, start and end time strings,
 * a normalize flag and an output path) and moves them between Android components as a Parcelable.
 */
package com.xy.audio.convert.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioTrimPojo implements Parcelable {

  public boolean fadeIn, fadeOut;
  public String startTime, endTime;
  public boolean normalize;
  public String outputPath;

  public AudioTrimPojo() {}

  /**
   * Reads fields in exactly the order writeToParcel writes them, with each boolean sent as one
   * byte where nonzero means true, so reordering either side corrupts every later field.
   */
  protected AudioTrimPojo(Parcel in) {
    fadeIn = in.readByte() != 0;
    fadeOut = in.readByte() != 0;
    startTime = in.readString();
    endTime = in.readString();
    normalize = in.readByte() != 0;

    outputPath = in.readString();
  }

  public static final Creator<AudioTrimPojo> CREATOR =
      new Creator<AudioTrimPojo>() {
        @Override
        public AudioTrimPojo createFromParcel(Parcel in) {
          return new AudioTrimPojo(in);
        }

        @Override
        public AudioTrimPojo[] newArray(int size) {
          return new AudioTrimPojo[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeByte((byte) (fadeIn ? 1 : 0));
    dest.writeByte((byte) (fadeOut ? 1 : 0));
    dest.writeString(startTime);
    dest.writeString(endTime);
    dest.writeByte((byte) (normalize ? 1 : 0));
    dest.writeString(outputPath);
  }
}
