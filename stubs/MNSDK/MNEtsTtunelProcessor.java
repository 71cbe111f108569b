package MNSDK;

import MNSDK.inface.IMNEtsTunnelFace;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the camera SDK's tunnel processor (stubs/): its native side (a run or test, as a
 * camera) calls OnEtsTunnel, which goes to every registered face.
 */
public class MNEtsTtunelProcessor {

    private static final MNEtsTtunelProcessor INSTANCE = new MNEtsTtunelProcessor();
    private final Set<IMNEtsTunnelFace> faces = new CopyOnWriteArraySet<>();

    public static MNEtsTtunelProcessor getInstance() {
        return INSTANCE;
    }

    public void register(IMNEtsTunnelFace face) {
        faces.add(face);
    }

    public void OnEtsTunnel(String uuid, String data, int length) {
        for (IMNEtsTunnelFace face : faces) {
            face.OnEtsTunnel(uuid, data, length);
        }
    }
}
