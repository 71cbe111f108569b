/*
 * Replays scripted calls to the package module through `Start` and checks which activity ends up
 * on top and what each page stored in the provider. The plugin page keeps its state in row 1 and
 * the device details page in row 2. `row` reads seven columns of one row into a single line, so
 * each assertion checks a whole row at once.
 */
package com.tornetra.future.module.iot;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.tornetra.future.MainActivity;
import com.tornetra.future.Start;
import com.tornetra.future.activity.DeviceDetailsActivity;
import com.tornetra.future.activity.ThreePluginActivity;
import com.tornetra.future.util.ThreePluginProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YQIotPackageModuleTest {

    private final Start start = new Start();

    /**
     * Joins name, ip, debug, language, device, token and mntoken with spaces, so empty columns
     * show up as double spaces. For example, row 2 with an empty ip, language and mntoken reads
     * "com.yqkj.device.details  0  {"id":8} t2".
     */
    private static String row(int id) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{"" + id}, null)) {
            // Assumes the row exists; on an empty cursor the reads below would fail.
            cursor.moveToFirst();
            String row = "";
            for (String column : new String[]{"name", "ip", "debug", "language", "device", "token", "mntoken"}) {
                row += cursor.getString(cursor.getColumnIndex(column)) + " ";
            }
            // `trim` removes the trailing separator and the spaces left by empty trailing columns,
            // so "light localhost:8088 1 en {}" carries no trace of its empty token and mntoken.
            return row.trim();
        }
    }

    @Test
    public void storesEachPageInItsRowAndOpensIt() throws Exception {
        // The release flag comes back as the first element of the callback argument array.
        assertArrayEquals(new Object[]{true}, (Object[]) await(start.play("YQIotPackageModule.isRelease")));

        // On a fresh app the details page comes first: each page keeps its own row.
        start.play("YQIotPackageModule.openDeviceDetailsUI [\"t2\", \"{\\\"id\\\":8}\"]");
        assertEquals(DeviceDetailsActivity.class, start.top().getClass());
        assertEquals("com.yqkj.device.details  0  {\"id\":8} t2", row(2));
        start.play("YQIotPackageModule.exit");

        start.play("YQIotPackageModule.openVirtualPage [\"localhost:8088\", \"light\", \"{}\", \"en\"]");
        assertEquals(ThreePluginActivity.class, start.top().getClass());
        assertEquals("light localhost:8088 1 en {}", row(1));
        // Opening the virtual page also stores its host as the debug HTTP host in the default
        // preferences.
        assertEquals("localhost:8088", PreferenceManager.getDefaultSharedPreferences(start.top()).getString("debug_http_host", ""));
        start.play("YQIotPackageModule.exit");
        // Leaving the virtual page returns to `MainActivity`.
        assertEquals(MainActivity.class, start.top().getClass());

        start.play("YQIotPackageModule.openPluginPage [false, \"\", \"light\", \"t1\", \"m1\", \"{\\\"id\\\":7}\", \"zh\"]");
        // The same row 1 is overwritten by the plugin page, now with an empty ip, debug 0, the
        // token t1 and the mntoken m1.
        assertEquals("light  0 zh {\"id\":7} t1 m1", row(1));
        start.play("YQIotPackageModule.openDeviceDetailsPage");
        assertEquals(DeviceDetailsActivity.class, start.top().getClass());
        // Opening the details page from the plugin page writes row 2 from the plugin's device and
        // token, with debug 1.
        assertEquals("com.yqkj.device.details  1  {\"id\":7} t1", row(2));
        start.play("YQIotPackageModule.exit");
        // Leaving the details page returns to the plugin page that opened it.
        assertEquals(ThreePluginActivity.class, start.top().getClass());
    }
}
