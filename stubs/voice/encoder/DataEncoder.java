package voice.encoder;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the camera maker's sound-wave encoder (stubs/): text becomes tone symbols, the
 * characters 0-9 and a-m, each the index of a frequency of VoicePlayer. 'g' starts a payload, each
 * UTF-8 byte is two hex digits, and 'h' parts the Wi-Fi name from the password.
 */
public class DataEncoder {

    public static String encodeSSIDWiFi(String ssid, String password) {
        return "g" + hex(ssid) + "h" + hex(password);
    }

    public static String encodeManniuString(String text) {
        return "g" + hex(text);
    }

    private static String hex(String text) {
        StringBuilder symbols = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            symbols.append(String.format("%02x", b));
        }
        return symbols.toString();
    }
}
