/*
 * Static helpers for file sizes, recursive deletion, and small key-value stores kept as Java
 * Properties files in the app's private storage. The size helpers measure one file or sum a
 * directory tree, and FormetFileSize turns a byte count into text with a B, K, M or G suffix. Each
 * store file is read with openFileInput and written with openFileOutput in MODE_PRIVATE, which
 * replaces the whole file on each write. Readers swallow every exception and fall back to empty
 * Properties or null.
 */
package com.dralero.client.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;

public class FileUtils {


    /**
     * 获取文件大小,文件不存在时创建该文件
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                try {
                    // For a regular file, available() gives the bytes left to read, which is the
                    // file length when the stream is fresh.
                    size = fis.available();
                } finally {
                    fis.close();
                }
            } else {
                // A missing path is created as an empty file, and the method returns 0. IO errors
                // are printed and also yield 0.
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (long) size;
    }

    /**
     * 取得文件夹大小
     *
     * @param filePath
     * @return
     */
    public static long getFilesSize(String filePath) {
        // Requires filePath to name a directory that can be listed. The method recurses into
        // subdirectories and adds the length of every non-directory entry.
        File f = new File(filePath);
        File flist[] = f.listFiles();
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFilesSize(flist[i].getPath());
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     * <p>
     * Kb = 1024字节，Mb = 1024 Kb... 计算单位换算，以1024递增。
     *
     * @param fileS 文件字节，具体字节
     * @return B/KB/MB/GB
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        // Each threshold is a power of 1024. For example, 1536 bytes falls in the second branch
        // and gives "1.50K", while 1023 gives "1023.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Counts the non-directory entries in the tree. Every entry first counts as 1, and each
     * subdirectory adds its own count and then subtracts 1 for itself, so a folder holding two
     * files and an empty subfolder returns 2.
     */
    public long getlist(File x) {
        long size = 0;
        File[] flist = x.listFiles();
        size = flist.length;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getlist(flist[i]);
                size--;
            }
        }
        return size;
    }

    //删除目录下的所有文件，传入根目录
    public static void deleteAllFiles(String filePath) {
        // Deletes the contents depth-first, so each subdirectory is empty before its own delete.
        // The root directory itself is kept. A plain file recurses once, finds a null listing and
        // is then deleted.
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f.getPath());
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else if (f.exists()) {
                    deleteAllFiles(f.getPath());
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static Properties getProperties(Context context) {
        Properties props = new Properties();
        try {
            // A missing or unreadable file leaves props empty, because the exception is swallowed.
            FileInputStream in = context.openFileInput("my.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        return props;
    }

    public static void setProperties(Context context, String key, String value) {
        // The load has to happen before openFileOutput, because MODE_PRIVATE truncates the file.
        // Loading afterwards would drop every other stored key.
        Properties props = getProperties(context);
        try {
            FileOutputStream out = null;
            out = context.openFileOutput("my.properties",
                    Context.MODE_PRIVATE);

            // Each other key is written back to itself, so their values stay as loaded. Only the
            // target key changes below.
            Enumeration<?> en = props.propertyNames();
            if (en.hasMoreElements()) {
                while (en.hasMoreElements()) {
                    String pkey = (String) en.nextElement();
                    if (!pkey.equals(key)) {
                        props.setProperty(pkey, props.getProperty(pkey));
                    }
                }
            }

            // Sets the requested key last, so it overrides any earlier value before the whole set
            // is stored.
            props.setProperty(key, value);

            try {
                props.store(out, null);
            } finally {
                out.close();
            }
            String keyName = props.getProperty(key);
            System.out.println(key + " " + keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Properties getEncodeid(Context context) {
        Properties props = new Properties();
        try {
            FileInputStream in = context.openFileInput("encodeid.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        return props;
    }

    public static void setEncodeid(Context context, String encodeId) {
        // Starts from empty Properties, so the loop below does nothing, and the rewritten file
        // holds only the encodeId key.
        Properties props = new Properties();
        try {
            FileOutputStream out = null;
            out = context.openFileOutput("encodeid.properties",
                    Context.MODE_PRIVATE);

            Enumeration<?> en = props.propertyNames();
            if (en.hasMoreElements()) {
                while (en.hasMoreElements()) {
                    String pkey = (String) en.nextElement();
                    if (!pkey.equals("encodeId")) {
                        props.setProperty(pkey, props.getProperty(pkey));
                    }
                }
            }

            props.setProperty("encodeId", encodeId);

            try {
                props.store(out, null);
            } finally {
                out.close();
            }
            String keyName = props.getProperty("encodeId");
            System.out.println("encodeId " + keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getOrderSearchRecordProperties(Context context) {
        Properties props = new Properties();
        try {
            // Returns null when the file is missing or unreadable, or when it has no orderSearch
            // key.
            FileInputStream in = context.openFileInput("ordersearchrecord.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        return props.getProperty("orderSearch");
    }

    public static void setOrderSearchRecordProperties(Context context, String orderSearch) {
        // Starts empty like setEncodeid, so the file ends up holding only orderSearch, and each
        // call replaces the previous record.
        Properties props = new Properties();
        try {
            FileOutputStream out = null;
            out = context.openFileOutput("ordersearchrecord.properties",
                    Context.MODE_PRIVATE);

            Enumeration<?> en = props.propertyNames();
            if (en.hasMoreElements()) {
                while (en.hasMoreElements()) {
                    String pkey = (String) en.nextElement();
                    if (!pkey.equals("orderSearch")) {
                        props.setProperty(pkey, props.getProperty(pkey));
                    }
                }
            }

            props.setProperty("orderSearch", orderSearch);

            try {
                props.store(out, null);
            } finally {
                out.close();
            }
            String keyName = props.getProperty("orderSearch");
            System.out.println("orderSearch " + keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
