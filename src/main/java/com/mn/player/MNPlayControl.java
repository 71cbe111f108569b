/*
 * Shows one camera's live pictures on a View. startLive stores the serial, channel, stream and
 * flag, then calls resumePlayer, which links through DevLinkStateMachine and, only when that link
 * succeeds, starts live with this view as MNJni's task listener. Frames come in through
 * OnVideoFrame and become the shared picture, which onDraw draws and screenShot saves; stopPlayer
 * clears it. Audio, talk, stream and PTZ calls all go to MNJni by the stored serial, so startLive
 * must run first. The audio and talk switches are echoed to the listener, which must be set before
 * them.
 */
package com.mn.player;

import MNSDK.MNJni;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A camera's live view: links the device through DevLinkStateMachine, starts live and shows the
 * camera's pictures, switches audio and talk, takes screenshots, sends PTZ moves and stream
 * changes, and reports to its listener.
 */
public class MNPlayControl extends View implements MNJni.TaskListener {

    private MNPlayControlLinstener listener;
    private MNControlAction.MNVideoMode videoMode;
    private String sn;
    private int channel;
    private MNControlAction.MNCodeStream codeStream;
    private boolean enableSkick;
    /**
     * Written where frames arrive and read by onDraw and screenShot. Each reader copies it to a
     * local once, so a stopPlayer running at the same time cannot null it between the check and
     * the use.
     */
    private volatile Bitmap picture;

    public MNPlayControl(Activity activity) {
        super(activity);
    }

    public void setPlayControlLinstener(MNPlayControlLinstener listener) {
        this.listener = listener;
    }

    public void setVideoModel(MNControlAction.MNVideoMode videoMode) {
        this.videoMode = videoMode;
    }

    /** Only live is played, whatever the video model; flags are not used here. */
    public void startLive(String sn, int channel, MNControlAction.MNCodeStream codeStream, int flags, boolean enableSkick) {
        this.sn = sn;
        this.channel = channel;
        this.codeStream = codeStream;
        this.enableSkick = enableSkick;
        resumePlayer();
    }

    public void startAudio() {
        MNJni.SetAudio(sn, true);
        listener.onAudioSwitchChanged(true);
    }

    public void stopAudio() {
        MNJni.SetAudio(sn, false);
        listener.onAudioSwitchChanged(false);
    }

    public void startTalk() {
        MNJni.SetTalk(sn, true);
        listener.onHoldTalkSwitchChanged(true);
    }

    public void stopTalk() {
        MNJni.SetTalk(sn, false);
        listener.onHoldTalkSwitchChanged(false);
    }

    /** Writes the current picture as JPEG; false when there is none or it cannot be written. */
    public boolean screenShot(String path) {
        Bitmap shot = picture;
        if (shot == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void setCodeStream(MNControlAction.MNCodeStream codeStream) {
        this.codeStream = codeStream;
        MNJni.SetStream(sn, codeStream.ordinal());
    }

    public void ptzControl(MNControlAction.MNDirection direction, int speed) {
        MNJni.PtzControl(sn, direction.ordinal(), speed);
    }

    public void resumePlayer() {
        if (DevLinkStateMachine.linkToDevice(sn, enableSkick)) {
            // The ordinal is the stream number: 0 for VIDEO_HD, 1 for VIDEO_FUL.
            MNJni.StartLive(sn, channel, codeStream.ordinal(), this);
        }
    }

    public void stopPlayer() {
        MNJni.StopLive(sn);
        // Dropping the last frame makes later screenshots return false until a new frame arrives.
        picture = null;
    }

    public void releasePlayer() {
        DevLinkStateMachine.destroyLink(sn);
    }

    @Override
    public void OnTaskStatus(int channel, int status, float progress) {
        listener.OnTaskStatus(channel, status, progress);
    }

    @Override
    public void OnVideoFrame(int[] argb, int width, int height) {
        // The colour array must hold at least width times height ints, e.g. 230400 for a 640 by
        // 360 frame.
        picture = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // postInvalidate may be called from any thread, so a frame delivered off the UI thread
        // still schedules onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = picture;
        if (shown != null) {
            // The null source rect takes the whole frame and stretches it to the view's size, not
            // keeping its aspect ratio.
            canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
