/*
 * Plays the bundled ringtone on a loop as a started service. The player is created and configured
 * once in onCreate, started on each start command, and stopped and released in onDestroy, so any
 * start must come after onCreate.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import org.jitsi.meet.mysdk.R;

public class BackgroundSoundService extends Service {

    private static final String logTag = null;
    MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onPause() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.receiving_ring);
        player.setLooping(true);
        player.setVolume(100, 100);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        // START_STICKY asks the system to recreate the service if it is killed. The intent is
        // ignored, so a restart with a null intent still rebuilds the player in onCreate and
        // resumes the ring here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
    }

    public IBinder onUnBind(Intent intent) {
        return null;
    }

    public void onStop() {
    }

}
