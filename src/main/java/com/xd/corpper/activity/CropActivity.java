/*
 * Shows the image at the intent's Uri in a crop view and hands the crop back to the caller. The
 * bitmap comes from UriUtil.decodeUri, given the screen width and three fifths of the screen
 * height. Confirming compresses the cropped bitmap to JPEG, Base64-encodes it as one line and
 * returns it under the "data" extra. Cancelling or pressing any key finishes with the same result
 * code but no intent, so callers tell the outcomes apart by that extra.
 */
package com.xd.corpper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.xd.corpper.R;
import com.xd.corpper.util.UriUtil;
import com.xd.corpper.widget.CropImageView;

import java.io.ByteArrayOutputStream;

/**
 * 功能：图片裁剪
 */
public class CropActivity extends AppCompatActivity {
    public static final int CROP_RESULT_CODE = 2000;

    // 裁剪View
    CropImageView cropImg;
    //取消按钮
    AppCompatButton cancelBtn;
    // 确认按钮
    AppCompatButton sureBtn;
    // 按钮的容器框
    LinearLayout buttonLayout;

    Uri uri;
    int widthPixels = -1;
    int heightPixels = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropImg = findViewById(R.id.crop_img);
        cancelBtn = findViewById(R.id.cancel_btn);
        sureBtn = findViewById(R.id.sure_btn);
        buttonLayout = findViewById(R.id.button_layout);

        // 获取屏宽
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        // 获取屏高
        heightPixels = getResources().getDisplayMetrics().heightPixels;

        // 获取intent中的uri
        uri = getIntent().getData();
        // uri变成bitmap
        Bitmap bitmap = UriUtil.decodeUri(CropActivity.this, uri, widthPixels, (heightPixels * 3/5));
        // With a 1920-pixel screen height the limit passed above is 1920 * 3 / 5 = 1152; the
        // multiply runs first, so integer division truncates only once.
        cropImg.setImageBitmap(bitmap);

        // 设置取消按钮的回调，返回裁剪结果码
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropActivity.this.setResult(CROP_RESULT_CODE);
                CropActivity.this.finish();
            }
        });

        // 设置确认按钮的回调，取出裁剪结果以Base64存入intent
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String img64Str = "";

                Bitmap croppedBitmap = null;
                ByteArrayOutputStream bao = null;

                try {
                    croppedBitmap = cropImg.getCroppedImage();
                    bao = new ByteArrayOutputStream();
                    // Quality 70 of 100 trades size for detail before the bytes are
                    // Base64-encoded.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
                    bao.flush();
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                    // the written bytes.
                    bao.close();
                    byte[] bytes = bao.toByteArray();
                    img64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != bao) {
                            bao.flush();
                            bao.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Null only when getCroppedImage threw; recycling after encoding frees the pixels,
                // since only the string is returned.
                if (croppedBitmap != null)
                    croppedBitmap.recycle();

                Intent intent = new Intent();
                // Base64.DEFAULT breaks lines, so newlines are stripped; if anything above failed,
                // the extra is an empty string.
                intent.putExtra("data", img64Str.replaceAll("\n", ""));
                CropActivity.this.setResult(CROP_RESULT_CODE, intent);
                CropActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CropActivity.this.setResult(CROP_RESULT_CODE);
        CropActivity.this.finish();
        return false;
    }
}
