/*
 * Plays a raw sound resource through the one MediaPlayer held in a field, optionally looping, and
 * stops and releases it on request.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayUtil {

    private MediaPlayer player;

    public void startPlay(Context context, int resource, boolean loop) {
        // MediaPlayer.create returns null when the resource cannot be prepared, so in that case
        // nothing plays and no error is raised.
        player = MediaPlayer.create(context, resource);
        if (player != null) {
            player.setLooping(loop);
            player.setVolume(100, 100);
            player.start();
        }
    }

    /**
     * Behaves like the three-argument form with loop set to true.
     */
    public void startPlay(Context context, int resource) {
        player = MediaPlayer.create(context, resource);
        if (player != null) {
            player.setLooping(true);
            player.setVolume(100, 100);
            player.start();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the field turns a second stopPlay call into a no-op.
            player = null;
        }
    }
}
