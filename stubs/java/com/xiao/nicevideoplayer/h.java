// Stand-in for NiceVideoPlayer's player manager (obfuscated names kept), which no registry serves: suspends, resumes and releases the current player's state.
package com.xiao.nicevideoplayer;

public class h {
    private static final h instance = new h();

    NiceVideoPlayer current;

    public static h a() {
        return instance;
    }

    /** Suspends the current player. */
    public void b() {
        if (current != null && current.state == NiceVideoPlayer.STATE_PLAYING) current.state = NiceVideoPlayer.STATE_PAUSED;
    }

    /** Resumes the current player. */
    public void c() {
        if (current != null && current.state == NiceVideoPlayer.STATE_PAUSED) current.state = NiceVideoPlayer.STATE_PLAYING;
    }

    /** Releases the current player. */
    public void d() {
        if (current != null) current.state = NiceVideoPlayer.STATE_IDLE;
        current = null;
    }

    /** Back press: there is no full-screen or small-window mode to leave, so it is never consumed. */
    public boolean e() {
        return false;
    }
}
