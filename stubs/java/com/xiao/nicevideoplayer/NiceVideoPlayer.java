// Stand-in for NiceVideoPlayer (obfuscated names kept), which no registry serves: there is no media player here, so it is a plain view that keeps the URL and its state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    static final int STATE_IDLE = 0, STATE_PLAYING = 1, STATE_PAUSED = 2;

    private int playerType;
    private String url;
    private Map<String, String> headers;
    private i controller;
    int state = STATE_IDLE;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /** Sets the video to play. */
    public void a(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(i controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(-1, -1));
    }

    /** Starts playing and becomes the current player. */
    public void a() {
        state = STATE_PLAYING;
        h.a().current = this;
    }
}
