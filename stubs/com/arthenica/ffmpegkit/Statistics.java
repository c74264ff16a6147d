/* Stand-in for FFmpegKit's Statistics: the time ffmpeg has processed so far, in milliseconds. */
package com.arthenica.ffmpegkit;

public class Statistics {

    private final long sessionId;
    private final int time;

    Statistics(long sessionId, int time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getTime() {
        return time;
    }
}
