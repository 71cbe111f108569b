/*
 * Lets JavaScript take a photo with a camera app or pick an image from the gallery, and returns a
 * string result. Both calls start an activity for a result, using a request code from Common, and
 * then wait on Common.BlockingQueue. The callback therefore fires only after some other code puts
 * a value into that queue. The camera call also leaves the target photo file in the shared
 * Common.file.
 */
package com.tornetra.future.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tornetra.future.config.Common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Nonnull;

public class CameraRollModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public CameraRollModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "CameraRollModule";
    }

    @ReactMethod
    public void startCameraUI(Callback callback){
        try {
            Activity activity = getCurrentActivity();
            if(activity != null){
                // Photos go in a "Picture" folder under the app's private files directory, and the
                // folder is created if it is absent.
                String dirPath = activity.getFilesDir().toString() + "/Picture/";
                File dir = new File(dirPath);
                Common.file = dir;
                if(!Common.file.exists()){
                    Common.file.mkdirs();
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The file name is a 14-digit timestamp plus ".jpg", so two captures within the
                // same second map to the same file.
                String filepath = dirPath + sdf.format(new Date()) + ".jpg";
                Common.file = new File(filepath);

                Uri imageUri;
                if(Build.VERSION.SDK_INT >= 24){
                    imageUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", Common.file);
                }
                else{
                    imageUri = Uri.fromFile(Common.file);
                }

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    //启动相机程序
                    activity.startActivityForResult(intent, Common.TAKE_PICTURE);
                } else {
                    // No camera app will answer, so the call ends as a cancel does.
                    callback.invoke("");
                    return;
                }

                // take() blocks this thread until a value arrives, and that value's toString() is
                // what the callback receives.
                String value = Common.BlockingQueue.take().toString();
                callback.invoke(value);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void startPhotoUI(Callback callback){
        try {
            Activity activity = getCurrentActivity();
            if(activity != null){
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                activity.startActivityForResult(intent, Common.CHOOSE_PICTURE);
                String value = Common.BlockingQueue.take().toString();
                callback.invoke(value);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
