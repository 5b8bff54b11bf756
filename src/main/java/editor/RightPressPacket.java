/*
 * Tells a short tap from a long hold of the right button on a music packet. A release within 300
 * ms toggles play or pause, while a hold that lasts 1250 ms stops playback from the timer's
 * thread.
 */
package editor;

import java.util.Timer;
import java.util.TimerTask;

import symedor.Main;

import utils.MediaUtils;

public class RightPressPacket {
    private Timer timer;
    public long pressTime;
    public MusicPacket packet;
    
    public RightPressPacket(final MusicPacket packet) {
        this.packet = packet;
        timer = new Timer();
        // Fires once, 1250 ms after the press.
        timer.schedule(new RemindTask(), 1250);
        pressTime = System.currentTimeMillis();
    }

    public void released() {
        long tempPressTime = pressTime;
        pressTime = 0;
        timer.cancel();
        // A release between 300 and 1250 ms only cancels the timer and does nothing else.
        if (System.currentTimeMillis() - tempPressTime < 300) {
            String button;
            if (packet.state == MediaUtils.STOPPED) {
                button = "PLAY";
            } else if (packet.state == MediaUtils.PLAYING) {
                button = "PAUSE";
            } else { //paused
                button = "PLAY";
            }
            Main.editorFunc.musicPlayer.action(packet, button); 
        }
    }
    
    /**
     * Runs on the Timer's own thread and cancels the timer so that thread ends.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            pressTime = 0;
            timer.cancel();
            if ((packet.state == MediaUtils.PLAYING) || (packet.state == MediaUtils.PAUSED)) {
                Main.editorFunc.musicPlayer.action(packet, "STOP");
            }
        }
    }
}
