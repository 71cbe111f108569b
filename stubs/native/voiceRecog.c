/* Stand-in for the camera maker's native library voiceRecog, which MNSdkModule loads with
 * System.loadLibrary. The tones are made in Java (stubs/voice/encoder), so it holds no function. */
