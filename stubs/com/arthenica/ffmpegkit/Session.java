/* Stand-in for FFmpegKit's session: one run of Debian's ffmpeg or ffprobe (see FFmpegKitConfig). */
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Session {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final List<String> command = new ArrayList<>();
    private final StringBuilder logs = new StringBuilder();
    private final StringBuilder output = new StringBuilder();
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    Session(String program, String[] arguments) {
        command.add(program);
        if (program.equals("ffmpeg")) {
            command.add("-nostdin");
        }
        for (String argument : arguments) {
            command.add(FFmpegKitConfig.SAF_PATHS.getOrDefault(argument, argument));
        }
        synchronized (FFmpegKitConfig.SESSIONS) {
            FFmpegKitConfig.SESSIONS.add(this);
        }
    }

    /** Runs the program to its end, reporting each progress line of ffmpeg's to statistics. */
    void run(StatisticsCallback statistics) {
        state = SessionState.RUNNING;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            Process process = builder.start();
            Thread stdout = new Thread(() -> read(new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)), output, null));
            stdout.start();
            read(new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)),
                    logs, statistics);
            returnCode = new ReturnCode(process.waitFor());
            stdout.join();
            state = SessionState.COMPLETED;
        } catch (Exception e) {
            // Only the exception's class and message, unlike FFmpegKit, whose fail stack trace is
            // the whole stack trace.
            failStackTrace = e.toString();
            returnCode = new ReturnCode(1);
            state = SessionState.FAILED;
        }
    }

    private void read(BufferedReader reader, StringBuilder into, StatisticsCallback statistics) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (into) {
                    into.append(line).append('\n');
                }
                Matcher matcher = TIME.matcher(line);
                if (statistics != null && matcher.find()) {
                    int time = ((Integer.parseInt(matcher.group(1)) * 60 + Integer.parseInt(matcher.group(2))) * 60
                            + Integer.parseInt(matcher.group(3))) * 1000
                            + Integer.parseInt((matcher.group(4) + "00").substring(0, 3));
                    statistics.apply(new Statistics(sessionId, time));
                }
            }
        } catch (Exception ignored) {
            // The stream closes with the process.
        }
    }

    String getOutput() {
        return output.toString();
    }

    public long getSessionId() {
        return sessionId;
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public String getLogsAsString() {
        return logs.toString();
    }
}
