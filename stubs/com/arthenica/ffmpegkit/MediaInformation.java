/* Stand-in for FFmpegKit's MediaInformation, read from ffprobe's JSON: duration in seconds and the streams. */
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MediaInformation {

    private final JSONObject json;

    MediaInformation(JSONObject json) {
        this.json = json;
    }

    public String getDuration() {
        // A missing duration gives "0" in this stub, unlike FFmpegKit, which gives null.
        return json.optJSONObject("format").optString("duration", "0");
    }

    public List<StreamInformation> getStreams() {
        List<StreamInformation> streams = new ArrayList<>();
        JSONArray array = json.optJSONArray("streams");
        for (int i = 0; array != null && i < array.length(); i++) {
            streams.add(new StreamInformation(array.optJSONObject(i)));
        }
        return streams;
    }
}
