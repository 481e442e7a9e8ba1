/*
 * Recursively deletes a directory tree: plain files first, subdirectories depth-first, then the
 * directory itself. It returns whether the top directory is gone.
 */
package com.solvodor.miniprog.util;

import java.io.File;

public final class FileUtils2 {
    /**
     * 删除指定目录下文件及目录
     *
     * @param dir 文件夹路径
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String dir) {
        // A trailing separator is added so "/a/b" and "/a/b/" are handled alike.
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            // A missing path or a plain file returns false without deleting anything.
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                String deletePath = files[i].getAbsolutePath();
                File deleteFile = new File(deletePath);
                if (deleteFile.isFile() && deleteFile.exists()) {
                    deleteFile.delete();
                    flag = true;
                } else {
                    flag = false;
                }
                // The first child that fails stops the loop and returns false, and whatever was
                // already removed stays deleted.
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // The result rests on this final delete, which succeeds only once the directory is empty.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
