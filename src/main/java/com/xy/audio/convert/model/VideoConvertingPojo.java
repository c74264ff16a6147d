/*
 * Pairs one conversion job's ConvertPojo with its display state (name, progress, status,
 * selection) and parcels that state, nesting the ConvertPojo as its own Parcelable.
 */
package com.xy.audio.convert.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoConvertingPojo implements Parcelable {
  public VideoConvertingPojo() {}

  public Uri uri;
  public String name;
  public int size;
  public int progress;
  public int duration;
  public int status;
  public boolean selected;
  public ConvertPojo convertPojo;

  public VideoConvertingPojo(
      String name, int progress, int status, ConvertPojo convertPojo, boolean selected) {
    this.name = name;
    this.progress = progress;
    this.status = status;
    this.convertPojo = convertPojo;
    this.selected = selected;
  }

  /**
   * Mirrors writeToParcel's order; uri, size and duration are not parcelled, so they are null or 0
   * after a round trip.
   */
  protected VideoConvertingPojo(Parcel in) {
    name = in.readString();
    progress = in.readInt();
    status = in.readInt();
    // Uses ConvertPojo's class loader so the nested object's class can be resolved while
    // unmarshalling; a null written by writeParcelable comes back as null.
    convertPojo = in.readParcelable(ConvertPojo.class.getClassLoader());
    selected = in.readByte() != 0;
  }

  public static final Creator<VideoConvertingPojo> CREATOR =
      new Creator<VideoConvertingPojo>() {
        @Override
        public VideoConvertingPojo createFromParcel(Parcel in) {
          return new VideoConvertingPojo(in);
        }

        @Override
        public VideoConvertingPojo[] newArray(int size) {
          return new VideoConvertingPojo[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeInt(progress);
    dest.writeInt(status);
    dest.writeParcelable(convertPojo, flags);
    dest.writeByte((byte) (selected ? 1 : 0));
  }
}
