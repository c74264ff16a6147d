/*
 * Stand-in for FFmpegKit (com.arthenica.ffmpegkit), which no registry serves. It runs Debian's
 * ffmpeg and ffprobe for real: commands are split as FFmpegKit splits them, the statistics callback
 * gets the processed time while ffmpeg runs and the completion callback the real return code. A
 * SAF parameter is the path of the file behind the Uri (the _data column of a content Uri).
 */
package com.arthenica.ffmpegkit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKitConfig {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final List<Session> SESSIONS = new ArrayList<>();

    public static String getSafParameterForRead(Context context, Uri uri) {
        return pathOf(context, uri);
    }

    public static String getSafParameterForWrite(Context context, Uri uri) {
        String path = pathOf(context, uri);
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return path;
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
