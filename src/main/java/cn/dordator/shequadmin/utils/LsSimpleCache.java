/*
 * Keeps string and JSON values as UTF-8 text, one file per key, in a folder of the app cache
 * directory, with one shared instance per folder path. Every read and write goes through the
 * synchronized put(String, String) and getAsString, and the JSON overloads wrap those two. A
 * file's name is built from the key's hash code and from the key with unsafe characters replaced.
 * I/O and JSON parse failures are printed or swallowed, and reads then return null.
 */
package cn.dordator.shequadmin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file per key under the app's cache directory (folder "LsSimpleCache"). Values are stored as
 * text; a key without a file reads as null.
 */
public class LsSimpleCache {
    public static final String CACHE_DIR_NAME = "LsSimpleCache";
    /**
     * Keyed by the folder's absolute path and guarded by its own lock in get, so every caller for
     * one folder gets the same instance and therefore the same instance lock.
     */
    private static final Map<String, LsSimpleCache> instances = new HashMap<>();

    public final File cacheDir;

    /**
     * Private so that instances come only from get; the folder is created here and again before
     * each write.
     */
    private LsSimpleCache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The folder path depends only on the context's cache directory, so contexts of the same app
     * share one instance.
     */
    public static LsSimpleCache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        synchronized (instances) {
            LsSimpleCache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new LsSimpleCache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File newFile(String key) {
        // The hash prefix keeps keys apart when their cleaned names match: "a/b" and "a_b" both
        // become "a_b", but their hash codes differ by (95 - 47) * 31 = 1488.
        return new File(cacheDir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    /**
     * The file holding the key, or null when nothing is stored under it.
     */
    public File file(String key) {
        File f = newFile(key);
        // Readers treat null as "nothing stored", so a missing file and a missing key look the
        // same.
        return f.exists() ? f : null;
    }

    /**
     * Recreates the folder in case the cache was cleared. FileOutputStream truncates the file, so
     * the value replaces any earlier one. An IOException is only printed, and the caller cannot
     * tell that the write failed.
     */
    public synchronized void put(String key, String value) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File f = newFile(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public void put(String key, JSONObject value) {
        // A null object is stored as the text "null", which getAsJSONObject cannot parse, so it
        // reads back as null.
        put(key, value == null ? "null" : value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value == null ? "null" : value.toString());
    }

    public synchronized String getAsString(String key) {
        File f = file(key);
        if (f == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is sized from the file length, and the loop keeps reading because a
            // single read may return fewer bytes.
            byte[] buffer = new byte[(int) f.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                // If the stream ends early, only the bytes read so far are decoded, on the next
                // line.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Text that is not a JSON object reads as null, the same as a missing key.
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        File f = file(key);
        // False both when nothing is stored and when the delete fails.
        return f != null && f.delete();
    }

    /**
     * Close errors are ignored so they cannot replace the result or exception of the try block.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
