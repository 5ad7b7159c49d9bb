/*
 * Static helpers for the app's file work: existence checks, reading a whole stream or file into a
 * byte array, writing raw bytes or Java-serialized objects after creating parent folders,
 * recursive deletion, checking for an app database by name, and clearing views held by the input
 * method service. Each method catches its own exceptions, prints the stack trace and reports
 * failure as false or null instead of throwing, so callers must check the result. readFileBytes
 * opens its stream through openInputStream, which first asks isFileExists.
 */
package com.talrovan.writer.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    /**
     * Chunk size shared by the read loops and by the buffered output in writeBytes.
     */
    private static final int BUFFER_SIZE = 8192;

    public static boolean isFileExists(String filePath) {
        // Null and empty paths return false without touching the file system.
        if (filePath == null || filePath.length() < 1) return false;
        return new File(filePath).exists();
    }

    public static boolean ensureDirectory(String path) {
        // True if the path already exists, even as a plain file, or if mkdirs created it with any
        // missing parents; an existing path is not checked to be a directory.
        return isFileExists(path) || new File(path).mkdirs();
    }

    /**
     * Returns null when the path is missing or cannot be opened; the caller owns the returned
     * stream and must close it.
     */
    public static InputStream openInputStream(String path) {
        InputStream inputStream = null;
        if (isFileExists(path)) {
            File file = new File(path);
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Reads the given stream to its end and closes it through the buffered wrapper; returns null
     * for a null stream or after a read error, while an empty stream gives a zero-length array.
     */
    public static byte[] readStream(InputStream inputStream) {
        byte[] result = null;
        if (inputStream != null) {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            try {
                // read returns -1 only at end of stream, and each pass copies just the len bytes
                // filled, so a 10000-byte input may arrive as 8192 then 1808 bytes.
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                result = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Close errors are swallowed so they cannot replace a result already built.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same read-to-end loop as readStream, on a stream opened from path; returns null if the file
     * is absent, cannot be opened or a read fails.
     */
    public static byte[] readFileBytes(String path) {
        byte[] result = null;
        InputStream inputStream = openInputStream(path);
        if (inputStream != null) {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                result = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Overwrites the file at path with bytes and returns true only when the write finished without
     * an exception; a null array throws inside the try and gives false.
     */
    public static boolean writeBytes(String path, byte[] bytes) {
        BufferedOutputStream bos = null;
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            try {
                // If mkdirs cannot create the folder, opening the FileOutputStream below fails and
                // the method returns false.
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean result = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path), BUFFER_SIZE);
            bos.write(bytes);
            result = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Writes object with Java serialization, replacing any file at path; an object graph that is
     * not Serializable throws inside the try and is only printed.
     */
    public static void writeObject(String path, Object object) {
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(object);
        } catch (Exception e1) {
            e1.printStackTrace();
            // A failed write deletes the partial file, so a later readObject finds no file instead
            // of a truncated one.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads one serialized object from path; returns null when the file is missing, is not a
     * serialization stream or names a class that cannot be loaded, and the caller must cast the
     * result.
     */
    public static Object readObject(String path) {
        Object result = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            result = ois.readObject();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it; fis alone is
            // closed when the ObjectInputStream constructor threw.
            if (ois != null || fis != null) {
                try {
                    (ois != null ? ois : fis).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Depth-first: children go before their folder, since File.delete fails on a non-empty
     * directory. The first child that cannot be deleted stops the walk with false and leaves the
     * rest in place; null gives false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                // list() returns null for an unreadable directory, and then only the final delete
                // is tried.
                String[] children = file.list();
                if (children != null) {
                    for (String aChildren : children) {
                        if (!deleteRecursively(new File(file, aChildren))) {
                            return false;
                        }
                    }
                }
            }
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 根据书籍id判断是否具有章节内容的数据库
     */
    public static boolean hasChapterDatabase(Context context, String bookId){
        // Example: bookId "42" looks for a database named book_chapter_42.
        String databaseName = "book_chapter_" + bookId;
        return databaseExists(context, databaseName);
    }
    /**
     * 判断appcontext上下文是否保存目标数据库
     */
    public static boolean databaseExists(Context context, String name) {
        try {
            // getDatabasePath only resolves the name inside the app's database folder; it creates
            // nothing, so exists() decides the result.
            File database = context.getDatabasePath(name);
            if (database != null && database.exists()) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修复InputMethodManager导致的内存泄露
     */
    public static void hideInputMethodLeaks(Context context){
        if(context == null)return;
        // Private field names read by reflection; a field that does not exist makes
        // getDeclaredField throw, and the catch goes on to the next name.
        final String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for(String s : arr){
                Field f = null;
                Object obj_get = null;
                try {
                    f = imm.getClass().getDeclaredField(s);
                    if (f.isAccessible() == false) {
                        f.setAccessible(true);
                    }
                    obj_get = f.get(imm);
                    if (obj_get != null && obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        // Only a view from this same context is cleared; the first field holding a
                        // view of another context ends the loop and leaves the later fields as
                        // they are, while null or non-view values just move on.
                        if (v_get.getContext() == context) {
                            f.set(imm, null);
                        } else {
                            break;
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

}
