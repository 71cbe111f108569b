package MNSDK;

import MNSDK.MNJni.MNDeviceLinkStatusCode.MNDEVICE_LINK_STATUS_CODE_t;
import MNSDK.MNJni.MNTaskStatusCode.MNTASK_STATUS_CODE_t;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (stubs/) for a camera at the far end of the MNJni stand-in, played by a run or test:
 * Camera.start(id) puts one on line; setOnline(false) fails its link and its live view hears
 * MNTS_DEVICE_OFFLINE, setOnline(true) completes a link still linking. Its fields hold what the
 * app asked of it. While linked it sends its live view one grey picture (HD 1280x720, else
 * 640x360) when live starts or the stream changes.
 */
public class Camera {

    static final Map<String, Camera> cameras = new ConcurrentHashMap<>();

    private final String uuid;
    volatile boolean online = true;
    volatile int channel;
    public volatile boolean audio, talk;
    public volatile int stream, direction = -1;
    volatile MNJni.TaskListener viewer;

    private Camera(String uuid) {
        this.uuid = uuid;
    }

    public static Camera start(String uuid) {
        Camera camera = new Camera(uuid);
        cameras.put(uuid, camera);
        return camera;
    }

    public void setOnline(boolean online) {
        this.online = online;
        if (online ? MNJni.links.replace(uuid, MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKING, MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKED)
                : MNJni.links.replace(uuid, MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKED, MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_FAILED)) {
            send();
        }
    }

    void send() {
        MNJni.TaskListener to = viewer;
        if (to == null) {
            return;
        }
        boolean linked = MNJni.links.get(uuid) == MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKED;
        to.OnTaskStatus(channel, (linked ? MNTASK_STATUS_CODE_t.MNTS_RUNNING : MNTASK_STATUS_CODE_t.MNTS_DEVICE_OFFLINE).ordinal(), 0);
        if (linked) {
            int width = stream == 0 ? 1280 : 640;
            int[] argb = new int[width * width * 9 / 16];
            Arrays.fill(argb, 0xff808080);
            to.OnVideoFrame(argb, width, width * 9 / 16);
        }
    }
}
