/*
 * Exposes the MN SDK player as the React Native view "MNVideoView". Setting the mac prop puts the
 * view in live mode and starts the stream. JS commands then toggle audio and talk, take
 * screenshots, switch stream quality, release the player and steer the camera. Player callbacks go
 * back to the same view as the direct events listed in the exported event map.
 */
package com.tornetra.future.mn;

import MNSDK.MNEtsTtunelProcessor;
import MNSDK.MNJni;
import MNSDK.inface.IMNEtsTunnelFace;

import android.os.Environment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tornetra.future.util.LogCat;
import com.mn.player.MNControlAction;
import com.mn.player.MNPlayControl;
import com.mn.player.MNPlayControlLinstener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nonnull;

public class VideoViewManager extends SimpleViewManager<MNPlayControl> implements IMNEtsTunnelFace {

     /**
      * Set on each createViewInstance, so it holds the context of the latest view created;
      * receiveCommand uses it only for the screenshot result event.
      */
     ThemedReactContext mContext;

    @Nonnull
    @Override public String getName() {
        return "MNVideoView"; }

    @Nonnull
    @Override
    protected MNPlayControl createViewInstance(@Nonnull final ThemedReactContext reactContext){
        // The player is built from the current Activity of the context, not from the context
        // itself.
        final MNPlayControl playControl=new MNPlayControl(reactContext.getCurrentActivity());

        playControl.setPlayControlLinstener(new MNPlayControlLinstener() {
            @Override
            public void OnTaskStatus(int channel, int status, float progress) {//连通性
                WritableMap map = Arguments.createMap();
                // Only the offline status code reports false; every other status reports the
                // device as online.
                if (status==MNJni.MNTaskStatusCode.MNTASK_STATUS_CODE_t.MNTS_DEVICE_OFFLINE.ordinal()){
                    map.putBoolean("value",false);
                }else {
                    map.putBoolean("value",true);
                }
                // Events are addressed by the view id, so each player instance reaches only its
                // own JS component.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(playControl.getId(), "onLineChanged",map);
            }

            @Override
            public void onSdCardVideos(String start, String end) {//sd卡

            }

            @Override
            public void onToborder() {//回到边界

            }

            @Override
            public void onHadTfCard(boolean had) {

            }

            @Override
            public void onGotoSessionCtrl(String uuid, int channel, String data, boolean ok) {

            }

            @Override
            public void onDelSessionCtrl(String uuid, int channel, String data, boolean ok) {

            }

            @Override
            public void onSetSessionCtrl(String uuid, int channel, String data, boolean ok, String value) {

            }

            @Override
            public void runSpeed(int channel, int videoRate, int audioRate, int frameRate, int width, int height, long total) {

            }

            @Override
            public void onDownloadTaskStatus(boolean done, int status, float progress, String path) {

            }

            @Override
            public void onHoldTalkSwitchChanged(boolean on) {//语音
                WritableMap map = Arguments.createMap();
                map.putBoolean("value",on);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(playControl.getId(), "onVoiceChanged",map);
            }

            @Override
            public void onPhoneTalkSwitchChanged(boolean on) {//电话

            }

            @Override
            public void onAudioSwitchChanged(boolean on) {//声音
                WritableMap map = Arguments.createMap();
                map.putBoolean("value",on);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(playControl.getId(), "onAudioChanged",map);
            }
        });
        mContext=reactContext;
        return playControl;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each native event name maps to a JS prop of the same name, such as onLineChanged, and
        // these four are the names the manager sends.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("onLineChanged",        MapBuilder.of("registrationName", "onLineChanged"));
        builder.put("onAudioChanged", MapBuilder.of("registrationName", "onAudioChanged"));
        builder.put("onVoiceChanged",        MapBuilder.of("registrationName", "onVoiceChanged"));
        builder.put("onScreenshotListener",        MapBuilder.of("registrationName", "onScreenshotListener"));
        return builder.build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Commands are numbered 1 to 7; receiveCommand below dispatches on the command name
        // string.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("audioControl",1); //声音
        builder.put("voiceControl",2);//语音
        builder.put("screenshotControl",3);//截屏
        builder.put("hdStreamControl",4);//是否高清流
        builder.put("resumePlayer",5);//重新开始播放
        builder.put("releasePlayer",6);//退出播放
        builder.put("rockerControl",7);//遥杆
        return builder.build();
    }

    @Override
    public void receiveCommand(final MNPlayControl root, String commandId, final ReadableArray args) {
        if(commandId.equals("audioControl")){
            boolean audio = args.getBoolean(0);
            // args[0] true starts audio playback, false stops it.
            if(audio){
                root.startAudio();
            }else {
                root.stopAudio();
            }
        }else if (commandId.equals("voiceControl")){
            // Talk start and stop run on a new thread, so this handler returns at once without
            // waiting on them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean voice = args.getBoolean(0);
                    if(voice){
                        root.startTalk();
                    }else {
                        root.stopTalk();
                    }
                }
            }).start();

        }else if(commandId.equals("screenshotControl")){
            // Screenshots go to a fixed folder under external storage, created with any missing
            // parents on first use.
            String folderPicPath = Environment.getExternalStorageDirectory().toString() + "/tornetra/MNCamera/Screenshot/";
            File file = new File(folderPicPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            SimpleDateFormat formatter_file = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            // The fourteen-digit yyyyMMddHHmmss name makes files sort by time and changes once per
            // second.
            String sPicName = formatter_file.format(curDate);
            boolean saved = root.screenShot(folderPicPath + sPicName + ".jpg");
            WritableMap map = Arguments.createMap();
            map.putBoolean("value",saved);
            // The result from screenShot is sent back as onScreenshotListener so JS learns whether
            // the file was written.
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(root.getId(), "onScreenshotListener",map);
        }else if(commandId.equals("hdStreamControl")){
            boolean video = args.getBoolean(0);
            // true selects VIDEO_HD and false selects VIDEO_FUL.
            root.setCodeStream(video? MNControlAction.MNCodeStream.VIDEO_HD : MNControlAction.MNCodeStream.VIDEO_FUL);
        }else if(commandId.equals("resumePlayer")){
            root.resumePlayer();
        }else if(commandId.equals("releasePlayer")){
            // Playback is stopped before the player is released.
            root.stopPlayer();
            root.releasePlayer();
        }else if(commandId.equals("rockerControl")){
            // Direction codes: 1 up, 2 down, 3 left, 4 right; any other value, such as 0, sends
            // CENTER.
            int ptz = args.getInt(0);
            if (ptz == 1) {
                root.ptzControl(MNControlAction.MNDirection.DIRECTION_UP, 0);
            } else if (ptz == 2) {
                root.ptzControl(MNControlAction.MNDirection.DIRECTION_DOWN, 0);
            } else if (ptz == 3) {
                root.ptzControl(MNControlAction.MNDirection.DIRECTION_LEFT, 0);
            } else if (ptz == 4) {
                root.ptzControl(MNControlAction.MNDirection.DIRECTION_RIGHT, 0);
            }else {
                root.ptzControl(MNControlAction.MNDirection.DIRECTION_CENTER, 0);
            }
        }
    }
    /**
     * Each new mac value registers this manager with the tunnel processor, switches to live mode
     * through setMode(…, 0) and starts HD live playback for that mac on channel 0.
     */
    @ReactProp(name = "mac")
    public void getMac(MNPlayControl playControl, String mac){
        LogCat.xdLogD("mac:"+mac);
        MNEtsTtunelProcessor.getInstance().register(this);//注册
        setMode(playControl,0);
        playControl.startLive(mac,0, MNControlAction.MNCodeStream.VIDEO_HD,7,false);
    }
    /**
     * Index 0 selects live, 1 cloud, and any other value TF card playback.
     */
    private void setMode(MNPlayControl playControl,int index){
        switch (index){
            case 0:
                playControl.setVideoModel(MNControlAction.MNVideoMode.MN_VIDEO_MODEL_LIVE);
                break;
            case 1:
                playControl.setVideoModel(MNControlAction.MNVideoMode.MN_VIDEO_MODEL_CLOUD);
                break;
            default:
                playControl.setVideoModel(MNControlAction.MNVideoMode.MN_VIDEO_MODEL_TF_CARD);
                break;
        }
    }

    @Override
    public void OnEtsTunnel(String uuid, String data, int length) {

    }
}
