package MNSDK;

import MNSDK.MNJni.MNDeviceLinkStatusCode.MNDEVICE_LINK_STATUS_CODE_t;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera maker's native P2P and cloud SDK (stubs/): the login and a session per
 * device id, kept in memory, to a Camera (the far end, which a run or test starts). A link needs
 * the login and a started camera, and no session yet; it is linked while the camera is on line,
 * else linking. The live view's calls go to the camera of a linked session, which answers through
 * TaskListener; calls for a camera it does not know, or has no linked session with, do nothing.
 */
public class MNJni {

    public static class MNDeviceLinkStatusCode {
        public enum MNDEVICE_LINK_STATUS_CODE_t {
            MNP2P_SESSION_STATUS_UNEXIST, MNP2P_SESSION_STATUS_LINKING, MNP2P_SESSION_STATUS_LINKED, MNP2P_SESSION_STATUS_FAILED
        }
    }

    public static class MNTaskStatusCode {
        public enum MNTASK_STATUS_CODE_t {
            MNTS_RUNNING, MNTS_DEVICE_OFFLINE
        }
    }

    /** The live view's side of a task: its status, and each picture as ARGB pixels. */
    public interface TaskListener {
        void OnTaskStatus(int channel, int status, float progress);

        void OnVideoFrame(int[] argb, int width, int height);
    }

    static final Map<String, MNDEVICE_LINK_STATUS_CODE_t> links = new ConcurrentHashMap<>();
    private static volatile String appId;

    public static int Login(String appId, String appSecret, String domain, String area) {
        MNJni.appId = appId;
        return 0;
    }

    /** The camera of the device's session while it is linked, else none. */
    private static Optional<Camera> linked(String uuid) {
        return Optional.ofNullable(links.get(uuid) == MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKED ? Camera.cameras.get(uuid) : null);
    }

    public static int GetDeviceLinkStatus(String uuid) {
        return links.getOrDefault(uuid, MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_UNEXIST).ordinal();
    }

    public static int LinkToDevice(String uuid, boolean enableSkick) {
        Camera camera = Camera.cameras.get(uuid);
        if (appId == null || camera == null || links.containsKey(uuid)) {
            return -1;
        }
        links.put(uuid, camera.online ? MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKED
                : MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKING);
        return 0;
    }

    public static void DestroyLink(String uuid) {
        links.remove(uuid);
    }

    /** Live on the camera's channel and stream (0 HD, 1 fluent): the listener hears its status and pictures. */
    public static void StartLive(String uuid, int channel, int stream, TaskListener listener) {
        linked(uuid).ifPresent(camera -> {
            camera.channel = channel;
            camera.stream = stream;
            camera.viewer = listener;
            camera.send();
        });
    }

    public static void StopLive(String uuid) {
        linked(uuid).ifPresent(camera -> camera.viewer = null);
    }

    public static void SetStream(String uuid, int stream) {
        linked(uuid).ifPresent(camera -> {
            camera.stream = stream;
            camera.send();
        });
    }

    public static void PtzControl(String uuid, int direction, int speed) {
        linked(uuid).ifPresent(camera -> camera.direction = direction);
    }

    public static void SetAudio(String uuid, boolean on) {
        linked(uuid).ifPresent(camera -> camera.audio = on);
    }

    public static void SetTalk(String uuid, boolean on) {
        linked(uuid).ifPresent(camera -> camera.talk = on);
    }
}
