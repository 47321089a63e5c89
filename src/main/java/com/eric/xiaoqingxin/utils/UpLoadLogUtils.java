/*
 * Builds pipe-separated log records and appends them one per line to text files in a folder on the
 * SD card, choosing a test or production folder by comparing GlobalConfig.EDITION with "TEST".
 * Every file name passes through getAllPath, so all reads, writes, copies and deletes stay inside
 * that one folder. A caller first makes the folder and file with createLogTxt, then appends with
 * writeLog or writeCrashLog; both are static synchronized, so they share the class lock and whole
 * lines never interleave. copyFile moves a file to a new name, and copyNewFile then appends its
 * non-blank lines to a target and deletes the copy. Errors are printed and swallowed.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;

import com.eric.xiaoqingxin.GlobalConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

/**
 * 日志上传工具类
 *
 */
public class UpLoadLogUtils {
    //准生产环境
    public static final String LOG_PRODUCT_PATH = CommonMethod
            .getSDPath() + "/must/log/product/";
    //测试环境
    public static final String LOG_TEST_PATH = CommonMethod
            .getSDPath() + "/must/log/test/";
    //测试环境和生产环境切换使用
    private final static String TEST_ENVIRONMENT = "TEST";
    /**
     * Names the files that callers pass as the path argument; they are relative and become full
     * paths only through getAllPath.
     */
    public static final String CRASH_UP_NAME = "mCrash_up.txt";
    public static final String CRASH_LOG_NAME = "mCrash_Run.txt";
    public static final String MUST_WRITE_CRASH_NAME = "mCrash_Write.txt";
    public static final String MUST_WRITE_LOG_NAME = "mLog_Write.txt";
    public static final String OPERATE_LOG_NAME = "mLog_Operate.txt";


    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long UPLOAD_TIME = 10 * 60 * 1000;
    public static final String SOURCE = "ANDROID";
    /**
     * Written as the first field of every record that getLogContent builds.
     */
    public static final String UPLOAD_TYPE = "1";

    public static String PREVIOUS_ACTIVITY_NAME = "";

    //获取全路径
    public static String getAllPath(String path) {
        // equals is called on the constant, so a null EDITION selects production; for example,
        // with EDITION "TEST" and "mLog_Write.txt", the result is the SD path followed by
        // "/must/log/test/mLog_Write.txt".
        if (TEST_ENVIRONMENT.equals(GlobalConfig.EDITION)) {
            return LOG_TEST_PATH + path;
        }
        return LOG_PRODUCT_PATH + path;
    }

    // 创建一个空的文本文件
    public static void createLogTxt(String path) {
        try {
            File file;
            if (TEST_ENVIRONMENT.equals(GlobalConfig.EDITION)) {
                file = new File(LOG_TEST_PATH);
            } else {
                file = new File(LOG_PRODUCT_PATH);
            }
            // mkdirs also creates any missing parents; its result is ignored, and if the folder
            // still doesn't exist, createNewFile throws an IOException that the catch below
            // prints.
            if (!file.exists()) {
                file.mkdirs();
            }
            File logFile = new File(getAllPath(path));
            // An existing file is left untouched, so calling this before every write keeps the
            // records already logged.
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作日志，操作一条记录一条
     */
    public static synchronized void writeLog(
            String str, String pathFile
    ) {
        try {
            // No line is written when StringUtils.isEmpty reports the text empty, so no blank
            // records are added.
            if (!StringUtils.isEmpty(str)) {
                // The true argument opens the file in append mode; FileWriter creates a missing
                // file but not its folder, which is why callers run createLogTxt first.
                FileWriter fileWriter = new FileWriter(getAllPath(pathFile),
                        true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(str);
                // Each record ends with the platform line separator; copyNewFile relies on this
                // because it reads records back with readLine.
                bufferedWriter.newLine();
                bufferedWriter.flush();
                bufferedWriter.close();
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CRASH日志，操作一条记录一条
     */
    public static synchronized void writeCrashLog(
            String str, String pathFile
    ) {
        try {
            if (!StringUtils.isEmpty(str)) {
                // Same body as writeLog; because both methods hold the class lock, a crash line
                // and an operation line can't be written at the same moment.
                FileWriter fileWriter = new FileWriter(getAllPath(pathFile),
                        true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(str);
                bufferedWriter.newLine();
                bufferedWriter.flush();
                bufferedWriter.close();
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 先复制文件，先复制，完成后之后删除
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(getAllPath(oldPath));
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(getAllPath(oldPath)); //读入原文件
                FileOutputStream fs = new FileOutputStream(getAllPath(newPath));
                // Copies in 5120-byte chunks, and read returns -1 at end of file to stop the loop.
                byte[] buffer = new byte[1024 * 5];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                // The source is deleted only after the whole copy finishes and both streams close;
                // an exception during the copy skips the delete and leaves the source in place.
                if (oldfile.exists()) {
                    oldfile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 再将复制的文件，重新一行一行的写入到运行的文件中，然后删除复制的文件
     */
    public static void copyNewFile(String oldPath, String newPath) {
        try {
            File oldfile = new File(getAllPath(oldPath));
            if (oldfile.exists()) { //文件存在时
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        new FileInputStream(getAllPath(oldPath))));
                String value;
                while ((value = bf.readLine()) != null) {
                    // Each line is trimmed and blank lines are dropped: "  a|b  " is written as
                    // "a|b", and "   " is skipped.
                    value = value.trim();
                    if (!value.equals("")) {
                        // A new append-mode writer is opened for each line, so lines are added
                        // after whatever newPath already holds rather than replacing it.
                        FileWriter fileWriter = new FileWriter(
                                getAllPath(newPath), true);
                        BufferedWriter bufferedWriter = new BufferedWriter(
                                fileWriter);
                        bufferedWriter.write(value);
                        bufferedWriter.newLine();
                        bufferedWriter.flush();
                        bufferedWriter.close();
                        fileWriter.close();
                    }
                }
                bf.close();
                // The copy is deleted only after the reader is closed and every line has been
                // appended.
                if (oldfile.exists()) {
                    oldfile.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件
     */
    public static String readFileSdcardFile(String filePath)
            throws IOException {
        // Returns "" when the file doesn't exist or the read throws.
        String res = "";
        File file = new File(getAllPath(filePath));
        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(getAllPath(filePath));
                // available() is used as the file size to allocate one buffer, and the single read
                // fills it.
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                // Decodes the bytes as UTF-8 through the Apache EncodingUtils helper.
                res = EncodingUtils.getString(buffer, "UTF-8");
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 点击按钮记录的日志
     */
    public static void toWriteOperateLog(Context context, String currentPageName, String prePageName,
                                         String stayTime, String objectId, String json) {
        // Runs on the calling thread; createLogTxt runs first so the folder and file exist before
        // the append.
        createLogTxt(UpLoadLogUtils.MUST_WRITE_LOG_NAME);
        writeLog(getLogContent(context, currentPageName, prePageName, stayTime, objectId, json), MUST_WRITE_LOG_NAME);
    }

    /**
     * 自己定义的上传日志的点位
     */
    public static void toWriteDefineLog(final Context context, final String currentPageName, final String prePageName,
                                        final String stayTime, final String objectId, final String json) {
        // Starts a new thread for each call and returns at once; records from several calls are
        // then ordered by when each thread gets the class lock in writeLog, not by call order.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                createLogTxt(UpLoadLogUtils.MUST_WRITE_LOG_NAME);
                writeLog(getLogContent(context, currentPageName, prePageName, stayTime, objectId, json), MUST_WRITE_LOG_NAME);
            }
        });
        thread.start();
    }

    /**
     * 构造好日志的格式，日志类型|用户|时间|页面|上一页面|停留时间|对象|网络类型|json
     */
    public static String getLogContent(
            Context context,String currentPageName, String prePageName, String stayTime, String objectId, String json) {
        // Always empty, so every record has an empty second field.
        String phone = "";
        String time = DateUtils.getFormatDataTwo(System.currentTimeMillis());
        String netType = CommonMethod.getCurrentNetType(context);
        // Joins nine fields in a fixed order; with page "Home", previous "Splash", stay "12",
        // object "42", network "WIFI" and json "{}", the result is
        // "1||<time>|Home|Splash|12|42|WIFI|{}", with the time given by DateUtils.
        return UPLOAD_TYPE + "|" + phone + "|" + time + "|" +
                StringUtils.checkNull(currentPageName) + "|" +
                StringUtils.checkNull(prePageName) + "|" +
                StringUtils.checkNull(stayTime) + "|" +
                StringUtils.checkNull(objectId) + "|" +
                StringUtils.checkNull(netType) + "|" +
                StringUtils.checkNull(json);
    }

}
