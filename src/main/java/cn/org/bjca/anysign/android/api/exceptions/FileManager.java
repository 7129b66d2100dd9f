package cn.org.bjca.anysign.android.api.exceptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.org.bjca.anysign.core.AnySignLogUtil;

/**
 * File helpers of the api layer.
 */
public class FileManager {

    /**
     * Copies the file at srcPath to dstPath (replacing it). False when either path is null, the
     * source is no file, or the copy fails.
     */
    public static boolean copyRes(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            AnySignLogUtil.logThrowable(e);
            return false;
        }
    }
}
