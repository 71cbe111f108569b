/*
 * Exercises the file and picture helpers against real files under the app's files directory. One
 * test builds a small tree, then checks size totals, size formatting, picture and audio listing,
 * type and extension detection, file reading and recursive deletion. The other saves a bitmap,
 * marks it rotated 90 degrees in its EXIF data, then reads the angle back and rotates the bitmap.
 */
package com.tornetra.future.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesAndPicturesTest {

    /**
     * Both tests use the same folder; the first deletes it at the end and the second recreates it.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin");

    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        // Creates any missing parent folder, such as "sub" for "sub/b.mp3".
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    @Test
    public void listsSizesReadsAndDeletesFolders() throws Exception {
        File picture = write("a.JPG", "123");
        File song = write("sub/b.mp3", "12345");
        write("sub/c.txt", "line");

        // The total is 12 bytes of file content plus the length reported for the "sub" directory
        // entry; the root folder itself is not counted.
        assertEquals(3 + 5 + 4 + song.getParentFile().length(), FileUtil.getDirSize(dir));
        assertEquals("0B", FileUtil.formatFileSize(0));
        // 2048 bytes is exactly 2 KB, printed with two decimals as "2.00 KB"; zero is printed as
        // "0B".
        assertEquals("2.00 KB", FileUtil.formatFileSize(2048));
        // 3 * 512 * 1024 = 1572864 bytes, which is 1.5 MB and prints as "1.50 MB".
        assertEquals("1.50 MB", FileUtil.formatFileSize(3 * 512 * 1024));
        // The upper-case ".JPG" still counts as a picture; the Observable is gathered into a list
        // and read synchronously.
        assertEquals(Collections.singletonList(picture), FileUtil.getPictureFiles(dir).toList().toBlocking().single());
        assertEquals(Collections.singletonList(song), FileUtil.getAudioFiles(dir).toList().toBlocking().single());
        assertEquals(FileUtil.FileType.Zip, FileUtil.getFileType(new File("p.7z")));
        // `readFile` ends each line with a newline, even though the file has none.
        assertEquals("line\n", FileUtil.readFile(dir + "/sub/c.txt"));
        assertEquals("mp3", FileUtil.getExtensionName("b.mp3"));
        FileUtil.deleteDir(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void readsTheExifTurnAndRotatesAndSavesPictures() throws Exception {
        dir.mkdirs();
        String path = dir + "/shot.jpg";
        // A 40 x 20 bitmap, so a 90-degree turn can be seen in the swapped sides.
        PhotoBitmapUtils.savePhotoToSD(path, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        ExifInterface exif = new ExifInterface(path);
        // Only the EXIF tag changes; the stored pixels stay 40 wide, as the next decode shows.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(90, PhotoBitmapUtils.getBitmapDegree(path));
        Bitmap turned = PhotoBitmapUtils.rotateBitmapByDegree(BitmapFactory.decodeFile(path), 90);
        // Rotating by 90 swaps the sides: 40 x 20 becomes 20 x 40.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }
}
