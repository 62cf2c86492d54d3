/*
 * Logs test-case events as JSON in one file under external storage, alongside file helpers it
 * relies on. appendTestCase reads the whole file, parses it as an object holding test_case_array,
 * adds one entry and rewrites the file. When the file is absent, it first creates the directory.
 * The method is synchronized so callers in one process don't interleave their read-modify-write
 * cycles. Failures are logged or printed and not reported to the caller.
 */
package com.syvonia.permissions.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvonia.permissions.config.SdkConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestCaseFiles {

    /**
     * Resolved once, at class load, from the external storage root.
     */
    private static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator).concat("authguideTest");

    private static String testCaseFileName = "authguideTestCase";

    /**
     * Replaces the file's contents rather than appending. Returns false for null data or when the
     * file can't be opened or written.
     */
    public static boolean writeBytes(byte[] data, File destinationFile) {
        boolean isSuccess = false;
        if (data != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destinationFile);
                fos.write(data);
                isSuccess = true;
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
            }
        }
        return isSuccess;
    }

    public static synchronized void appendTestCase(String action, long timeStamp, int auth_code, int status, String extra_info) {
        File file = new File(baseDir + File.separator + testCaseFileName);
        byte[] fileData = null;
        if (file != null && file.exists()) {
            fileData = readBytes(file);
        } else {
            try {
                // Failures here are only logged, and the append still goes ahead.
                ensureDirectoryPath(baseDir);
                file.createNewFile();
            } catch (Exception e) {
                Log.e(SdkConfig.TAG, e.getMessage(), e);
            }
        }
        String content = "";
        if (fileData != null) {
            content = new String(fileData);
        }
        try {
            JSONObject obj = null;
            if (TextUtils.isEmpty(content)) {
                obj = new JSONObject();
            } else {
                // Content that isn't a JSON object throws JSONException, caught below, so the new
                // entry is dropped and the file is left as it was.
                obj = new JSONObject(content);
            }
            JSONArray array = null;
            if (obj.has("test_case_array")) {
                array = obj.getJSONArray("test_case_array");
            } else {
                array = new JSONArray();
            }

            // Each entry looks like
            // {"action":..,"timestamp":..,"auth_code":..,"status":..,"extra_info":..}; a null
            // action or extra_info makes put drop that key.
            JSONObject item = new JSONObject();
            item.put("action", action);
            item.put("timestamp", timeStamp);
            item.put("auth_code", auth_code);
            item.put("status", status);
            item.put("extra_info", extra_info);

            array.put(item);
            obj.put("test_case_array", array);

            //写入文件
            writeBytes(obj.toString().getBytes(), file);
        } catch (JSONException e) {
            Log.e(SdkConfig.TAG, e.getMessage(), e);
        }
    }

    /**
     * Close failures are logged at debug level, visible only in debug mode.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                DebugLog.logDebug(SdkConfig.TAG, e.toString());
            }
        }
    }

    /**
     * Sizes the buffer from the channel size at open and fills it with one read; returns null when
     * the file can't be opened.
     */
    public static byte[] readBytes(File file) {
        byte[] fbyte = null;
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();
            fbyte = new byte[(int) fc.size()];
            fc.read(ByteBuffer.wrap(fbyte));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fc);
            closeQuietly(fis);
        }

        return fbyte;
    }

    /**
     * Never replaces a regular file at that path, since createDirectory is called without
     * overwrite.
     */
    public static boolean ensureDirectoryPath(final String savePath) {
        return ensureDirectory(new File(savePath));
    }

    /**
     * 保证该目录存在，不存在则新建
     */
    public static boolean ensureDirectory(final File file) {
        return createDirectory(file, false);
    }

    /**
     * @param overwrite 文件已经存在，且文件不是文件夹，是否删除这个文件并新建文件夹
     */
    public static boolean createDirectory(final File targetFile, boolean overwrite) {
        boolean success = false;
        do {
            if (targetFile == null) {
                break;
            }
            if (targetFile.isDirectory()) {
                success = true;
                break;
            }
            if (!targetFile.exists()) {
                success = targetFile.mkdirs();
                break;
            }
            if (overwrite) {
                success = targetFile.delete();
            } else {
                break;
            }

            if (!success) {
                break;
            }
            success = targetFile.mkdirs();
        } while (false);
        return success;
    }
}
