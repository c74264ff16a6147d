/* Stand-in for FFmpegKit's entry point: runs Debian's ffmpeg on a worker thread (see FFmpegKitConfig). */
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback complete,
                                             LogCallback log, StatisticsCallback statistics) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), complete, log, statistics);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback complete,
                                                          LogCallback log, StatisticsCallback statistics) {
        FFmpegSession session = new FFmpegSession(arguments);
        // The log callback is never called in this stub, unlike FFmpegKit, which hands it each log
        // entry.
        FFmpegKitConfig.EXECUTOR.execute(() -> {
            session.run(statistics);
            complete.apply(session);
        });
        return session;
    }
}
