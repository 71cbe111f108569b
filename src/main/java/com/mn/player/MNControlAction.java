package com.mn.player;

public class MNControlAction {

    /** HD or fluent; the order is the stream number MNJni takes. */
    public enum MNCodeStream {
        VIDEO_HD, VIDEO_FUL
    }

    public enum MNDirection {
        DIRECTION_UP, DIRECTION_DOWN, DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_CENTER
    }

    public enum MNVideoMode {
        MN_VIDEO_MODEL_LIVE, MN_VIDEO_MODEL_CLOUD, MN_VIDEO_MODEL_TF_CARD
    }
}
