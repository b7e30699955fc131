/*
 * Builds paths under the external storage root and reads, writes, copies, sizes, zips and deletes
 * files and folders there. Per-app paths come from a chain: getRootDir supplies the storage root,
 * getExternalFilesDir adds "Android/data/<package>" plus an optional subfolder, and
 * getExternalFileAbsoluteDir joins these with a file name. The write helpers create missing
 * folders through createExternalFilesDir before opening a stream. Logging writes one text file per
 * day under PATH, and controlFileNum prunes the oldest file by the date in its name. zipFolder
 * packs the log folder into a timestamped archive. Static members need no instance, and the
 * instance members are reached through getInstance.
 */
package com.com.taldarel.rainbowbridge.command;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.yz.crossbm.base.util.IoUtils;
import com.yz.crossbm.base.util.LoggerHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件操作类
 */
public final class FileUtils {

    /**
     * Prefix passed as the first argument of every LoggerHelper.debug call in this class.
     */
    private static final String LOGTAG = "crossbm";
    /**
     * 存放日志文件的日志目录
     */
    public static final String LOG_PATH = "com.yz.crossbm/.log/";
    /**
     * 日志保存的文件名前缀
     */
    public static final String FILE_NAME = "log";
    /**
     * 日志压缩包存放目录
     */
    public static final String ZIP_PATH = "com.yz.crossbm/.zip/";
    /**
     * 日志文件的格式
     */
    public static final String FILE_NAME_SUFFIX = ".txt";
    private static final String ROOT_DIR = "yz";
    /**
     * Computed once at class load and ends with "/", so callers append relative names directly.
     * The log and zip helpers below build their folders from it.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Single shared instance, created eagerly. The private constructor keeps it the only one, and
     * the non-static helpers are reached through getInstance.
     */
    private static FileUtils fileUtils = new FileUtils();

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        return fileUtils;
    }

    /**
     * 获得SD卡根路径
     *
     * @return
     */
    private static StringBuffer getRootDir() throws Exception {
        // Returns a new buffer on each call, so callers can append to it without affecting each
        // other.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Environment.getExternalStorageDirectory());
        return buffer;
    }

    /**
     * SD卡绝对路径, 封装File
     *
     * @param dirPath  相对路径
     * @param fileName 文件名
     * @return
     */
    public static StringBuffer getExternalFileAbsoluteDir(Context context, String dirPath, String fileName) throws Exception {
        // Result is root + separator + "Android/data/<package>[/dirPath]" + optional "/fileName".
        // For dirPath "logs" and fileName "a.txt" this gives
        // "<root>/Android/data/<package>/logs/a.txt".
        StringBuffer buffer = getRootDir().append(File.separator);
        buffer.append(getExternalFilesDir(context, dirPath));

        if (fileName != null) {
            // A name that already starts with the separator is appended as is, so the path never
            // gets a doubled separator. A null name leaves the folder path with no file part.
            if (fileName.indexOf(File.separator) == 0) {
                buffer.append(fileName);
            } else {
                buffer.append(File.separator);
                buffer.append(fileName);
            }
        }

        return buffer;
    }

    /**
     * 生成文件, 如果目录下又子目录返回的也是目录
     *
     * @param context
     * @param dirPath
     * @param fileName
     * @return
     * @throws Exception
     */
    public static File createExternalFile(Context context, String dirPath, String fileName) throws Exception {
        StringBuffer buffer = getExternalFileAbsoluteDir(context, dirPath, fileName);
        // Only the parent folders are created here. The File is returned without creating the file
        // itself, so the caller must still write it.
        File file = new File(buffer.toString());
        if (!file.exists()) {
            createExternalFilesDir(getExternalFilesDir(context, dirPath));
        }

        return file;
    }

    /**
     * getExternalFilesDir
     *
     * @param context
     * @return 相对于SD卡根目录的应用目录
     * @throws Exception
     */
    private static StringBuffer getExternalFilesDir(Context context, String dirPath) throws Exception {
        String packageName = context.getPackageName();
        StringBuffer buffer = new StringBuffer();
        // Path is relative with no leading separator; callers prepend the root and a separator. A
        // null dirPath yields just the package folder.
        buffer.append("Android").append(File.separator).append("data").append(File.separator).append(packageName);

        if (dirPath != null) {
            if (dirPath.indexOf(File.separator) == 0) {
                buffer.append(dirPath);
            } else {
                buffer.append(File.separator);
                buffer.append(dirPath);
            }
        }
        LoggerHelper.debug("%s: %s", LOGTAG, "FileUtils getExternalFilesDir " + buffer.toString());

        return buffer;
    }

    /**
     * 逐级创建目录, 返回最后一级目录的绝对路径
     *
     * @param dirPath
     * @return
     */
    public static String createExternalFilesDir(StringBuffer dirPath) throws Exception {

        String createDirPath = null;
        // Splitting "Android/data/pkg/logs" gives four parts, and each is re-added one at a time
        // so that every level is created in order. A leading separator produces an empty first
        // part, which only repeats the root.
        String dirPathStrings[] = dirPath.toString().split(File.separator);
        // The caller's buffer is cleared and rebuilt in place, so after this call it holds the
        // relative path with a trailing separator instead of its input.
        dirPath.delete(0, dirPath.length());
        File file = null;

        for (String string : dirPathStrings) {
            dirPath.append(string).append(File.separator);
            file = new File(getRootDir().append(File.separator).append(dirPath).toString());
            if (!file.exists()) {
                // mkdir creates one level only, which is why the loop goes from the top down. Its
                // result is not checked, so a failed level surfaces later when the file is opened.
                file.mkdir();
                LoggerHelper.debug("%s: %s", LOGTAG, "FileUtils createExternalFilesDir create Dir " + file.getAbsolutePath());
            }
        }

        // file stays null only when the split yields no parts. Otherwise the result is the
        // absolute path of the deepest folder.
        if (file != null) {
            createDirPath = file.getAbsolutePath();
        }
        return createDirPath;
    }

    /**
     * Builds the same absolute path as the write and delete helpers, so it answers for the file
     * they would touch.
     */
    public boolean isExternalFileExist(Context context, String dirPath, String fileName) throws Exception {
        StringBuffer buffer = getExternalFileAbsoluteDir(context, dirPath, fileName);
        File file = new File(buffer.toString());
        return file.exists();
    }

    /**
     * 根据路径，判断文件是否存在
     */
    public static boolean isExists(String path) {
        // An empty or null path counts as absent without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }


    /**
     * 删除文件
     *
     * @param context
     * @param dirPath  相对路径
     * @param fileName 文件名
     * @throws Exception
     */
    public static void deleteExternalFile(Context context, String dirPath, String fileName) throws Exception {
        StringBuffer buffer = getExternalFileAbsoluteDir(context, dirPath, fileName);
        String absolutePath = buffer.toString();
        File file = new File(absolutePath);
        if (file.exists()) {
            // The result of delete is ignored, and the debug line is logged whether or not the
            // delete succeeded.
            file.delete();
            LoggerHelper.debug("%s: %s", LOGTAG, "FileUtils deleteExternalFile " + absolutePath);
        }
    }

    /**
     * 删除文件夹
     */
    public void deleteExternalFilesDir(Context context, String dirPath) throws Exception {
        // Resolves "<root>/Android/data/<package>[/dirPath]" and removes that whole tree.
        StringBuffer file = getRootDir().append(File.separator).append(getExternalFilesDir(context, dirPath));
        deleteExternalFilesDir(new File(file.toString()));
        LoggerHelper.debug("%s: %s", LOGTAG, "FileUtils deleteExternalFilesDir " + file.toString());
    }

    public void deleteExternalFilesDir(File file) throws Exception {
        // Children are removed before their folder because a folder must be empty to delete.
        // Results of delete are ignored, so a partial failure goes unreported.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file2 : files) {
                deleteExternalFilesDir(file2);
            }
            file.delete();
        } else {
            file.delete();
        }
    }


    /**
     * 写文件
     *
     * @param context
     * @param dirPath  相对路径
     * @param fileName 文件名
     * @param byteArr  byte数组
     * @throws Exception
     */
    public File writeToExternalFilesDir(Context context, String dirPath, String fileName, byte[] byteArr) throws Exception {
        StringBuffer buffer = getExternalFileAbsoluteDir(context, dirPath, fileName);
        String absolutePath = buffer.toString();
        File file = new File(absolutePath);
        OutputStream outputStream = null;
        try {
            // Folders are created only when the target file is missing. An existing file is
            // overwritten from its start.
            if (!file.exists()) {
                createExternalFilesDir(getExternalFilesDir(context, dirPath));
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(byteArr);
            outputStream.flush();
        } catch (IOException e) {
            // Returns null on an IOException, so callers tell success from failure by a null
            // result.
            file = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }


    /**
     * 写文件
     * <p>
     * 该方法主要作用,写输入流到APP的SD卡存储空间中
     *
     * @param context
     * @param dirPath     相对路径
     * @param fileName    文件名
     * @param inputStream 流文件
     * @throws Exception
     */
    public File writeToExternalFilesDir(Context context, String dirPath, String fileName, InputStream inputStream) throws Exception {
        // Unlike the byte-array overload, this returns the File even when copying fails, because
        // the IOException is only printed.
        File file = null;
        OutputStream outputStream = null;

        StringBuffer buffer = getExternalFileAbsoluteDir(context, dirPath, fileName);
        String absolutePath = buffer.toString();
        LoggerHelper.debug("%s: %s", LOGTAG, "FileUtils writeToExternalFilesDir " + absolutePath);

        file = new File(absolutePath);
        try {

            if (!file.exists()) {
                createExternalFilesDir(getExternalFilesDir(context, dirPath));
            }

            outputStream = new FileOutputStream(file);


            int size = 0;
            // Copies in 4096-byte chunks until read returns -1, so input of any length is written
            // without being held in memory at once.
            byte[] buf = new byte[4096];
            while ((size = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, size);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                // The caller's input stream is closed here in every case, so it cannot be reused
                // after the call.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 取文件名
     *
     * @param absolutePath
     * @return
     */
    public String getFileName(String absolutePath) throws Exception {
        // Takes the text after the last separator; a path with no separator is returned whole,
        // since lastIndexOf gives -1 and the substring starts at 0.
        String fileName = absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1, absolutePath.length());
        LoggerHelper.debug("%s: %s", LOGTAG, "FileUtils getFileName " + fileName);
        return fileName;
    }

    /**
     * 将输入流写入文件
     *
     * @param is
     * @param path
     * @param override true则表示文件存在时强制覆盖
     * @return ture表示写入成功
     */
    public static boolean writeFile(InputStream is, String path, boolean override) {

        boolean rst = false;
        File file = new File(path);
        FileOutputStream fos = null;

        try {
            // With override false and an existing file, nothing is written and the result stays
            // false. A null stream also writes nothing.
            if (override && file.exists()) {
                file.delete();
            }
            if (!file.exists() && is != null) {
                // Creates the full missing parent chain before opening the output stream. A path
                // with no parent makes getParent null, and the resulting exception is caught as a
                // failure.
                new File(file.getParent()).mkdirs();

                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int num = -1;

                while ((num = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, num);
                }
                rst = true;
            }
        } catch (Exception e) {
            LoggerHelper.error(e.toString());
        } finally {
            IoUtils.closeQuietly(fos);
            // Both streams are closed whatever happens, including the caller's input stream.
            IoUtils.closeQuietly(is);
        }

        return rst;
    }

    public static String getExternalStoragePath() {
        // Gives "<root>/yz/" with a trailing separator.
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR + File.separator;
        return externalPath;
    }

    public static boolean isSDCardAvailable() {

        String sdStatus = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including a read-only mount, reports the card as
        // unavailable.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        return true;
    }

    /**
     * 判断或创建文件夹
     *
     * @param dir 文件夹的绝对路径
     * @return boolean
     */
    public static boolean createDirs(String dir) {
        File file = new File(dir);
        // True when the folder already exists. Otherwise mkdirs creates the whole chain, and its
        // result is returned, which is false if a file already holds that path.
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

    /**
     * 写文件
     *
     * @param buffer
     * @param filename
     */
    public static boolean writeFile(byte[] buffer, String filename, boolean isAppend) {
        boolean rst = false;
        File file = new File(filename);
        RandomAccessFile filelog = null;
        try {
            // Without isAppend an existing file is replaced by an empty one, so the later seek
            // lands at 0 and the bytes overwrite it. With isAppend the bytes go after the existing
            // content.
            if (file.exists()) {
                if (!isAppend) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                // createNewFile does not create parent folders, so a missing parent throws, is
                // caught below, and the method returns false.
                file.createNewFile();
            }
            if (file.canWrite()) {
                filelog = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes every write an append to whatever the file
                // holds at this point.
                filelog.seek(filelog.length());
                filelog.write(buffer);
                rst = true;
            }
        } catch (Exception e) {
            LoggerHelper.error(e.toString());
        } finally {
            IoUtils.closeQuietly(filelog);
        }

        return rst;
    }

    /**
     * 写文件
     *
     * @param str
     * @param filename
     * @return
     */
    public static boolean writeFile(String str, String filename, boolean isAppend) {
        // Encodes with the platform default charset. A null str throws before any file work is
        // done.
        return writeFile(str.getBytes(), filename, isAppend);
    }


    /**
     * 读取文件内容（String类型）
     */
    public static String getFile(String path) {
        String result = null;
        File file = new File(path);

        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read. The result is
                // null when the file is missing or an IOException occurs.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                IoUtils.closeQuietly(inputStream);
                result = new String(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 格式化文件大小
     *
     * @param filesSize
     * @return
     */
    public String formatFileSize(long filesSize) {
        // The "#.00" pattern always shows two decimals and drops a zero integer part: 500 gives
        // "500.00B", 1536 gives "1.50K" (1536/1024) and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Thresholds are powers of 1024: 1048576 is 1024², and 1073741824 is 1024³.
        if (filesSize < 1024) {
            fileSizeString = df.format((double) filesSize) + "B";
        } else if (filesSize < 1048576) {
            fileSizeString = df.format((double) filesSize / 1024) + "K";
        } else if (filesSize < 1073741824) {
            fileSizeString = df.format((double) filesSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) filesSize / 1073741824) + "G";
        }

        return fileSizeString;
    }

    private long getFileSize(File dir) {
        long size = 0;
        // listFiles returns null when dir is not a readable folder, so the loop throws there.
        // getFileSize(Context) catches this.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getFileSize(files[i]);
            } else {
                size = size + files[i].length();
            }
        }
        return size;
    }

    /**
     * 缓存大小
     *
     * @return
     */
    public String getFileSize(Context mActivity) {
        try {
            StringBuffer buffer = getRootDir().append(File.separator);
            String packageName = mActivity.getPackageName();
            buffer.append("Android").append(File.separator).append("data").append(File.separator).append(packageName);
            // Sums every file under "<root>/Android/data/<package>" recursively. A missing folder
            // ends in the catch below and yields "0".
            long fileSize = getFileSize(new File(buffer.toString()));
            return formatFileSize(fileSize);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath    原文件路径
     * @param targetPath 复制后路径
     */
    public static void copyFile(String oldPath, String targetPath) {
        try {
            File file = new File(oldPath);
            // A missing source makes the method return without doing anything. Any existing target
            // is overwritten, and try-with-resources closes both streams.
            if (file.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(targetPath)) {
                    int byteread = 0;
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹及其内部文件
     *
     * @param dir
     * @return 返回是否删除文件夹成功
     */
    public static boolean deleteDirectory(String dir) {
        // Appending the separator lets "a/b" and "a/b/" be treated the same.
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Files go through deleteFile and subfolders recurse. The loop stops at the first failure
        // and leaves the rest in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        //删除当前目录
        if (flag)
            return dirFile.delete();
        // Reached only after a child failed to delete. The folder is then kept, because it is not
        // empty.
        return false;

    }

    /**
     * 删除单个文件
     *
     * @param filePath
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted here. A folder or a missing path returns false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }


    /**
     * 删除文件（夹）
     *
     * @param folderPath
     * @return true 删除成功 false 删除失败
     */
    public static boolean DeleteFolder(String folderPath) {
        // Dispatches on the kind of path: files go to deleteFile and folders to deleteDirectory. A
        // missing path returns false.
        File file = new File(folderPath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(folderPath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(folderPath);
            }
        }
    }

    /**
     * 将日志文件到具体的目录中
     *
     * @param context
     * @param content
     * @return
     */
    public static boolean writeFileToSDCard(Context context, String content) {
        String condition = Environment.getExternalStorageState();
        boolean result = false;
        if (!condition.equals(Environment.MEDIA_MOUNTED)) {
            Log.w("writeFileToSDCard:", "SD卡不存在或无法使用...");
        } else {
            String str = "";
            // Log folder is "<root>/<package>/log/". It is distinct from the app folder built by
            // getExternalFilesDir, which lives under "Android/data".
            String sdCardDir = PATH + context.getApplicationContext().getPackageName() + "/log/";
            File f = new File(sdCardDir);
            // Pruning runs only when the folder already existed, since a new folder has no files
            // to remove.
            if (!f.exists()) {
                f.mkdirs();
            } else {
                controlFileNum(context, 3); //控制文件数量 不超过3，不作操作。超过3则删除
            }

            long timeMillis = System.currentTimeMillis();
            Format formatter = new SimpleDateFormat("yyyy-MM-dd");
            String nowSecond = formatter.format(new Date(timeMillis));
            String FILE_NAME = "log";
            // One file per day, named "log" followed by the yyyy-MM-dd date and ".txt".
            // getFileNames and controlFileNum rely on this exact layout.
            sdCardDir = sdCardDir + FILE_NAME + nowSecond + ".txt";
            File file = new File(sdCardDir);
            try {
                // Appends when today's file exists and creates it otherwise. Each entry is
                // followed by two "\r\n " sequences, leaving a blank line between entries.
                FileWriter fileWriter = new FileWriter(sdCardDir, file.exists());
                BufferedWriter bw = new BufferedWriter(fileWriter);
                str = content + "\r\n ";
                bw.write(str);
                bw.write("\r\n ");
                bw.close();
                fileWriter.close();
                result = true;
            } catch (Exception e) {
                Log.w("writeFileToSDCard:", e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 压缩日志目录, 返回压缩包路径
     *
     * @return
     */
    public static String zipFolder() {
        long timeMillis = System.currentTimeMillis();
        Format formatter = new SimpleDateFormat("yyyyMMddHHmmss");// 使用DateFormat格式化Date对象
        String nowSecond = formatter.format(new Date(timeMillis));
        String FILE_NAME = "zip";
        // Local names shadow the class fields of the same name, so this method builds its folder
        // and file name from these locals.
        String ZIP_PATH = PATH + "com.yz.crossbm/.zip/";
        File file = new File(ZIP_PATH);
        // The archive folder is wiped and recreated on each call, so it only ever holds the newest
        // archive. The archive is named "zip" + yyyyMMddHHmmss + ".zip".
        if (file.exists()) {
            boolean rst = deleteDirectory(ZIP_PATH);
            Log.w("", "是否删除成功？----->" + rst);
        }
        file.mkdirs();
        String FILEPATH = ZIP_PATH + FILE_NAME + nowSecond + ".zip";
        try {
            // Archives "<root>/com.yz.crossbm/.log/". The path is returned even when zipping
            // fails, since the exception is only printed.
            zipFolder(PATH + "com.yz.crossbm/.log/" , FILEPATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FILEPATH;
    }


    /**
     * 生成Zip包
     *
     * @param srcFileString 所要压缩的文件路径
     * @param zipFileString 压缩包路径
     * @throws Exception
     */
    public static void zipFolder(String srcFileString, String zipFileString) throws Exception {

        //创建ZIP
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
        //创建文件
        File file = new File(srcFileString);
        //压缩
        zipFiles(file.getParent() + File.separator, file.getName(), outZip);
        //完成和关闭

        outZip.finish();
        // finish writes the zip central directory, which must happen before close for the archive
        // to be readable.
        outZip.close();
    }


    /**
     * 压缩文件
     *
     * @param folderString
     * @param fileString
     * @param zipOutputSteam
     * @throws Exception
     */
    private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)
            throws Exception

    {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            // Each file gets one entry, and its bytes are copied in 4096-byte chunks between
            // putNextEntry and closeEntry.
            ZipEntry zipEntry = new ZipEntry(fileString);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
            }
            zipOutputSteam.closeEntry();
        } else {
            // 文件夹
            String fileList[] = file.list();
            // 没有子文件和压缩
            if (fileList == null || fileList.length <= 0) {
                // list() is also null for a path that does not exist, so a missing source is
                // stored as an empty folder entry. The trailing separator marks the entry as a
                // folder.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            // 子文件和递归
            else {
                for (int i = 0; i < fileList.length; i++) {
                    zipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
                }
            }
        }
    }

    /**
     * 获得文件夹下文件名称中第3到第13位的部分
     *
     * @param directoryPath
     * @return
     */
    public static String[] getFileNames(String directoryPath) {
        File files = new File(directoryPath);
        File[] fileLists = files.listFiles();
        String[] fileName = null;
        // Returns null, not an empty array, when the folder is missing or empty.
        if (fileLists != null && fileLists.length != 0) {
            fileName = new String[fileLists.length];

            for (int i = 0; i < fileLists.length; i++) {
                // Assumes names laid out as "log" + a 10-character yyyy-MM-dd date: characters 3
                // to 13 hold the date. A name shorter than 13 characters throws
                // StringIndexOutOfBoundsException.
                fileName[i] = fileLists[i].getName().substring(3, 13);
            }
        }
        return fileName;
    }

    /**
     * 控制文件数量
     *
     * @param context
     * @return
     */
    public static boolean controlFileNum(Context context, int maxNum) {
        String sdCardDir = PATH + context.getApplicationContext().getPackageName() + "/log/";
        String[] files = getFileNames(sdCardDir);

        boolean rst = false;

        if (files != null) {
            // Names hold their yyyy-MM-dd date, so sorted the first is the oldest.
            Arrays.sort(files);
            // Removes only the oldest file, so at most one file is deleted per call. With 5 files
            // and maxNum 3, only the first sorted date goes.
            if (files.length > maxNum) {  //超过上限则删除列表中的第一个文件
                // Rebuilds the full file name from the extracted date, which matches only files
                // written in the "log" + date + ".txt" layout.
                String deleteString = sdCardDir + "log" + files[0] + ".txt";
                rst = deleteFile(deleteString);
            }
        }
        return rst;
    }

    /**
     * 将日志文件到具体的目录中
     *
     * @param content
     * @param path
     * @param FileName
     * @return
     */
    public static boolean writeFileToSDCard(String content, String path, String FileName) {
        // Returns false without writing when the card is not mounted or content is empty.
        String condition = Environment.getExternalStorageState();
        boolean result = false;
        if (!condition.equals(Environment.MEDIA_MOUNTED)) {
            Log.w("writeFileToSDCard:", "SD卡不存在或无法使用...");
        } else if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(path)) {
                // path is joined to FileName by plain concatenation, so a supplied path must end
                // with a separator; the default "<root>/taldarel/" does.
                path = PATH + "taldarel/";
            }
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();  //如果不存在，创建
            }
            path = path + FileName;
            try {
                File file = new File(path);
                // Overwrites the whole file, so only the latest content is kept.
                FileWriter fileWriter = new FileWriter(file, false);   //不追加，覆盖写入
                BufferedWriter bw = new BufferedWriter(fileWriter);
                content = content + "\r\n ";
                bw.write(content);
                bw.close();
                fileWriter.close();
                result = true;
            } catch (Exception e) {
                Log.w("writeFileToSDCard:", e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String readFile(String FileName) {
        String str = "";
        try {
            // An empty name, a missing file or a read error all yield "".
            if (TextUtils.isEmpty(FileName)) {
                return "";
            }
            File file = new File(FileName);
            if (file.exists()) {

                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuffer buffer = new StringBuffer();
                String string = "";
                // readLine strips line terminators, so lines are joined with nothing between them;
                // "a\nb" reads back as "ab".
                while ((string = bufferedReader.readLine()) != null) {
                    buffer.append(string);
                }
                bufferedReader.close();
                fileReader.close();
                return buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
