/*
 * Shared constants and mutable statics: HTTP method and body-format strings, four timeouts of
 * 10000 each, action codes 1 to 4, two result codes, a one-slot blocking queue and a static File
 * that all callers share.
 */
package com.tornetra.future.config;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

public class Common {
//    网络
    public static final String HttpGet = "GET";
    public static final String HttpPost = "POST";
    public static final String FormatJson = "Json";
    public static final String FormatFrom = "From";
//    超时
    public static final int REQUEST_TIMEOUT = 10000;
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;
    public static final int WRITE_TIMEOUT = 10000;
//  点击操作
    public static final int TAKE_PICTURE = 1;
    public static final int CROP_PICTURE = 2;
    public static final int CHOOSE_PICTURE = 3;
    public static final int SCAN = 4;
//阻塞
    public static ArrayBlockingQueue BlockingQueue = new ArrayBlockingQueue(1);
    public static final int SCAN_RESULT_CODE = 1000;
    public static final int CROP_RESULT_CODE = 2000;
//保存裁切后的图片和原图片
    public static File file;
}
