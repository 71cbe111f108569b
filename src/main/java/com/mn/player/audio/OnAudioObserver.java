/*
 * Callback through which audio data with a timestamp is passed to an observer.
 */
package com.mn.player.audio;

public interface OnAudioObserver {

    /**
     * 音频数据回调函数
     */
    public void onRunableAudioData(long timestamp, int width,
                                   long height, byte[] data, int offset, int size);

}
