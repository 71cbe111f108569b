package MNSDK.inface;

/**
 * Stand-in for the camera SDK's tunnel callback (stubs/): a message from a device.
 */
public interface IMNEtsTunnelFace {

    void OnEtsTunnel(String uuid, String data, int length);
}
