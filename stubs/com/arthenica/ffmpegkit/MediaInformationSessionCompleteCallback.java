/* Stand-in for FFmpegKit's MediaInformationSessionCompleteCallback. */
package com.arthenica.ffmpegkit;

public interface MediaInformationSessionCompleteCallback {
    void apply(MediaInformationSession session);
}
