/* Stand-in for FFmpegKit's StreamInformation: one stream of ffprobe's JSON. */
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {

    private final JSONObject json;

    StreamInformation(JSONObject json) {
        this.json = json;
    }

    /** "audio", "video", ... */
    public String getType() {
        return json.optString("codec_type");
    }
}
