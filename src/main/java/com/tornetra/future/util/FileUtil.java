/*
 * Static file helpers: recursive deletion, directory sizing and readable size text, name
 * splitting, UTF-8 text reading, and classification into FileType by extension. The Observable
 * helpers wrap listFiles, which walks a directory tree through flatMap and emits only readable
 * files whose getFileType result equals the requested type. getFileType checks extensions in a
 * fixed order and falls back to Unknown.
 */
package com.tornetra.future.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.functions.Func1;

public class FileUtil {
    public static File[] getFiles(String filePath) {
        File file = new File(filePath);
        // Returns null when the path does not exist; listFiles itself also returns null for a
        // plain file.
        return file.exists() ? file.listFiles() : null;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    //删除文件夹
    public static void deleteDir(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory; a null
        // listing, meaning not a directory or an I/O error, deletes the path itself.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            dir.delete();
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDir(files[i]);
            } else {
                files[i].delete();
            }
        }
        dir.delete();
    }

    //删除文件
    public static void deleteFile(File... files) {
        // Accepts any number of files or directories; missing ones are skipped, and directories
        // are emptied recursively before they are deleted.
        for (File file : files) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    for (File f : children) {
                        deleteFile(f);
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * 图片文件
     */
    public static Observable<File> getPictureFiles(File file) {
        // The listing runs inside flatMap, so nothing is read from disk until the Observable is
        // subscribed.
        return Observable.just(file).flatMap(new Func1<File, Observable<File>>() {
            @Override
            public Observable<File> call(File file) {
                return listFiles(file, FileUtil.FileType.Picture);
            }
        });
    }

    /**
     * 视频文件
     */
    public static Observable<File> getVideoFiles(File file) {
        return Observable.just(file).flatMap(new Func1<File, Observable<File>>() {
            @Override
            public Observable<File> call(File file) {
                return listFiles(file, FileUtil.FileType.Video);
            }
        });
    }

    /**
     * 音频文件
     */
    public static Observable<File> getAudioFiles(File file) {
        return Observable.just(file).flatMap(new Func1<File, Observable<File>>() {
            @Override
            public Observable<File> call(File file) {
                return listFiles(file, FileUtil.FileType.Audio);
            }
        });
    }

    //递归遍历目录下指定类型的文件
    public static Observable<File> listFiles(File f, FileUtil.FileType type) {
        if (f.isDirectory()) {
            // Each child is expanded recursively, so files from all depths are merged into one
            // stream.
            return Observable.from(f.listFiles()).flatMap(new Func1<File, Observable<File>>() {
                @Override
                public Observable<File> call(File file) {
                    return FileUtil.listFiles(file, type);
                }
            });
        }

        return Observable.just(f).filter(new Func1<File, Boolean>() {
            @Override
            public Boolean call(File file) {
                // f is the same object as the emitted file, so a file passes only if it exists, is
                // readable and has the wanted type.
                return (f.exists() && f.canRead() && (FileUtil.getFileType(f) == type));
            }
        });

    }

    //根据最后的修改时间戳转换成日期显示形式（年月日 时分秒）
    public static String getFileModifiedTime(File file) {
        Date dat = new Date(file.lastModified());//实例化日期对象
        // Formats in the device's default time zone, with the pattern's literal characters placed
        // after the year, month and day.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return formater.format(dat);
    }

    //递归获取指定目录下的所有的文件的大小
    public static long getDirSize(File dir) {
        // A null or non-directory argument counts as 0, so a plain file passed directly reports 0
        // rather than its length.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // A subdirectory adds its own entry length and then, recursively, the size of its
                // contents.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }


    public long getFileSize(File f)//取得文件大小
    {
        return f.length();
    }

    /**
     * Divides by 1024 while the value is above 1024, e.g. 1536 gives 1.5 and "1.50 KB". Exactly
     * 1024 stays "1024.00 B", 0 gives "0B" without a space, and a negative size is printed in B.
     * The decimal separator follows the default locale.
     */
    public static String formatFileSize(long fileS) {//转换文件大小
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        if (fileS == 0) {
            return fileS + units[0];
        }
        double size = fileS;
        int unitIndex = 0;
        while (size > 1024.0) {
            size /= 1024.0;
            unitIndex++;
        }
        return String.format("%4.2f %s", size, units[unitIndex]);
    }

    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The extension is taken only when a dot exists and is not the last character, e.g.
            // "a.tar.gz" gives "gz". "name.", a name with no dot, null and empty are all returned
            // unchanged.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                filename = filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The second test always holds once a dot is found, so "a.tar.gz" gives "a.tar" and
            // "name." gives "name".
            if ((dot > -1) && (dot < (filename.length()))) {
                filename = filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static String readFile(String strFilePath) {
        File file = new File(strFilePath);
        return readFile(file);
    }

    /**
     * Reads UTF-8 line by line and appends \n to every line, so line endings become \n and a
     * trailing newline is added even when the file lacks one. A missing file or a read error is
     * logged, and the text read so far is returned, or "" if none.
     */
    public static String readFile(File file) {
        String content = "";

        //逐行读取
        try (InputStream instream = new FileInputStream(file)) {
            InputStreamReader inputreader = new InputStreamReader(instream, "utf-8");
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";

            while ((line = buffreader.readLine()) != null) {
                content += line + "\n";
            }
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }

        return content;
    }

    /**
     * 文件类别
     */
    public enum FileType {
        /**
         * getFileType assigns each of these constants, with Unknown as the fallback for unmatched
         * names.
         */
        Apk, Txt, Rtf, Video, Audio, Picture,
        C, Java, Php, Word, Excel, PowerPoint, Exe,
        Pdf, Html, Ai, Ps, Chm, Zip, Flash, Ipa, Unknown
    }

    public static FileUtil.FileType getFileType(File f) {
        String fileName = f.getAbsolutePath();
        FileUtil.FileType type = null;
        // The whole lower-cased absolute path is matched, so the checks ignore case and only the
        // path's ending matters, e.g. /x/Photo.JPG is Picture.
        String end = fileName.toLowerCase();
        if (end.endsWith(".apk")) {
            type = FileType.Apk;
        } else if (end.endsWith(".txt")) {
            type = FileType.Txt;
        } else if (end.endsWith(".rtf")) {
            type = FileType.Rtf;
        } else if (end.endsWith(".3gp") || end.endsWith(".asf") || end.endsWith(".avi") || end.endsWith(".m4u") ||
                end.endsWith(".m4v") || end.endsWith(".mov") || end.endsWith(".mp4") || end.endsWith(".mpe") ||
                end.endsWith(".mpeg") || end.endsWith(".mpg") || end.endsWith(".mpg4") || end.endsWith(".rmvb") ||
                end.endsWith(".flv") || end.endsWith(".f4v") || end.endsWith(".mkv") || end.endsWith(".wmv")) {
            type = FileType.Video;
        } else if (end.endsWith(".m3u") || end.endsWith(".m4a") || end.endsWith(".m4b") || end.endsWith(".m4p") ||
                end.endsWith(".mp2") || end.endsWith(".mp3") || end.endsWith(".ogg") || end.endsWith(".mpga") ||
                end.endsWith(".wma") || end.endsWith(".wav")) {
            type = FileType.Audio;
        } else if (end.endsWith(".jpg") || end.endsWith(".jpeg") || end.endsWith(".gif") || end.endsWith(".bmp") || end.endsWith(".png")) {
            type = FileType.Picture;
        }
        //C
        else if (end.endsWith(".c")) {
            type = FileType.C;
        }
        //Java
        else if (end.endsWith(".java")) {
            type = FileType.Java;
        }
        //处理office中的Word文件
        else if (end.endsWith(".doc") || end.endsWith(".docx")) {
            type = FileType.Word;
        }
        //处理office中的Excel文件
        else if (end.endsWith(".xls") || end.endsWith(".xlsx")) {
            type = FileType.Excel;
        }
        //处理exe
        else if (end.endsWith(".exe")) {
            type = FileType.Exe;
        }
        //处理网页
        else if (end.endsWith(".htm") || end.endsWith(".html")) {
            type = FileType.Html;
        }
        //处理office中的PPT文件
        else if (end.endsWith(".pps") || end.endsWith(".ppt") || end.endsWith(".pptx")) {
            type = FileType.PowerPoint;
        }
        //处理pdf文件
        else if (end.endsWith(".pdf")) {
            type = FileType.Pdf;
        }
        //处理压缩文件
        else if (end.endsWith(".rar") || end.endsWith(".rar5") || end.endsWith(".zip") || end.endsWith(".gz") ||
                end.endsWith(".bz2") || end.endsWith(".tar") || end.endsWith(".xz") || end.endsWith(".lzh") || end.endsWith(".wim")) {
            type = FileType.Zip;
        } else if (end.endsWith(".7z")) {
            type = FileType.Zip;
        }
        //处理AI文件
        else if (end.endsWith(".ai")) {
            type = FileType.Ai;
        }
        //处理chm文件
        else if (end.endsWith(".chm")) {
            type = FileType.Chm;
        }
        //处理flash文件
        else if (end.endsWith(".fla") || end.endsWith(".swf")) {
            type = FileType.Flash;
        }
        //处理ipa文件
        else if (end.endsWith(".ipa")) {
            type = FileType.Ipa;
        }
        //处理php文件
        else if (end.endsWith(".php")) {
            type = FileType.Php;
        }
        //处理ps文件
        else if (end.endsWith(".psd")) {
            type = FileType.Ps;
        } else {
            // Any other ending, including a path with no extension, gives Unknown, so the result
            // is never null.
            type = FileType.Unknown;
        }
        return type;
    }
}
