/*
 * Stand-in for the ijk player library's native player, which can't be had here: it hands every
 * call on to android.media.MediaPlayer, which the host plays, and its events back to the
 * IMediaPlayer listeners (a square sample aspect ratio, 1:1, for size changes). Like the ijk
 * player, it starts playing as soon as it is prepared, before the prepared listener runs.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mp = new MediaPlayer();

    public MediaPlayer getInternalMediaPlayer() {
        return mp;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mp.setDisplay(sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mp.setDataSource(context, uri);
    }

    @Override
    public void prepareAsync() {
        mp.prepareAsync();
    }

    @Override
    public void start() {
        mp.start();
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public void seekTo(long msec) {
        mp.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mp.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mp.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mp.getVideoHeight();
    }

    @Override
    public void release() {
        mp.release();
    }

    @Override
    public void reset() {
        mp.reset();
    }

    /**
     * A null listener is still wrapped here, so the event then throws, while the ijk player skips
     * an unset listener. The setters below do the same.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mp.setOnPreparedListener(p -> {
            p.start();
            listener.onPrepared(this);
        });
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mp.setOnCompletionListener(p -> listener.onCompletion(this));
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mp.setOnBufferingUpdateListener((p, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mp.setOnVideoSizeChangedListener((p, w, h) -> listener.onVideoSizeChanged(this, w, h, 1, 1));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mp.setOnErrorListener((p, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mp.setOnInfoListener((p, what, extra) -> listener.onInfo(this, what, extra));
    }
}
