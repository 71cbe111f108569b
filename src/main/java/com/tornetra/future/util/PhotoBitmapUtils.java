/*
 * Reads a photo's EXIF rotation, rotates a bitmap to match, and writes a bitmap to a file as JPEG.
 * The degree returned by getBitmapDegree can be fed to rotateBitmapByDegree. The rotate method
 * recycles its input whenever it returns a different bitmap, and the save method always recycles
 * its input, so callers should keep only the returned bitmap.
 */
package com.tornetra.future.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoBitmapUtils
{
    /**
     * 获取图片的旋转角度
     *
     * @param path 图片路径
     * @return 旋转角度
     */
    public static int getBitmapDegree(String path)
    {
        int degree = 0;
        try
        {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to a degree. A missing tag, a mirrored or
            // transposed orientation, or a read failure all leave 0.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照指定的角度进行旋转
     *
     * @param bitmap 需要旋转的图片
     * @param degree 指定的旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree)
    {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        Bitmap newBitmap = null;
        try
        {
            // With degree 0 the matrix is the identity, and createBitmap may hand back the same
            // object, which the identity check below then leaves unrecycled.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        catch (OutOfMemoryError err)
        {
            // 内存不足时沿用原图
        }
        if (newBitmap == null)
        {
            newBitmap = bitmap;
        }
        // The source is recycled only when a distinct rotated copy exists. On out-of-memory the
        // unrotated source is returned intact.
        if (bitmap != newBitmap)
        {
            bitmap.recycle();
        }
        return newBitmap;
    }


    public static void savePhotoToSD(String path, Bitmap bitmap)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(path);
            // Quality 100 keeps the most detail. An existing file at the path is truncated and
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
                // The bitmap is recycled even when opening or writing failed, so the caller must
                // not use it after this call.
                if (bitmap != null)
                {
                    bitmap.recycle();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
