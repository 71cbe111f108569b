package com.mn.player;

/**
 * What MNPlayControl reports: the task status (MNJni.MNTaskStatusCode) and the audio and talk
 * switches; the other callbacks belong to playback this player does not offer.
 */
public interface MNPlayControlLinstener {

    void OnTaskStatus(int channel, int status, float progress);

    void onSdCardVideos(String start, String end);

    void onToborder();

    void onHadTfCard(boolean had);

    void onGotoSessionCtrl(String uuid, int channel, String data, boolean ok);

    void onDelSessionCtrl(String uuid, int channel, String data, boolean ok);

    void onSetSessionCtrl(String uuid, int channel, String data, boolean ok, String value);

    void runSpeed(int channel, int videoRate, int audioRate, int frameRate, int width, int height, long total);

    void onDownloadTaskStatus(boolean done, int status, float progress, String path);

    void onHoldTalkSwitchChanged(boolean on);

    void onPhoneTalkSwitchChanged(boolean on);

    void onAudioSwitchChanged(boolean on);
}
