/*
 * Checks plugin download and unpacking. A `PluginFileServer` serves 7z archives from a temporary
 * folder; `loadPlugin` fetches one by URL, extracts it under `files/tornetra/plugin` and resolves
 * with the plugin's folder name. The tests also check how `getPluginSize` reports the folder's
 * size, that `clearPlugin` deletes the folder, and that an unreadable archive rejects the promise.
 * The server and host are rebuilt for each test and stopped in teardown.
 */
package com.tornetra.future.module.iot;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;

import example.iot.PluginFileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YQIotPluginModuleTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private PluginFileServer server;
    private Activity activity;
    private ReactInstanceManager js;

    @Before
    public void setUp() throws Exception {
        // Serves whatever files are put under the temporary folder's root.
        server = new PluginFileServer(served.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js = JsTestHost.start(activity, JsTestHost.modules(YQIotPluginModule::new));
    }

    @After
    public void tearDown() {
        js.destroy();
        server.stop();
    }

    private Future<Object> call(String method, Object... args) {
        return js.callNativeMethod("YQIotPluginModule", method, args);
    }

    @Test
    public void loadsSizesAndClearsAPlugin() throws Exception {
        File archive = served.newFile("light.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            // The entry sits under "light/", which becomes both the extracted folder and the
            // resolved plugin name.
            out.putArchiveEntry(out.createArchiveEntry(archive, "light/index.android.bundle"));
            out.write("bundle".getBytes());
            out.closeArchiveEntry();
        }
        File plugins = new File(activity.getFilesDir(), "tornetra/plugin");
        // With nothing extracted yet, the size is reported as "0KB".
        assertEquals("0KB", ((Object[]) await(call("getPluginSize")))[0]);

        assertEquals("light", await(call("loadPlugin", server.url("light.7z"))));
        assertEquals("bundle", new String(Files.readAllBytes(new File(plugins, "light/index.android.bundle").toPath())));
        // The second load still resolves with "light" after the served archive has been deleted.
        assertTrue(archive.delete());
        assertEquals("light", await(call("loadPlugin", server.url("light.7z"))));

        String size = (String) ((Object[]) await(call("getPluginSize")))[0];
        // Once something is extracted, the size uses two decimals and a unit, as in "6.00 B" or
        // "1.25 KB"; the size string is the assertion message.
        assertTrue(size, size.matches("\\d+\\.\\d\\d [KMG]?B"));
        await(call("clearPlugin"));
        assertFalse(plugins.exists());
    }

    @Test
    public void brokenArchiveRejectsWithTheCommandsMessage() throws Exception {
        Files.write(served.newFile("broken.7z").toPath(), "not an archive".getBytes());
        try {
            await(call("loadPlugin", server.url("broken.7z")));
            fail();
        } catch (ExecutionException e) {
            // The rejection message is "-1: " followed by the extraction command's error text.
            assertEquals("-1: Fatal error: the archive cannot be read", e.getCause().getMessage());
        }
    }
}
