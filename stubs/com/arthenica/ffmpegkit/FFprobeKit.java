/* Stand-in for FFmpegKit's FFprobeKit: runs Debian's ffprobe on a worker thread and parses its JSON. */
package com.arthenica.ffmpegkit;

public class FFprobeKit {

    public static MediaInformationSession getMediaInformationAsync(String path, MediaInformationSessionCompleteCallback complete) {
        MediaInformationSession session = new MediaInformationSession(path);
        FFmpegKitConfig.EXECUTOR.execute(() -> {
            session.run(null);
            complete.apply(session);
        });
        return session;
    }
}
