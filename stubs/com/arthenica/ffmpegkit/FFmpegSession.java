/* Stand-in for FFmpegKit's FFmpegSession: one run of Debian's ffmpeg (see FFmpegKitConfig). */
package com.arthenica.ffmpegkit;

public class FFmpegSession extends Session {
    FFmpegSession(String[] arguments) {
        super("ffmpeg", arguments);
    }
}
