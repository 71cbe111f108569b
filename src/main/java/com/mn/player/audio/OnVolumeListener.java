/*
 * Callback that receives one volume value as an int.
 */
package com.mn.player.audio;

public interface OnVolumeListener {
    void onVolumeBack(int vol);
}
