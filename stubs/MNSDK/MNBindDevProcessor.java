package MNSDK;

import MNSDK.inface.IMNBindDeviceFace;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the camera SDK's bind processor (stubs/): its native side (a run or test, as the
 * cloud that hears a camera bind) calls OnRequestToBindDevice, which goes to every registered face.
 */
public class MNBindDevProcessor {

    private static final MNBindDevProcessor INSTANCE = new MNBindDevProcessor();
    private final Set<IMNBindDeviceFace> faces = new CopyOnWriteArraySet<>();

    public static MNBindDevProcessor getInstance() {
        return INSTANCE;
    }

    public void register(IMNBindDeviceFace face) {
        faces.add(face);
    }

    public void unregister(IMNBindDeviceFace face) {
        faces.remove(face);
    }

    public void OnRequestToBindDevice(String result, int state) {
        for (IMNBindDeviceFace face : faces) {
            face.OnRequestToBindDevice(result, state);
        }
    }
}
