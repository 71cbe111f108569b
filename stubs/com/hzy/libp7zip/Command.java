package com.hzy.libp7zip;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import rx.Observable;

/**
 * Stand-in for libp7zip's Command (stubs/): extracts a 7z archive with commons-compress and gives
 * 7-Zip's exit codes: 0 on success, 2 (fatal error) when the archive cannot be read.
 */
public class Command {

    public static Observable<Integer> onExtractFile(String archive, String outDir) {
        return Observable.fromCallable(() -> {
            try (SevenZFile file = SevenZFile.builder().setFile(archive).get()) {
                for (SevenZArchiveEntry entry; (entry = file.getNextEntry()) != null; ) {
                    File out = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        out.getParentFile().mkdirs();
                        Files.copy(file.getInputStream(entry), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // Only 0 and 2 occur here, where 7-Zip also gives 1 (warning), 7 (command-line
                // error), 8 (out of memory) and 255 (user stop).
                return 0;
            } catch (IOException e) {
                return 2;
            }
        });
    }

    public static String getRetMessage(Context context, int code) {
        return code == 0 ? "No error" : code == 2 ? "Fatal error: the archive cannot be read" : "Error " + code;
    }
}
