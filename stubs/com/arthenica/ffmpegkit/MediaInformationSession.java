/* Stand-in for FFmpegKit's MediaInformationSession: one ffprobe run and the MediaInformation it gives. */
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class MediaInformationSession extends Session {

    MediaInformationSession(String path) {
        super("ffprobe", new String[]{"-v", "error", "-print_format", "json", "-show_format", "-show_streams", path});
    }

    /** Null when ffprobe could not read the file. */
    public MediaInformation getMediaInformation() {
        try {
            return ReturnCode.isSuccess(getReturnCode()) ? new MediaInformation(new JSONObject(getOutput())) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
