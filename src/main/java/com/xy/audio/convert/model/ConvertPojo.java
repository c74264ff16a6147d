/*
 * Holds every parameter of one conversion job, from input and output paths through tag metadata,
 * codec, volume, sample rate, offsets and quality, and parcels it as an Android Parcelable. One
 * full constructor copies its arguments as given, while the other takes a bit mask that swaps
 * chosen fields for fixed or generated defaults. The no-argument constructor goes through the mask
 * form with every bit set. Unparceling passes the values, read in writeToParcel's order, straight
 * to the copying constructor, so the write order and that parameter list must stay aligned.
 */
package com.xy.audio.convert.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.UUID;

public class ConvertPojo implements Parcelable {

  public int sourceType;
  public int targetType;
  public String inputPath;
  /**
   * Not written to or read from the parcel, so an object rebuilt from a Parcel has this left null.
   */
  public Uri inputFileUri;
  public long fileSize;
  public String outputPath;
  public String outputName;
  public String title;
  public String artist;
  public String suffix;
  public String album;
  public String genre;
  public String comment;
  public String encoder;
  public String prefix;
  public String codec;
  public String containerFormat;
  public float volume;
  public String uniqueId;
  public long createdTime;
  public String tempPath;
  public int sampleRate;
  public int channels;
  public String bitrate;
  public long startOffset;
  public long endOffset;
  public String mimeType;
  public int quality;
  public boolean overwrite;

  /**
   * extra1 can take a default through the mask, while extra2 to extra4 are set only by the copying
   * constructor.
   */
  public String extra1;
  public String extra2;
  public String extra3;
  public String extra4;

  /**
   * Assigns each argument to its field unchanged, with no validation, so nulls and negative
   * numbers are kept; the CREATOR depends on this parameter order.
   */
  public ConvertPojo(
      int sourceType,
      int targetType,
      String inputPath,
      String outputPath,
      String outputName,
      String title,
      String artist,
      String suffix,
      String album,
      String genre,
      String comment,
      String encoder,
      String prefix,
      String codec,
      String containerFormat,
      float volume,
      String uniqueId,
      long createdTime,
      String tempPath,
      int sampleRate,
      int channels,
      String bitrate,
      long startOffset,
      long endOffset,
      String mimeType,
      int quality,
      boolean overwrite,
      String extra1,
      String extra2,
      String extra3,
      String extra4,
      long fileSize) {
    this.sourceType = sourceType;
    this.targetType = targetType;
    this.inputPath = inputPath;
    this.outputPath = outputPath;
    this.outputName = outputName;
    this.title = title;
    this.artist = artist;
    this.suffix = suffix;
    this.album = album;
    this.genre = genre;
    this.comment = comment;
    this.encoder = encoder;
    this.prefix = prefix;
    this.codec = codec;
    this.containerFormat = containerFormat;
    this.volume = volume;
    this.uniqueId = uniqueId;
    this.createdTime = createdTime;
    this.tempPath = tempPath;
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.bitrate = bitrate;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.mimeType = mimeType;
    this.quality = quality;
    this.overwrite = overwrite;
    this.extra1 = extra1;
    this.extra2 = extra2;
    this.extra3 = extra3;
    this.extra4 = extra4;
    this.fileSize = fileSize;
  }

  /**
   * Passes -1 as the mask, which has every bit set, so each masked field takes its default:
   * sourceType 0, targetType 1, empty strings, suffix "copy", volume -1.0f, a fresh uppercase
   * UUID, the current time, a random sampleRate, zero offsets, overwrite false and fileSize -1,
   * with extra2 to extra4 null.
   */
  public ConvertPojo() {
    this(0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0f, null, 0L, null, 0, 0, null, 0L, 0L, null, 0, false, null, null, null, null, 0L, -1);
  }

  // Each set bit of emptyField selects the default value for the matching field.
  public ConvertPojo(
      int sourceType,
      int targetType,
      String inputPath,
      String outputPath,
      String outputName,
      String title,
      String artist,
      String suffix,
      String album,
      String genre,
      String comment,
      String encoder,
      String prefix,
      String codec,
      String containerFormat,
      float volume,
      String uniqueId,
      long createdTime,
      String tempPath,
      int sampleRate,
      int channels,
      String bitrate,
      long startOffset,
      long endOffset,
      String mimeType,
      int quality,
      boolean overwrite,
      String extra1,
      String extra2,
      String extra3,
      String extra4,
      long fileSize,
      int emptyField) {
    // Bits 0 to 27 follow the parameter order starting at sourceType; for example, emptyField 130
    // (2 + 128) sets targetType to 1 and suffix to "copy", and with bit 0 clear sourceType keeps
    // its argument.
    this.sourceType = (emptyField & 1) == 0 ? sourceType : 0;
    this.targetType = (emptyField & 2) == 0 ? targetType : 1;
    this.inputPath = (emptyField & 4) == 0 ? null : "";
    this.outputPath = (emptyField & 8) == 0 ? null : "";
    this.outputName = (emptyField & 16) == 0 ? null : "";
    this.title = (emptyField & 32) == 0 ? null : "";
    this.artist = (emptyField & 64) == 0 ? null : "";
    this.suffix = (emptyField & 128) == 0 ? null : "copy";
    this.album = (emptyField & 256) == 0 ? null : "";
    this.genre = (emptyField & 512) == 0 ? null : "";
    this.comment = (emptyField & 1024) == 0 ? null : "";
    this.encoder = (emptyField & 2048) == 0 ? null : "";
    this.prefix = (emptyField & 4096) == 0 ? null : "";
    this.codec = (emptyField & 8192) == 0 ? null : "";
    this.containerFormat = (emptyField & 16384) == 0 ? null : "";
    this.volume = (emptyField & 32768) == 0 ? volume : -1.0f;
    if ((emptyField & 65536) == 0) {
      this.uniqueId = null;
    } else {
      try {
        // The default id is a random UUID in uppercase, using Locale.ENGLISH so the casing does
        // not depend on the device locale; if generation throws, the fixed id "abc" is stored
        // instead.
        this.uniqueId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
      } catch (Exception e) {
        e.printStackTrace();
        this.uniqueId = "abc";
      }
    }
    this.createdTime = (emptyField & 131072) == 0 ? createdTime : System.currentTimeMillis();
    this.tempPath = (emptyField & 262144) == 0 ? null : "";
    // Math.random() lies in [0, 1), so the default is an integer from 1000 to 9999; for example,
    // 0.5 gives 4500 + 1000 = 5500.
    this.sampleRate = (emptyField & 524288) == 0 ? sampleRate : (int) (Math.random() * 9000) + 1000;
    this.channels = (emptyField & 1048576) == 0 ? channels : 0;
    this.bitrate = (emptyField & 2097152) == 0 ? null : "";
    this.startOffset = (emptyField & 4194304) == 0 ? startOffset : 0;
    this.endOffset = (emptyField & 8388608) == 0 ? endOffset : 0;
    this.mimeType = (emptyField & 16777216) == 0 ? null : "";
    this.quality = (emptyField & 33554432) == 0 ? quality : 0;
    this.overwrite = (emptyField & 67108864) == 0 && overwrite;
    this.extra1 = (emptyField & 134217728) == 0 ? null : "";
    // No mask bit covers these three fields, and bits 28 to 30 of emptyField are never read.
    this.extra2 = null;
    this.extra3 = null;
    this.extra4 = null;
    // -2147483648 is bit 31, the sign bit, so any negative mask, including the -1 from the
    // no-argument constructor, gives fileSize -1.
    this.fileSize = (emptyField & -2147483648) == 0 ? fileSize : -1;
  }

  protected ConvertPojo(Parcel in) {}

  public static final Creator<ConvertPojo> CREATOR =
      new Creator<ConvertPojo>() {
        @Override
        public ConvertPojo createFromParcel(Parcel in) {
          // Reads values in the same sequence writeToParcel writes them and feeds them to the
          // copying constructor, whose parameter order matches; overwrite comes back from an int
          // where nonzero means true.
          return new ConvertPojo(
              in.readInt(),
              in.readInt(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readFloat(),
              in.readString(),
              in.readLong(),
              in.readString(),
              in.readInt(),
              in.readInt(),
              in.readString(),
              in.readLong(),
              in.readLong(),
              in.readString(),
              in.readInt(),
              in.readInt() != 0,
              in.readString(),
              in.readString(),
              in.readString(),
              in.readString(),
              in.readLong());
        }

        @Override
        public ConvertPojo[] newArray(int size) {
          return new ConvertPojo[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order defines the wire format: adding or moving a field needs the same change in
    // createFromParcel and in the copying constructor's parameter list, or every later value lands
    // in the wrong field.
    dest.writeInt(sourceType);
    dest.writeInt(targetType);
    dest.writeString(inputPath);
    dest.writeString(outputPath);
    dest.writeString(outputName);
    dest.writeString(title);
    dest.writeString(artist);
    dest.writeString(suffix);
    dest.writeString(album);
    dest.writeString(genre);
    dest.writeString(comment);
    dest.writeString(encoder);
    dest.writeString(prefix);
    dest.writeString(codec);
    dest.writeString(containerFormat);
    dest.writeFloat(volume);
    dest.writeString(uniqueId);
    dest.writeLong(createdTime);
    dest.writeString(tempPath);
    dest.writeInt(sampleRate);
    dest.writeInt(channels);
    dest.writeString(bitrate);
    dest.writeLong(startOffset);
    dest.writeLong(endOffset);
    dest.writeString(mimeType);
    dest.writeInt(quality);
    dest.writeInt(overwrite ? 1 : 0);
    dest.writeString(extra1);
    dest.writeString(extra2);
    dest.writeString(extra3);
    dest.writeString(extra4);
    dest.writeLong(fileSize);
  }
}
