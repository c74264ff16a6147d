/*
 * Builds FFmpegKit command strings that extract, trim, cut and merge audio or video, creates the
 * MediaStore entries their outputs go to, and formats millisecond durations for display. Each
 * build method collects arguments in a list. It reads inputs and writes outputs through FFmpegKit
 * SAF parameters, then joins the list with spaces into pojo.tempPath. The cut, trim and merge
 * builders also store a new MediaStore URI string in pojo.extra2. cmdExportAudio instead expects
 * extra2 to already hold the output URI, which insertMediaUri can supply. insertMediaUri relies on
 * getPublicMediaDirectory, which returns a relative directory name from Android Q on and an
 * absolute path before it.
 */
package com.xy.audio.convert.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.xy.audio.convert.model.AudioTrimPojo;
import com.xy.audio.convert.model.ConvertPojo;
import com.xy.audio.convert.model.VideoCutPojo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * 格式化时间
     *
     * @param time 毫秒
     */
    public static String format(int time, boolean showMill) {
        String timeStr;
        int hour;
        int minute;
        int second;
        // Splits the time into whole seconds, minutes and hours; for example 3723456 ms gives 3723
        // s and 62 min, then 1 h and 2 min.
        int totalSeconds = time / 1000;
        minute = totalSeconds / 60;
        hour = minute / 60;
        minute = minute % 60;
        if (hour == 0 && minute == 0 && totalSeconds % 60 == 0) {
            second = 0;
        } else {
            second = totalSeconds % 60;
        }
        // From one hour up the hour field is shown. With showMill the digit after the dot is
        // tenths of a second, so 3723456 gives 01:02:03.4 and 75300 gives 01:15.3.
        if (time >= 60 * 60 * 1000) {
            if (showMill) {
                timeStr = String.format(Locale.CHINESE, "%02d:%02d:%02d.%d", hour, minute, second, time % 1000 / 100);
            } else {
                timeStr = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
            }
            return timeStr;
        } else {
            if (showMill) {
                timeStr = String.format(Locale.CHINESE, "%02d:%02d.%d", minute, second, time % 1000 / 100);
            } else {
                timeStr = String.format(Locale.CHINESE, "%02d:%02d", minute, second);
            }
            return timeStr;
        }
    }

    public static final ConvertPojo cmdExportAudio(Context context, ConvertPojo pojo, Uri uri) {
        // Builds an extract-audio command: the video is dropped and sample rate, channel count,
        // bitrate, container or codec, metadata and volume are each optional. The output is the
        // URI string already in pojo.extra2, and the same pojo comes back with the command in
        // tempPath.
        List<String> cmds = new ArrayList<>();
        cmds.add("-hide_banner");
        // -y makes ffmpeg overwrite an existing output without asking, so the run never stops to
        // wait for input.
        cmds.add("-y");
        cmds.add("-i");
        //读取输入文件路径
        cmds.add(FFmpegKitConfig.getSafParameterForRead(context, uri));
        /******************去除视频流*********************************/
        //不转载视频--直接保存音轨
        cmds.add("-vn");
        /******************设置音频采样频率*********************************/
        if (!TextUtils.isEmpty(pojo.codec)) {
            // Keeps the text before the last space found in the 0 to 6 range, so a value such as
            // "44100 Hz" yields "44100".
            String sampleRate = pojo.codec.substring(0, TextUtils.lastIndexOf(pojo.codec, ' ', 0, 6));
            cmds.add("-ar");
            cmds.add(sampleRate);
        }
        /******************设置音频通道数*********************************/
        if (!TextUtils.isEmpty(pojo.containerFormat)) {
            cmds.add("-ac");
            String channel;
            // Only the exact word 立体声 (stereo) maps to two channels; any other non-empty value
            // gives mono.
            if (pojo.containerFormat.equalsIgnoreCase("立体声")) {
                channel = "2";
            } else {
                channel = "1";
            }
            cmds.add(channel);
        }
        /******************设置音频比特率*********************************/
        if (!TextUtils.isEmpty(pojo.album)) {
            // Cuts the album field at the last slash within the 0 to 6 range and drops one more
            // character before it; the same field is also written as album metadata below.
            String bitrate = pojo.album.substring(0, TextUtils.lastIndexOf(pojo.album, '/', 0, 6) - 1);
            cmds.add("-ab");
            cmds.add(bitrate);
        }
        // mp3 selects the mp3 muxer. copy keeps the source stream only when volume is -1, since a
        // volume filter needs decoded audio. Any other suffix is passed as the audio encoder name
        // under -strict experimental.
        if (pojo.suffix.equalsIgnoreCase("mp3")) {
            cmds.add("-f");
            cmds.add("mp3");
        } else if (pojo.suffix.equalsIgnoreCase("copy")) {
            Log.e("TAG", "suffix=copy");//如果没有修改 音量，采用流复制
            if (pojo.volume == -1) {
                cmds.add("-acodec");
                cmds.add("copy");
            }
        } else {
            cmds.add("-strict");
            cmds.add("experimental");
            cmds.add("-c:a");
            cmds.add(pojo.suffix.toLowerCase());
        }
        if (!TextUtils.isEmpty(pojo.title)) {
            cmds.add("-metadata");
            // quoteArgument keeps a value with spaces as one argument after the space join, e.g.
            // title=My Song becomes "title=My Song".
            cmds.add(quoteArgument("title=" + pojo.title));
        }
        if (!TextUtils.isEmpty(pojo.artist)) {
            cmds.add("-metadata");
            cmds.add(quoteArgument("artist=" + pojo.artist));
        }
        if (!TextUtils.isEmpty(pojo.album)) {
            cmds.add("-metadata");
            cmds.add(quoteArgument("album=" + pojo.album));
        }
        if (!TextUtils.isEmpty(pojo.genre)) {
            cmds.add("-metadata");
            cmds.add(quoteArgument("genre=" + pojo.genre));
        }
        // -1 means no volume setting, and a ratio of exactly 1 adds no filter.
        if (pojo.volume > -1) {
            float volumeRatio = pojo.volume / 100;
            if (volumeRatio != 1) {
                cmds.add("-af");
                cmds.add("volume=" + volumeRatio);
            }
        }

        //写入保存文件路径
        try {
            // pojo.extra2 must hold a content URI string here; if parsing or the SAF lookup
            // throws, the trace is printed and the command is joined with no output argument.
            cmds.add(FFmpegKitConfig.getSafParameterForWrite(context, Uri.parse(pojo.extra2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arguments are joined with single spaces, so any argument that holds a space has to be
        // quoted before this point.
        pojo.tempPath = TextUtils.join(" ", cmds);
        Log.e("TAG==cmd:", pojo.tempPath);
        return pojo;
    }

    /**
     * 将参数包装为命令行中的单个参数
     */
    private static String quoteArgument(String value) {
        // Opens a double-quoted run and copies characters into it. A double quote becomes "'"'":
        // the run is closed, a single-quoted quote is added and the run is reopened.
        StringBuilder sb = new StringBuilder("\"");
        boolean open = true;
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            // A run of backslashes is special only before a quote or at the end, where the run is
            // closed first so the backslashes stand outside it. So a\"b becomes "a"\""b", and a
            // value ending in backslashes ends with no closing quote.
            if (c == '\\') {
                int end = i;
                while (end < value.length() && value.charAt(end) == '\\') {
                    end++;
                }
                if (end == value.length() || value.charAt(end) == '"') {
                    sb.append('"').append(value, i, end);
                    if (end < value.length()) {
                        sb.append("\"\"");
                        i = end + 1;
                    } else {
                        open = false;
                        i = end;
                    }
                } else {
                    // Backslashes followed by any other character are copied unchanged inside the
                    // quotes.
                    sb.append(value, i, end);
                    i = end;
                }
            } else if (c == '"') {
                sb.append("\"'\"'\"");
                i++;
            } else {
                sb.append(c);
                i++;
            }
        }
        // open is false only when the value ended with backslashes, whose branch already closed
        // the quotes.
        if (open) {
            sb.append('"');
        }
        return sb.toString();
    }

    /**
     * 创建媒体文件
     * type  2==VIDEO 其他==AUDIO
     */
    public static final Uri insertMediaUri(Context context, int type, String fileName, String suffix) {
        Uri data;
        ContentValues values = new ContentValues();
        // The millisecond timestamp after fileName keeps repeated outputs apart, e.g. song with
        // ".mp3" gives song<millis>.mp3; suffix must include its dot.
        String displayName = fileName + System.currentTimeMillis();
        if (type == 2) {
            // From Android Q the MediaStore places the file from RELATIVE_PATH, such as
            // DCIM/XYVideoToMp3/VideoCutter. Before Q the folder is created on disk and the
            // absolute file path is given in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, getPublicMediaDirectory(2) + File.separator + "XYVideoToMp3/VideoCutter");
            } else {
                File dcim = new File(getPublicMediaDirectory(2), "XYVideoToMp3/VideoCutter");
                if (!dcim.exists()) {
                    dcim.mkdirs();
                }
                values.put(MediaStore.Video.Media.DATA, new File(dcim, displayName + suffix).getAbsolutePath());
            }
            //数据库基本项
            values.put(MediaStore.Video.Media.TITLE, displayName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName + suffix);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            data = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        } else {
            String path = "";
            // Picks the audio subfolder by type: 3 for trims, 4 for merges, and any value other
            // than 2, 3 or 4 for the extract folder.
            if (type == 3) {
                path = "XYVideoToMp3/AudioCutter";
            } else if (type == 4) {
                path = "XYVideoToMp3/AudioMerge";
            } else {
                path = "XYVideoToMp3/VideoToAudio";
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, getPublicMediaDirectory(1) + File.separator + path);
            } else {
                File dcim = new File(getPublicMediaDirectory(1), path);
                if (!dcim.exists()) {
                    dcim.mkdirs();
                }
                values.put(MediaStore.Audio.Media.DATA, new File(dcim, displayName + suffix).getAbsolutePath());
            }
            //数据库基本项
            values.put(MediaStore.Audio.Media.TITLE, displayName);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName + suffix);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
            data = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The build methods store this URI in pojo.extra2 and pass it to getSafParameterForWrite
        // as the output.
        return data;

    }

    /**
     * 获取公共共享路径
     */
    public static final String getPublicMediaDirectory(int mediaType) {
        String directoryName;
        // Type 2 selects DCIM and any other value Music. From Q only the bare name is returned,
        // because insertMediaUri uses it inside a relative path; before Q it is the absolute
        // public directory.
        if (mediaType == 2) {
            directoryName = Environment.DIRECTORY_DCIM;
        } else {
            directoryName = Environment.DIRECTORY_MUSIC;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return directoryName;
        } else {
            return Environment.getExternalStoragePublicDirectory(directoryName).getAbsolutePath();
        }
    }

    /**
     * 通过文件uri获取文件路径
     *
     * @param context 上下文
     * @param uri     文件uri
     * @return String 文件地址
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Tries in order the external storage provider, the downloads provider, other document
        // URIs and finally a plain query of the _data column; an empty string means no path was
        // found.
        String filePath = "";
        // ExternalStorageProvider
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids here have the form volume:relative/path, so primary:Music/a.mp3 gives
            // the external storage root plus /Music/a.mp3.
            String[] split = docId.split(":");
            if (split != null) {
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1];
                }
                // For another volume, the second external media dir (for example
                // <root>/Android/media/<package>) is cut before "Android" to get the volume root,
                // then the relative path is appended. With no second dir the result is empty.
                File[] files = context.getExternalMediaDirs();
                if (files.length > 1) {
                    filePath = files[1].getAbsolutePath();
                    return filePath.substring(0, filePath.indexOf("Android")) + split[1];
                }
                return "";
            }
        }
        // DownloadsProvider
        if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            DocumentsContract.getDocumentId(uri);
            // Reads the _data column of the download row; if there is no row, filePath stays
            // empty.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            if (cursor != null) cursor.close();
            return filePath;
        }
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if (split != null) {
                String type = split[0];
                Uri contentUri = null;
                // A document id like "audio:42" gives the collection "audio" and the row id 42. An
                // unknown type leaves contentUri null, and then no path is found.
                if (split.length > 1) {
                    docId = split[1];
                    type = split[0];
                } else {
                    docId = split[0];
                    type = split[0];
                }

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // Looks the row up by _ID in the chosen collection and reads its DATA column.
                String mSelection = MediaStore.Audio.Media._ID + "=?";
                String[] mSelectionArgs = new String[]{docId};
                Cursor cursor = contentUri == null ? null : context.getContentResolver().query(contentUri, new String[]{MediaStore.Video.Media.DATA}, mSelection, mSelectionArgs, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                return filePath;
            }
        }
        // MediaStore (and general)
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(column_index);
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * 格式化时间，将毫秒转换为[时:]分:秒格式
     */
    public final static String formatDuration(long time) {
        try {
            // For example 3723456 ms gives 1:02:03 with an unpadded hour, and 75300 ms gives
            // 01:15. Sub-second parts are dropped, and hours are not wrapped at 24.
            int totalSeconds = (int) (time / 1000);
            int second = totalSeconds % 60;
            int minute = totalSeconds / 60 % 60;
            int hour = totalSeconds / 3600;
            if (hour > 0) {
                return String.format("%d:%02d:%02d", hour, minute, second);
            } else {
                return String.format("%02d:%02d", minute, second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public final static String formatDurationFromInt(int time) {
        // Same layout as formatDuration, for an int millisecond count and without the exception
        // guard.
        int totalSeconds = time / 1000;
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;
        if (hour > 0) {
            return String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }


    /**
     * 视频剪切命令行
     */
    public static ConvertPojo buildVideoCutCommand(Context context, ConvertPojo pojo, VideoCutPojo cutPojo, Uri inputUri) {
        // Holds Object so the cut values go in as they are; TextUtils.join turns each into text
        // with toString.
        List<Object> cmds = new ArrayList<>();
        cmds.add("-hide_banner");
        cmds.add("-i");
        cmds.add(FFmpegKitConfig.getSafParameterForRead(context, inputUri));
        // -ss and -t follow the input, so they act on the output, and ffmpeg reads the -t value as
        // a duration counted from the -ss point.
        cmds.add("-ss");
        cmds.add(cutPojo.cutStart);
        cmds.add("-t");
        cmds.add(cutPojo.cutEnd);

        // copyAllStreams copies every stream with -c copy. copyAudio alone copies video and audio
        // with -vcodec and -acodec copy. Otherwise video is copied and audio is re-encoded to AAC.
        if (cutPojo.copyAudio) {
            if (cutPojo.copyAllStreams) {
                cmds.add("-c");
            } else {
                cmds.add("-preset");
                cmds.add("ultrafast");
                cmds.add("-vcodec");
                cmds.add("copy");
                cmds.add("-acodec");
            }
            cmds.add("copy");
        } else {
            cmds.add("-vcodec");
            cmds.add("copy");
            cmds.add("-strict");
            cmds.add("experimental");
            cmds.add("-acodec");
            cmds.add("aac");
        }
        //路径处理
        try {
            // The output keeps the input's extension in lower case, e.g. Clip.MP4 gives .mp4. A
            // name with no dot makes substring throw, and the catch leaves extra2 unchanged and
            // the command without an output.
            String name = new File(pojo.inputPath).getName();
            String format = name.toLowerCase().substring(name.lastIndexOf('.'));
            pojo.extra2 = insertMediaUri(context, 2, pojo.outputName, format).toString();
            Log.e("task", "name=" + name + "||format=" + format + "||extra2=" + pojo.extra2);
            cmds.add(FFmpegKitConfig.getSafParameterForWrite(context, Uri.parse(pojo.extra2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pojo.tempPath = TextUtils.join(" ", cmds);
        Log.e("TAG==cmd:", pojo.tempPath);
        return pojo;
    }


    /**
     * 音频剪切
     */
    public static ConvertPojo buildAudioTrimCommand(Context context, ConvertPojo pojo, AudioTrimPojo cutPojo, Uri inputUri) {
        // Any exception is printed and null is returned, so callers must check the result for
        // null.
        try {
            List<String> cmds = new ArrayList<>();
            cmds.add("-hide_banner");
            cmds.add("-i");
            //输入
            if (pojo.inputPath != null) {
                cmds.add(FFmpegKitConfig.getSafParameterForRead(context, inputUri));
            }

            //剪切时长
            if (!TextUtils.isEmpty(cutPojo.startTime)) {
                cmds.add("-ss");
                cmds.add(cutPojo.startTime);
                cmds.add("-t");
                cmds.add(cutPojo.endTime);
            }

            // With normalize, cutPojo.outputPath supplies the audio filter text. The encoder
            // follows the suffix: aac under -strict experimental, mp3 via libmp3lame, any other
            // suffix as the encoder name.
            if (cutPojo.normalize) {
                cmds.add("-filter:a");
                cmds.add(cutPojo.outputPath);
                String lowerCase = pojo.suffix.toLowerCase();
                if (lowerCase.equals("aac")) {
                    cmds.add("-strict");
                    cmds.add("experimental");
                    cmds.add("-acodec");
                    cmds.add("aac");
                } else if (lowerCase.equals("mp3")) {
                    cmds.add("-codec:a");
                    cmds.add("libmp3lame");
                } else {
                    cmds.add("-c:a");
                    cmds.add(lowerCase);
                }
            } else {

                // Without normalize, mp3 adds no encoder option, so ffmpeg chooses one.
                String lowerCase = pojo.suffix.toLowerCase();
                if (lowerCase.equals("aac")) {
                    cmds.add("-strict");
                    cmds.add("experimental");
                    cmds.add("-acodec");
                    cmds.add("aac");
                } else if (!lowerCase.equals("mp3") && !(lowerCase.equals("copy") && pojo.volume > -1 && pojo.volume != 100)) {
                    // A volume change needs a filter, which cannot run on a stream copy.
                    cmds.add("-c:a");
                    cmds.add(lowerCase);
                }
            }
            /******************设置音频比特率*********************************/
            if (!TextUtils.isEmpty(pojo.album)) {
                // Keeps the album text up to two characters before its first slash and passes it
                // as the bitrate.
                String bitrate = pojo.album.substring(0, pojo.album.indexOf("/") - 1);
                cmds.add("-ab");
                cmds.add(bitrate);
            }
            if (pojo.volume > -1) {
                // For example, 150 gives "volume=1.5" and 50 gives "volume=0.5".
                float volumeRatio = pojo.volume / 100;
                if (volumeRatio != 1) {
                    if (cutPojo.normalize) {
                        // One stream takes one audio filter, so the volume joins the normalize chain.
                        cmds.set(cmds.indexOf("-filter:a") + 1, cutPojo.outputPath + ",volume=" + volumeRatio);
                    } else {
                        cmds.add("-af");
                        cmds.add("volume=" + volumeRatio);
                    }
                }
            }
            //路径处理
            {//目标路径
                // pojo.artist is passed as the suffix, so it must carry the output extension with
                // its dot; the file lands in the AudioCutter folder.
                pojo.extra2 = insertMediaUri(context, 3, pojo.outputName, pojo.artist).toString();
                cmds.add(FFmpegKitConfig.getSafParameterForWrite(context, Uri.parse(pojo.extra2)));
            }
            pojo.tempPath = TextUtils.join(" ", cmds);
            Log.e("TAG==cmd:", pojo.tempPath);
            return pojo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 音频合并
     */
    public static ConvertPojo buildAudioMergeCommand(Context context, ArrayList<ConvertPojo> list) {
        // Returns null on any exception. An empty list ends here too, because list.get(0) below
        // throws.
        try {
            ConvertPojo pojo = new ConvertPojo();
            long totalDuration = 0;
            List<String> cmds = new ArrayList<>();
            cmds.add("-hide_banner");
            StringBuilder filterBuilder = new StringBuilder();
            // Each input adds its own -i and a label for its first stream; three inputs give
            // [0:0][1:0][2:0]concat=n=3:v=0:a=1, a single audio-only output.
            for (int i = 0; i < list.size(); i++) {
                ConvertPojo input = list.get(i);
                cmds.add("-i");
                cmds.add(FFmpegKitConfig.getSafParameterForRead(context, input.inputFileUri));
                // The startOffset of every input is summed into the result's startOffset.
                totalDuration += input.startOffset;
                filterBuilder.append("[").append(i).append(":0]");
            }
            cmds.add("-filter_complex");
            cmds.add(filterBuilder.toString() + "concat=n=" + list.size() + ":v=0:a=1");
            cmds.add("-c:a");
            cmds.add("libmp3lame");

            // -map_metadata -1 drops the inputs' global metadata from the merged file.
            cmds.add("-map_metadata");
            cmds.add("-1");

            //路径处理
            //目标路径
            File folder = new File(AppUtils.getPublicMediaDirectory(1) + File.separator + "XYVideoToMp3/AudioMerge");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String merge_name = list.get(0).mimeType;
            String merge_inputPath = list.get(0).inputPath;
            // The output name is the first item's mimeType up to its last dot, so song.mp3 gives
            // song and the file song_merge<millis>.mp3. A value with no dot throws, and null is
            // returned.
            pojo.outputName = merge_name.substring(0, merge_name.lastIndexOf("."));
            pojo.inputPath = new File(merge_inputPath).getPath();
            pojo.startOffset = totalDuration;
            pojo.targetType = 4;
            pojo.extra2 = insertMediaUri(context, 4, pojo.outputName + "_merge", ".mp3").toString();
            cmds.add(FFmpegKitConfig.getSafParameterForWrite(context, Uri.parse(pojo.extra2)));
            pojo.tempPath = TextUtils.join(" ", cmds);
            Log.e("TAG cmd=", pojo.tempPath);
            return pojo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过文件路径去拿文件的时长
     *
     * @param filePath 文件路径
     * @return 返回毫秒
     */
    public static String getDurationByPath(String filePath) {
        try {
            String str = "";
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Returns the duration metadata in milliseconds as text, e.g. "183000", as
            // MediaMetadataRetriever gives it, which is null when the key is absent. A failure to
            // open the file gives an empty string.
            retriever.setDataSource((new File(filePath).getAbsolutePath()));
            str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
