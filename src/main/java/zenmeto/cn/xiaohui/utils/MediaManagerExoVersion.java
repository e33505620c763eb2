/*
 * Plays an audio URL with a single ExoPlayer held by a singleton and built on first use, with an
 * extractor media source over a default data source factory. Each playSound stops any current
 * clip, parses the URL into a URI, prepares it and starts as soon as it is ready. A normal end and
 * a playback error are both reported through the same completion callback, with null in place of a
 * MediaPlayer.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.media2.exoplayer.external.ExoPlaybackException;
import androidx.media2.exoplayer.external.ExoPlayerFactory;
import androidx.media2.exoplayer.external.Player;
import androidx.media2.exoplayer.external.SimpleExoPlayer;
import androidx.media2.exoplayer.external.source.ExtractorMediaSource;
import androidx.media2.exoplayer.external.source.MediaSource;
import androidx.media2.exoplayer.external.upstream.DefaultDataSourceFactory;
import androidx.media2.exoplayer.external.util.Util;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

@SuppressLint("RestrictedApi")
public class MediaManagerExoVersion {
    private SimpleExoPlayer player;
    private ExtractorMediaSource.Factory mediaSourceFactory;
    /**
     * Replaced on every playSound and read by the player listener when playback ends or fails.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    public static final MediaManagerExoVersion instance = new MediaManagerExoVersion();

    public static MediaManagerExoVersion getInstance() {
        return instance;
    }

    public void playSound(String audiourl, MediaPlayer.OnBufferingUpdateListener audioPlayProgressTextPrepareListener, MediaPlayer.OnCompletionListener audioPlayProgressTextCompleteListener) {
        Context context = XiaohuiApp.getBaseApp().getBaseContext();
        // The listener is added only when the player is built; it calls the completion callback
        // from the latest call.
        completionListener = audioPlayProgressTextCompleteListener;
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, XiaohuiApp.getApp().getPackageName()));
            mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
            player.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    super.onPlayerStateChanged(playWhenReady, playbackState);
                    // The end is reported only while playWhenReady is true.
                    if (playWhenReady && playbackState == Player.STATE_ENDED) {
                        completionListener.onCompletion(null);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    super.onPlayerError(error);
                    // An error is reported exactly like a normal end, so the callback cannot tell
                    // the two apart.
                    completionListener.onCompletion(null);
                }
            });
        } else {
            // Stops the current clip so the same player can be prepared with the new source.
            player.stop();
        }
        Uri uri = Uri.parse(audiourl);
        MediaSource source = mediaSourceFactory.createMediaSource(uri);
        player.prepare(source);
        // With playWhenReady true, playback begins once enough of the source has buffered.
        player.setPlayWhenReady(true);
    }


    /**
     * Only stops playback; the player is kept for the next playSound and nothing is released.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
}
