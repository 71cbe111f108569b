/*
 * Manages plugin archives kept in tornetra/plugin/ under the app's files directory. loadPlugin
 * resolves at once when a folder named after the URL's last path segment already exists. Otherwise
 * it downloads through RxUrlConnection, and on completion unZip extracts with p7zip on an I/O
 * thread, deletes the archive and resolves the promise with the extracted name. getPluginSize and
 * clearPlugin measure and remove that same directory.
 */
package com.tornetra.future.module.iot;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.hzy.libp7zip.Command;
import com.tornetra.future.util.FileUtil;
import com.tornetra.future.util.RxUrlConnection;

import java.io.File;

import javax.annotation.Nonnull;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YQIotPluginModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public YQIotPluginModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public
    @Nonnull
    String getName() {
        return "YQIotPluginModule";
    }


    @ReactMethod
    public void getPluginSize(Callback callback) {
        String filePath = reactContext.getFilesDir().toString() + "/tornetra/plugin/";
        File filedir = new File(filePath);
        if (filedir.exists()) {
            // The size includes nested folders, e.g. 1536 bytes gives "1.50 KB"; a missing
            // directory reports "0KB".
            callback.invoke(FileUtil.formatFileSize(FileUtil.getDirSize(filedir)));
        } else {
            callback.invoke("0KB");
        }
    }


    @ReactMethod
    public void clearPlugin() {
        String filePath = reactContext.getFilesDir().toString() + "/tornetra/plugin/";
        File filedir = new File(filePath);
        if (filedir.exists()) {
            FileUtil.deleteDir(filedir);
        }
    }

    @ReactMethod
    public void loadPlugin(String url, Promise promise) {
        // Takes the text between the last slash and the last dot, e.g. a/b/abc.zip gives abc; if
        // no dot follows the last slash, substring throws.
        final String path = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        final String zipPath = reactContext.getFilesDir().toString() + "/tornetra/plugin/";
        if (new File(zipPath + path).exists()) {
            promise.resolve(path);
        } else {
            // A one-element array lets the anonymous subscriber keep the last emitted value, which
            // unZip then uses as the archive path.
            final String[] result = {null};

            RxUrlConnection.get().downLoad(url, zipPath).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // Extraction starts only after the download completes, and unZip settles the
                    // promise later.
                    unZip(result[0], zipPath, promise);
                }

                @Override
                public void onError(Throwable e) {
                    promise.reject("-1", e.getMessage());
                }

                @Override
                public void onNext(String value) {
                    result[0] = value;
                }
            });
        }
    }

    private void unZip(String archivePath, String outPath, Promise promise) {
        File file = new File(archivePath);
        // Extraction runs on Schedulers.io(), and results are delivered on the Android main
        // thread.
        Command.onExtractFile(archivePath, outPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        promise.reject("-1", e.getMessage());
                    }

                    @Override
                    public void onNext(Integer retCode) {
                        // Return code 0 means success: the archive is deleted and the promise
                        // resolves with the file name without its extension, e.g. abc.zip gives
                        // abc.
                        if (retCode == 0) {
                            String fileName = file.getName();
                            String pathName = fileName.substring(0, fileName.lastIndexOf("."));
                            if (file.exists()) {
                                FileUtil.deleteFile(file);
                            }
                            promise.resolve(pathName);
                        } else {
                            // Any other code rejects with "-1" and the message that Command maps
                            // from retCode.
                            promise.reject("-1", Command.getRetMessage(reactContext, retCode));
                        }
                    }
                });
    }
}
