/*
 * Static file-system helpers working on paths or File objects. They create directories and
 * .nomedia marker files, delete and copy files, and copy assets out of the APK. They also unpack a
 * zip while skipping entries that resolve outside the target directory, read a file's size or its
 * UTF-8 text, and prepare the head storage directory. Where exceptions are caught, they are
 * printed and turned into a false, null or zero return.
 */
package com.syvonia.fenravel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvonia.fenravel.constant.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * 确保某个文件夹存在
     */
    public static boolean ensureDirectory(String directioryPath) {
        // A null or empty path returns false without touching the file system; an existing path
        // returns true even if it is a regular file.
        if (TextUtils.isEmpty(directioryPath)) {
            return false;
        }
        File file = new File(directioryPath);
        if (file.exists()) {
            return true;
        }
        // mkdirs also creates missing parents and returns false if the directory could not be
        // created.
        return file.mkdirs();
    }

    /**
     * 删除某个文件
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The result of delete is ignored, so callers cannot tell whether the removal took
            // effect.
            file.delete();
        }
    }

    /**
     * 创建不扫描标记文件
     */
    public static void createNoMediaFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The .nomedia marker makes the Android media scanner skip the folder. The folder must
        // already exist, otherwise createNewFile throws and the error is only printed.
        File file = new File(path + "/.nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将文件f1Path复制到f2Path
     */
    public static boolean copyFile(String f1Path, String f2Path) {
        try {
            File f1 = new File(f1Path);
            // A missing source returns false without creating the destination; an existing
            // destination is truncated and overwritten by FileOutputStream.
            if (f1.exists()) {
                try (InputStream in = new FileInputStream(f1Path);
                     FileOutputStream out = new FileOutputStream(f2Path)) {
                    byte[] buf = new byte[1444];
                    int len;
                    int len2 = 0;
                    while ((len = in.read(buf)) != -1) {
                        len2 += len;
                        System.out.println(len2);
                        out.write(buf, 0, len);
                    }
                }
                // Reached only after try-with-resources has closed both streams, so true means the
                // data was fully written and closed.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将assets中的文件复制到本地路径
     */
    public static boolean copyAsset(Context context, String assetFilePath, String localPath) {
        try (OutputStream output = new FileOutputStream(localPath);
             InputStream input = context.getAssets().open(assetFilePath)) {
            byte[] bytes = new byte[1024];
            int count = input.read(bytes);
            // The loop ends at end of stream, when read returns -1, and also on a zero count.
            while (count > 0) {
                output.write(bytes, 0, count);
                count = input.read(bytes);
            }
            output.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将zip文件解压到目标目录
     */

    public static boolean unzip(String zipFile, String targetDir) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            File baseDir = new File(targetDir + File.separator);
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end with a slash, which is cut off, so "img/" becomes
                    // "img".
                    name = name.substring(0, name.length() - 1);
                    File directory = new File(targetDir + File.separator + name);
                    // Entries whose canonical path falls outside targetDir, such as names
                    // containing "../", are skipped instead of failing the whole unzip.
                    if (!isInsideDirectory(baseDir, directory)) {
                        continue;
                    }
                    directory.mkdirs();
                } else {
                    File file = new File(targetDir + File.separator + name);
                    if (!isInsideDirectory(baseDir, file)) {
                        continue;
                    }
                    File parent = file.getParentFile();
                    if (parent != null) {
                        // Parents are created because a zip can list a file before its directory
                        // entry, or without one at all.
                        parent.mkdirs();
                    }
                    file.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        // zis.read returns -1 at the end of the current entry, not the whole
                        // archive, so each file gets only its own bytes.
                        while ((size = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, size);
                            fos.flush();
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended before the prefix test so that a sibling such as /data/out2 is
        // not counted as inside /data/out; the equals check admits the base directory itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }


    /**
     * 获取文件大小
     */

    public static long fileSize(String path) {
        // A missing file and a failed read both give 0, so 0 does not tell an empty file from an
        // error.
        File file = new File(path);
        long length = 0;
        if (file.exists()) {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                length = inputStream.getChannel().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * 读取文本文件（UTF-8），文件不存在或读取失败时返回 null
     */
    public static String readString(File file) {
        // A null, missing or directory path returns null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates AppConfig.HEAD_DIR with its parents and a .nomedia marker inside it, then returns
     * the directory whether or not either creation succeeded.
     */
    public static File ensureStorageDirectory() {
        File directory = new File(AppConfig.HEAD_DIR);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File nomedia = new File(AppConfig.HEAD_DIR + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return directory;
    }


}
