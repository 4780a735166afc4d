/*
 * Caches Java-serialized objects as files in MtaTravelApplication.CACHE_DIR, naming each file by
 * StringUtils.md5 of the caller's key. Write, delete and read all use that same mapping, and the
 * name is appended to CACHE_DIR with no separator added. The three methods are synchronized on the
 * class, so they don't interleave with one another. Errors are printed and not rethrown.
 */
package com.travel.koubei.utils;

import com.travel.koubei.activity.MtaTravelApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileLocalCache {
        // 对象序列化存储
        @SuppressWarnings({ "resource" })
        public static synchronized void setSerializableData(int type, Object obj, String name) {

            String dir = MtaTravelApplication.CACHE_DIR;
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // Only the read path creates CACHE_DIR; if the directory is missing, this
                // constructor throws and the write is lost, leaving only a stack trace.
                fos = new FileOutputStream(new File(dir + StringUtils.md5(name)));
                oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeOutputStream(oos);
                // Closing oos first also closes fos, so this second close has nothing left to do.
                closeOutputStream(fos);
            }

        }

        /**
         * 删除文件
         * @param type
         * @param fileName
         * @return
         */
        public static synchronized boolean deleteSerializableData(int type, String fileName) {
            String dir = MtaTravelApplication.CACHE_DIR;
            File file = new File(dir + StringUtils.md5(fileName));
            // Returns true only when the file existed and was deleted.
            if (file.exists()) {
                if (file.delete()){
                  return  true;
                }else{
                   return  false;
                }
            }else{
                return false;
            }
        }




        // 对象序列化读取
        @SuppressWarnings("resource")
        public static synchronized Object getSerializableData(int type, String name) {
            String dir = MtaTravelApplication.CACHE_DIR;
            Object obj = null;
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                File file1 = new File(dir);
                // Because of this mkdirs call, a read also prepares the directory that
                // setSerializableData needs.
                if (!file1.exists())
                    file1.mkdirs();
                File file = new File(dir + StringUtils.md5(name));
                // A missing or zero-length file returns null without opening any streams.
                if (file.exists() && file.length() != 0) {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(fis);
                    obj = ois.readObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeInputStream(ois);
                closeInputStream(fis);
            }
            return obj;
        }

        /**
         * Null-tolerant close that prints any IOException rather than throwing it.
         */
        public static void closeInputStream(InputStream in) {
            if (in == null)
                return;
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public static void closeOutputStream(OutputStream in) {
            if (in == null)
                return;
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

}
