/*
 * Stores objects as JSON text in files under AppConfig.CACHE_DIR, passing the text through
 * CryptoUtils.encryptAes before it is written and through CryptoUtils.decryptAes after it is read.
 * saveJson serializes with Gson and hands off to writeFileAsync, which writes on an RxJava io
 * thread, so a read issued right after a save may run before the file has been written. Reads are
 * synchronous: readFileContent joins and decrypts the file's text, and the two readJson methods
 * parse it with Gson. Both readJson methods return null for a missing, blank or failing file
 * instead of throwing.
 */
package com.syvonia.fenravel.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileCacheUtils {
    /**
     * A null object or a null file name makes this a silent no-op, and nothing is written.
     */
    public static void saveJson(String fileName, Object obj) {
        if (obj != null && null != fileName) {
            Gson gson = new Gson();
            FileCacheUtils.writeFileAsync(fileName, gson.toJson(obj));
        }
    }

    public static void writeFileAsync(final String fileName, final String fileContent) {
        // Failures are only printed, and the emitter still emits 1 afterwards. The subscriber
        // ignores the value, so the caller never learns whether the write succeeded.
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            try {
                File file = getCacheFile(fileName);
                // FileOutputStream truncates any existing file, so each save replaces the previous
                // contents instead of appending.
                FileOutputStream fops = new FileOutputStream(file);
                // getBytes() uses the platform default charset for the encrypted text.
                fops.write(CryptoUtils.encryptAes(fileContent).getBytes());
                fops.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            emitter.onNext(1);
        }).subscribeOn(Schedulers.io())
                .subscribe((result) -> {

                });
    }

    /**
     * Creates the cache directory on first use, so callers need not ensure it exists; the result
     * of mkdirs is not checked.
     */
    private static File getCacheFile(String fileName) {
        File file = new File(AppConfig.CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file.getAbsolutePath() + "/" + fileName);
    }

    /**
     * Returns null when the file does not exist or reading fails. readLine strips line
     * terminators, so the lines are joined with no separators before decryption.
     */
    private static String readFileContent(String fileName) {
        try {
            File file = new File(AppConfig.CACHE_DIR + fileName);
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return CryptoUtils.decryptAes(sb.toString());
                } finally {
                    // The finally block closes the reader even when decryption throws; that
                    // exception then reaches the readJson caller's catch.
                    reader.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception from reading, decrypting or Gson parsing is printed and swallowed, leaving the
     * result null.
     */
    public static <T> T readJsonObject(String fileName, Class<T> classOfT) {
        T obj = null;
        try {
            String fileContent = readFileContent(fileName);
            if (fileContent != null && fileContent.trim().length() != 0) {
                Gson gson = new Gson();
                obj = (T) gson.fromJson(fileContent, classOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Parses with typeToken.getType(), so generic targets such as a list of some class keep their
     * element type; the raw TypeToken means the result is assigned to T without a checked cast.
     */
    public static <T> T readJsonObjectWithType(String fileName, TypeToken typeToken) {
        T obj = null;
        try {
            String fileContent = readFileContent(fileName);
            if (fileContent != null && fileContent.trim().length() != 0) {
                Gson gson = new Gson();
                obj = gson.fromJson(fileContent, typeToken.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
