package MNSDK.inface;

/**
 * Stand-in for the camera SDK's bind callback (stubs/): a bind report, the JSON result and a state.
 */
public interface IMNBindDeviceFace {

    void OnRequestToBindDevice(String result, int state);
}
