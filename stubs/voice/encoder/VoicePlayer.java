package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Stand-in for the camera maker's sound-wave player (stubs/): plays DataEncoder's symbols as 50 ms
 * sine tones at the set frequencies through android.media.AudioTrack (16-bit mono, 44.1 kHz, on
 * the stream type set by setPlayerType); play blocks until the tones and the silence after them
 * are written, and stop cuts it short.
 */
public class VoicePlayer {

    private static final int RATE = 44100;
    private static final int TONE = RATE / 20;

    private int streamType;
    private int[] freqs;
    private AudioTrack track;

    public void setPlayerType(int streamType) {
        this.streamType = streamType;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    /** Plays the symbols playCount times, each followed by muteInterval ms of silence. */
    public void play(String symbols, int playCount, int muteInterval) {
        byte[] pcm = new byte[(symbols.length() * TONE + RATE / 1000 * muteInterval) * 2];
        for (int i = 0; i < symbols.length() * TONE; i++) {
            int freq = freqs[Character.digit(symbols.charAt(i / TONE), freqs.length)];
            short sample = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 16000);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        synchronized (this) {
            if (track == null) {
                track = new AudioTrack(streamType, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
            }
            track.play();
        }
        for (int i = 0; i < playCount && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING; i++) {
            track.write(pcm, 0, pcm.length);
        }
    }

    public synchronized void stop() {
        if (track != null) {
            track.stop();
        }
    }
}
