package MNSDK;

import MNSDK.inface.IMNEtsTunnelFace;

/**
 * Stand-in for the camera SDK's tunnel processor (stubs/): faces register with it; no camera here
 * sends data through the tunnel.
 */
public class MNEtsTtunelProcessor {

    private static final MNEtsTtunelProcessor INSTANCE = new MNEtsTtunelProcessor();

    public static MNEtsTtunelProcessor getInstance() {
        return INSTANCE;
    }

    public void register(IMNEtsTunnelFace face) {
    }
}
