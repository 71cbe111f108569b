/*
 * Drives the app headlessly under Robolectric. The constructor registers a camera app, grants the
 * camera permission and sets up MainActivity as the bottom page. run starts the cloud, file server
 * and device programs, feeds each line of the call file to play, then waits for pending JS calls.
 * pages is a stack with the top page at its head, and apart from the constructor only pump pushes
 * or pops it: it turns started intents into pages or a pending system page and hands results of
 * finished pages down. Every play ends in pump, so the main looper advances after each line.
 */
package com.tornetra.future;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xd.network.config.SoftApDevice;
import com.xd.scan.zxing.activity.ScanActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import MNSDK.Camera;
import MNSDK.MNBindDevProcessor;
import device.OneKeyConfigDevice;
import example.iot.IotCloud;
import example.iot.PluginFileServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowScanResult;

/**
 * The start: opens MainApplication and MainActivity under Robolectric and plays the call file
 * named by -Dcalls in place of JS and of the user, with the far ends from stubs/ running (README
 * lists the lines). Pages the app starts open as Android would open them, and each result goes
 * back to the page below; the system camera and gallery are answered by the call file.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Head is the top page, and the last element is MainActivity.
     */
    private final Deque<ActivityController<? extends Activity>> pages = new ArrayDeque<>();
    /**
     * Request code each pushed page was started with; -1, which plain startActivity uses, means no
     * result is delivered.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Each played JS call with its Module.method name, for the final no-answer report.
     */
    private final Map<Future<Object>, String> calls = new HashMap<>();
    private final Map<String, Camera> ipCameras = new HashMap<>();
    private final List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Folder the file server offers; archive writes into it.
     */
    private final File served = new File(app.getCacheDir(), "served");
    /**
     * Last intent the app started for another package, answered by the camera, gallery or cancel
     * lines.
     */
    private IntentForResult systemPage;
    private IotCloud cloud;
    private PluginFileServer files;

    public Start() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Makes an image capture intent resolve to an activity, so the app finds a camera app to
        // start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // With the permission granted, ScanActivity asks for nothing and its onResume opens the
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        pages.push(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @Test
    public void run() throws Exception {
        served.mkdirs();
        cloud = new IotCloud(443);
        files = new PluginFileServer(served);
        SoftApDevice softApDevice = new SoftApDevice(9527, "02:00:00:00:00:01");
        softApDevice.start();
        OneKeyConfigDevice oneKeyDevice = new OneKeyConfigDevice("a0b1c2d3e4f5");
        oneKeyDevice.start();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                System.out.println("> " + line);
                play(line);
            }
            // Gives JS calls still pending after the last line up to 10 s more, pumping in 100 ms
            // steps, and names those still left.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && calls.keySet().stream().anyMatch(call -> !call.isDone())) {
                pump(100, null);
            }
            calls.forEach((call, name) -> {
                if (!call.isDone()) {
                    System.out.println("JS: no answer to " + name);
                }
            });
        } finally {
            // Stopped in finally so the far ends close even when a line throws.
            oneKeyDevice.interrupt();
            softApDevice.close();
            files.stop();
            cloud.stop();
        }
    }

    /** Plays one line; a JS call's result, which the host prints when it settles, is returned. */
    public Future<Object> play(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        ReactInstanceManager js = instance();
        // A leading main sends the line to MainActivity's React instance instead of the topmost
        // one's, and the next word becomes the command.
        if (words[0].equals("main")) {
            js = ((MainActivity) pages.getLast().get()).getReactInstanceManager();
            words = words[1].split("\\s+", 2);
        }
        // $files/ becomes the file server's base url; before run creates the server it is dropped.
        String rest = words.length > 1 ? words[1].replace("$files/", files == null ? "" : files.url("")) : "";
        String[] args = rest.split("\\s+");
        switch (words[0]) {
            case "":
                break;
            case "wait":
                pump(Long.parseLong(rest), null);
                break;
            case "view":
                String[] view = rest.split("\\s+", 2);
                js.createView(view[0], new JSONObject(view.length > 1 ? view[1] : "{}"));
                break;
            case "command":
                String[] command = rest.split("\\s+", 3);
                js.dispatchViewManagerCommand(Integer.parseInt(command[0]), command[1], new JSONArray(command.length > 2 ? command[2] : "[]"));
                break;
            case "drag":
                // drag TAG DX DY presses at the view's centre and moves by DX, DY, while release
                // lifts at the centre, so the two can come on separate lines.
                touch(args, MotionEvent.ACTION_DOWN);
                touch(args, MotionEvent.ACTION_MOVE);
                break;
            case "release":
                touch(args, MotionEvent.ACTION_UP);
                break;
            case "turn":
                View wheel = top().findViewById(Integer.parseInt(rest));
                // Scrolls the view one step through its accessibility provider, idles the looper a
                // second for it to run, then applies it with computeScroll.
                wheel.getAccessibilityNodeProvider().performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                wheel.computeScroll();
                break;
            case "click":
                // click takes a resource id name looked up in the app's own package.
                top().findViewById(app.getResources().getIdentifier(rest, "id", app.getPackageName())).performClick();
                break;
            case "back":
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "camera":
            case "gallery":
            case "cancel":
                answerSystemPage(words[0]);
                break;
            case "qr":
                ((ScanActivity) top()).onPreviewFrame(qrFrame(rest), null);
                break;
            case "wifi":
                // wifi SSID BSSID adds a network with no capabilities at -40 dBm on 2412 MHz;
                // results accumulate across lines.
                scanResults.add(ShadowScanResult.newInstance(args[0], args[1], "", -40, 2412));
                shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scanResults);
                break;
            case "ipcamera":
                // The first ipcamera line for an ID starts it, and later ones only set whether it
                // is online.
                ipCameras.computeIfAbsent(args[0], Camera::start).setOnline(!rest.endsWith("offline"));
                break;
            case "bind":
                // Splits at the last space, so the text may hold spaces: bind a b 2 passes "a b"
                // and 2.
                int state = rest.lastIndexOf(' ');
                MNBindDevProcessor.getInstance().OnRequestToBindDevice(rest.substring(0, state), Integer.parseInt(rest.substring(state + 1)));
                break;
            case "token":
                cloud.tokens.add(rest);
                break;
            case "equipment":
                // The JSON is everything after the ID.
                cloud.equipment.put(Integer.parseInt(args[0]), new JSONObject(rest.substring(args[0].length()).trim()));
                break;
            case "archive":
                archive(rest);
                break;
            default:
                // Lines starting with # are skipped. Any other word is Module.method followed by a
                // JSON array of arguments, so Store.save [1] calls save of Store with 1.
                if (!words[0].startsWith("#")) {
                    String[] method = words[0].split("\\.");
                    JSONArray json = new JSONArray(rest.isEmpty() ? "[]" : rest);
                    Object[] jsArgs = new Object[json.length()];
                    for (int i = 0; i < jsArgs.length; i++) {
                        jsArgs[i] = json.get(i);
                    }
                    Future<Object> call = js.callNativeMethod(method[0], method[1], jsArgs);
                    calls.put(call, words[0]);
                    // Waits up to 2 s for the call to settle, then 200 ms more for pages it opens
                    // or closes.
                    pump(2000, call);
                    pump(200, null);
                    return call;
                }
        }
        pump(200, null);
        return null;
    }

    /** Runs the main looper for up to ms, opening the pages the app starts and closing finished ones. */
    private void pump(long ms, Future<Object> call) throws Exception {
        // The do-while runs at least once, so pump(0, null) still idles one 10 ms step.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Drains each start since the last step: an activity of the app's own package becomes
            // a new top page above the paused one, and anything else becomes the pending system
            // page, replacing an earlier one.
            for (IntentForResult started; (started = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                System.out.println("Android: started " + started.intent);
                if (started.intent.getComponent() != null && started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    pages.peek().pause();
                    Class<? extends Activity> page = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                    pages.push(Robolectric.buildActivity(page, started.intent).setup());
                    requestCodes.put(top(), started.requestCode);
                } else {
                    systemPage = started;
                }
            }
            // Pops finished pages but never MainActivity. A page started with request code 3 that
            // finished with RESULT_OK gets callOnActivityResult(3, RESULT_OK, its intent) on the
            // page below, which then resumes.
            while (pages.size() > 1 && top().isFinishing()) {
                Activity closed = top();
                pages.pop().pause().stop().destroy();
                System.out.println("Android: closed " + closed.getClass().getSimpleName());
                int requestCode = requestCodes.remove(closed);
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                }
                pages.peek().resume();
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end && (call == null || !call.isDone()));
    }

    public Activity top() {
        return pages.peek().get();
    }

    /** The React Native instance of the topmost page that has one: JS calls go to its JS. */
    private ReactInstanceManager instance() {
        // Iteration starts at the head, so the topmost React page wins; null when no page has one.
        for (ActivityController<? extends Activity> page : pages) {
            View root = ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
            if (root instanceof ReactRootView) {
                return ((ReactRootView) root).getReactInstanceManager();
            }
        }
        return null;
    }

    /** The system camera takes a photo into the page's uri, or the gallery gives one, or the user cancels. */
    private void answerSystemPage(String how) throws Exception {
        Intent result = null;
        if (!how.equals("cancel")) {
            // The camera writes to the uri the page gave as EXTRA_OUTPUT and returns no data
            // intent, while the gallery writes picked.jpg in the cache and returns its uri as
            // data.
            Uri uri = how.equals("camera") ? systemPage.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                    : Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"));
            // A plain 320x240 bitmap of one colour, saved as JPEG at quality 90.
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(40, 120, 200));
            try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result = how.equals("camera") ? null : new Intent().setData(uri);
        }
        // Needs a system page recorded by an earlier pump.
        shadowOf(top()).callOnActivityResult(systemPage.requestCode, how.equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        systemPage = null;
    }

    /** A preview frame (NV21, the camera's 640x480) whose luminance holds a QR code of the text. */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // 640*480 luminance bytes followed by 640*480/2 chroma bytes, 460800 in all, with chroma
        // set to 128. ScanActivity reads the size from its preview size, so that must be 640x480.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // The 400x400 code sits at (120, 40), centred since (640-400)/2 = 120 and (480-400)/2
            // = 40: i = 640*40 + 120 reads code.get(0, 0). Dark modules become 0, everything else
            // 255.
            int x = i % 640 - 120;
            int y = i / 640 - 40;
            frame[i] = (byte) (i >= 640 * 480 ? 128 : x >= 0 && x < 400 && y >= 0 && y < 400 && code.get(x, y) ? 0 : 255);
        }
        return frame;
    }

    /** A drag from the centre of the view with that tag by dx, dy, or a release there. */
    private void touch(String[] args, int action) {
        // args[0] is the view id, and only a move reads args[1] and args[2].
        View view = top().findViewById(Integer.parseInt(args[0]));
        float dx = action == MotionEvent.ACTION_MOVE ? Float.parseFloat(args[1]) : 0;
        float dy = action == MotionEvent.ACTION_MOVE ? Float.parseFloat(args[2]) : 0;
        // Down time, event time and meta state are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0));
    }

    /** The file server offers name.7z, a plugin whose folder holds its bundle. */
    private void archive(String name) throws Exception {
        try (SevenZOutputFile out = new SevenZOutputFile(new File(served, name + ".7z"))) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            // The archive holds a single entry, NAME/index.android.bundle, with one comment line
            // encoded in the platform charset.
            entry.setName(name + "/index.android.bundle");
            out.putArchiveEntry(entry);
            out.write(("// The JS bundle of the plugin " + name + ".\n").getBytes());
            out.closeArchiveEntry();
        }
    }
}
