/*
 * Stand-in for FFmpegKit (com.arthenica.ffmpegkit), which no registry serves. It runs Debian's
 * ffmpeg and ffprobe for real: commands are split as FFmpegKit splits them, the statistics callback
 * gets the processed time while ffmpeg runs and the completion callback the real return code. A
 * SAF parameter is a token without spaces, saf:<n>.<ext>, that stands for the file behind the Uri
 * (the _data column of a content Uri); a session puts that path in its place when it starts.
 */
package com.arthenica.ffmpegkit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKitConfig {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every session stays in this list for good in this stub, unlike FFmpegKit, which keeps only
     * its most recent sessions, up to its session history size.
     */
    static final List<Session> SESSIONS = new ArrayList<>();
    /** The path each SAF token stands for. */
    static final Map<String, String> SAF_PATHS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_SAF_ID = new AtomicInteger();

    public static String getSafParameterForRead(Context context, Uri uri) {
        return safParameter(pathOf(context, uri));
    }

    public static String getSafParameterForWrite(Context context, Uri uri) {
        return safParameter(pathOf(context, uri));
    }

    private static String safParameter(String path) {
        int dot = path.lastIndexOf('.');
        String token = "saf:" + NEXT_SAF_ID.getAndIncrement() + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
        SAF_PATHS.put(token, path);
        return token;
    }

    private static String pathOf(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalArgumentException("No file behind " + uri);
            }
            return cursor.getString(0);
        }
    }

    public static List<Session> getSessionsByState(SessionState state) {
        List<Session> found = new ArrayList<>();
        synchronized (SESSIONS) {
            for (Session session : SESSIONS) {
                if (session.getState() == state) {
                    found.add(session);
                }
            }
        }
        return found;
    }

    /** Splits a command line as FFmpegKit does: spaces part arguments, quotes keep them whole. */
    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inSingle = false, inDouble = false, started = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == ' ' && !inSingle && !inDouble) {
                if (started) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    started = false;
                }
            } else if (c == '\'' && !inDouble) {
                inSingle = !inSingle;
                started = true;
            } else if (c == '"' && !inSingle) {
                inDouble = !inDouble;
                started = true;
            } else {
                current.append(c);
                started = true;
            }
        }
        if (started) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
