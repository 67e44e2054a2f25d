/*
 * Wraps one MediaPlayer that draws on this SurfaceView. setVideoPath releases any old player,
 * builds a new one and prepares it asynchronously. The player's callbacks set the prepared flag
 * and pass each event to the event listener. Playback controls do nothing and the getters return 0
 * until onPrepared has run. The surface callbacks attach or detach the display whenever the
 * surface comes or goes, whichever of the player and the surface exists first, and detaching the
 * view from its window releases the player.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Plays a video from a path or URL on a MediaPlayer and tells its listener what happens: prepared, playing,
 * buffering and done buffering, paused, stopped and released (when the view goes away), an error, the end.
 * The first start after preparing is also told to the start listener.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public interface OnVideoEventListener {
        void onVideoPrepared(View v);

        void onVideoPlay(View v);

        void onVideoBuffering(View v);

        void onVideoBufferingCompleted(View v);

        void onVideoStop(View v);

        void onVideoReleased(View v);

        void onVideoPause(View v);

        void onVideoError(View v, int what, int extra);

        void onVideoCompleted(View v);
    }

    public interface onVideoStartListener {
        void onVideoStart();
    }

    /**
     * player is null before the first setVideoPath and after release. prepared is true only
     * between onPrepared and the next error or release. started records that the start listener
     * has been told since the last release.
     */
    private MediaPlayer player;
    private boolean prepared, started;
    private SurfaceHolder surface;
    private OnVideoEventListener eventListener;
    private onVideoStartListener startListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnVideoEventListener(OnVideoEventListener listener) {
        eventListener = listener;
    }

    public void setOnVideoStartListener(onVideoStartListener listener) {
        startListener = listener;
    }

    /** Starts preparing the video; the listener hears onVideoPrepared (or onVideoError). */
    public void setVideoPath(String path) {
        // Releasing first gives each path a fresh player, so the start listener is told again for
        // the new video.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // If the surface already exists it is bound now; otherwise surfaceCreated binds it when
        // the surface appears.
        if (surface != null) player.setDisplay(surface);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // A failing data source goes through the same handler as player errors, so the
            // listener hears onVideoError and prepared stays false.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // release clears prepared together with player, so the prepared check also keeps player
        // from being null here.
        if (!prepared || player.isPlaying()) return;
        player.start();
        if (eventListener != null) eventListener.onVideoPlay(this);
        if (!started) {
            started = true;
            if (startListener != null) startListener.onVideoStart();
        }
    }

    public void pause() {
        if (!prepared || !player.isPlaying()) return;
        player.pause();
        if (eventListener != null) eventListener.onVideoPause(this);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) player.seekTo(ms);
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (eventListener != null) eventListener.onVideoPrepared(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // With no listener the info is left unhandled; once a listener is set, every info code is
        // reported as handled, including those that are not about buffering.
        if (eventListener == null) return false;
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) eventListener.onVideoBuffering(this);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) eventListener.onVideoBufferingCompleted(this);
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // After an error the controls become no-ops until a new path is prepared.
        prepared = false;
        if (eventListener != null) eventListener.onVideoError(this, what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (eventListener != null) eventListener.onVideoCompleted(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) player.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        if (player == null) return;
        // stop and onVideoStop happen only for a prepared player; onVideoReleased follows whenever
        // a player existed.
        if (prepared) {
            player.stop();
            if (eventListener != null) eventListener.onVideoStop(this);
        }
        player.release();
        player = null;
        prepared = false;
        started = false;
        if (eventListener != null) eventListener.onVideoReleased(this);
    }
}
