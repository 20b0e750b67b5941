package com.ea.game.dungeonkeeper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ea.game.dungeonkeeper.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for file system operations
 */
public class FileUtils {
    static final String TAG = "DK_FileUtils";

    /**
     * Errors are logged, not thrown. An existing path is left as it is, even when it is a file.
     */
    public static void createDirs(String path) {
        try {
            File fd = new File(path);
            if (!fd.exists()) {
                fd.mkdirs();
            }
        } catch (Exception ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }

    /**
     * Walks a directory tree and deletes directories that are empty when visited;
     * files are left in place
     */
    public static void rmDir(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files.length == 0) {
                // Example: for a directory a/ holding only an empty b/, b is removed but a stays,
                // because a was not empty when visited.
                file.delete();
            }
            else {
                for (File childFile : files) {
                    rmDir(childFile.getPath());
                }
            }
        }
    }

    /**
     * Copies a file from the assets folder to the file system.
     * @param context Context for the activity using this call
     * @param srcFile Source file path relative to assets folder
     * @param destFile Destination full file path
     */
    public static void copyFileFromAssets(Context context, String srcFile, String destFile) {
        copyFileFromAssets_(context.getAssets(), srcFile, destFile);
    }

    /**
     * Copies a directory structure with files from the assets folder to the file system.
     * @param context Context for the activity using this call
     * @param srcPath Source directory root, path relative to the assets root folder
     * @param destDir Destination root directory
     */
    public static void copyFileOrDirFromAssets(Context context, String srcPath, String destDir){
        // An empty relative part maps the source root onto destDir itself.
        copyFileOrDirFromAssets_(context.getAssets(), srcPath, "", destDir);
    }

    /**
     * Get available file system space
     * @param path path to check available space
     */
    public static long getAvailableSize(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // The factors are multiplied as longs, so large volumes do not overflow; e.g. 4096-byte
        // blocks × 1000 free = 4,096,000 bytes.
        return blockSize * availableBlocks;
    }

    public static final String ALGORITHM_MD5 = "MD5";


    /**
     * Compute MD5 for file
     * @param file
     * @return hex string representation of MD5 or null
     */
    public static String encodeMd5(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException exp) {
            // A missing file leaves fis null, so the stream overload returns null.
            Debug.Log.w(TAG, "File not found: " + file.getPath());
        }
        String md5 = encodeMd5(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException exp) {}
        }

        return md5;
    }

    /**
     * Compute MD5 for input stream
     * @param inputStream
     * @return hex string representation of MD5 or null
     */
    public static String encodeMd5(InputStream inputStream) {
        String ret = null;
        // A null stream yields null. The stream is read to its end but not closed here; the caller
        // owns it.
        if (inputStream != null) {
            MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance(ALGORITHM_MD5);
            } catch (NoSuchAlgorithmException exp) {
                Debug.Log.w(TAG, ALGORITHM_MD5 + " algorithm is not available.");
                return ret;
            }
            try {
                byte[] bytes = new byte[8192];
                int byteCount;
                while ((byteCount = inputStream.read(bytes)) != -1) {
                    // Only byteCount bytes are hashed, because the last read may fill the buffer
                    // only in part.
                    md5.update(bytes, 0, byteCount);
                }

            } catch (IOException e) {
                Debug.Log.w(TAG, "Unable to process file for MD5 >> " + e.toString());
                return ret;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Masking turns the signed byte into 0..255, e.g. -1 gives "ff" and 10 gives "a",
                // which is padded to "0a". The result is always 32 hex characters.
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    // Setup proper left padding with zeros
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Retrieves a path where to store temporary data
     * @param context
     * @return temporary directory for storage
     */
    public static File getTemporaryCachePath(Context context) {
        File file = context.getExternalCacheDir();
        // The external cache is null when external storage is unavailable, so internal cache
        // storage is used.
        if (file == null) {
            file = context.getCacheDir();
        }
        return file;
    }

    /**
     * Check if external storage writable
     * @return Whether we can write the external storage or not
     */
    public static boolean isExternalStorageWritable() {
        boolean ret = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
           ret = true;
        }
        return ret;
    }

    /**
     * Check if external storage readable
     * @return Whether we can read from the external storage or not
     */
    public boolean isExternalStorageReadable() {
        boolean ret = false;
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable here but not as writable in
        // isExternalStorageWritable.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            ret = true;
        }
        return ret;
    }

    private static void copyFileFromAssets_(AssetManager assetManager, String srcFile, String destFile){
        Log.d(TAG, "copyFileFromAssets_(): srcFile = " + srcFile + ", destFile = " + destFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(srcFile);
            // An existing destination file is overwritten. The parent directory must already
            // exist, or the error is only logged.
            out = new FileOutputStream(new File(destFile));

            byte[] buf = new byte[1024];
            int len;

            while((len = in.read(buf, 0, buf.length)) != -1){
                out.write(buf, 0, len);
            }

        } catch (Exception ex) {
            Log.e(TAG, "I/O Exception", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void copyFileOrDirFromAssets_(AssetManager assetManager, String srcRoot, String srcRel, String destRootDir){
        String srcFullPath = srcRoot + srcRel;
        Log.d(TAG, "copyFileOrDirFromAssets_(): srcFullPath = " + srcFullPath + ", destRootDir = " + destRootDir);

        try {
            String [] parentList = assetManager.list(srcFullPath);

            String destFullPath = destRootDir + srcRel;

            // The listing is empty for a single asset file, so it is copied as a file; an empty
            // asset directory takes the same path.
            if (parentList.length == 0){
                copyFileFromAssets_(assetManager, srcFullPath, destFullPath);
            }else{
                File f = new File(destFullPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                for (int i = 0 ; i < parentList.length ; i++){
                    // Example: root "data" and child "a.txt" give srcRel "/a.txt", so "data/a.txt"
                    // is copied to destRootDir + "/a.txt".
                    copyFileOrDirFromAssets_(assetManager, srcRoot, srcRel + File.separator + parentList[i], destRootDir);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }
}
