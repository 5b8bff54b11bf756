/*
 * Plays the music attached to a cube face, using one MediaPlayer shared by all six faces while
 * each face's play state lives in MediaUtils.cubeMusicStates. action() is the entry point: it
 * reads the face's stored state, updates it, refreshes the mouse hover data and then starts,
 * pauses or resumes the player. Starting a track stops and disposes the previous player first, and
 * the end of a track returns its face to STOPPED.
 */
package cube;

import java.io.File;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import symedor.Main;

import utils.MediaUtils;

public class CubeMusicPlayer {
    /**
     * Null when nothing is loaded; stopFile sets it back to null after disposing it.
     */
    private MediaPlayer mediaPlayer;  
    public void playFreshFile(final int imgFace) { 
        //absPath is a path to a file either inside this jar or inside the file system
        String absPath = MediaUtils.cubeMusicPaths[imgFace];
        //if absPath is a path to a file inside this jar
        final String mediaString = (new File(absPath).getName().charAt(0) == 'D') ?
            CubeMusicPlayer.class.getResource(absPath).toExternalForm() :
            (new File(absPath)).toURI().toString();
        final Media media = new Media(mediaString);
        // The old player is stopped and disposed before the new one is created, so only one track
        // is held at a time.
        stopFile();
        mediaPlayer = new MediaPlayer( media );

        // When the track ends, this face's state returns to STOPPED and the player is released.
        mediaPlayer.setOnEndOfMedia(
            new Runnable() {
                public void run() {
                    stopSound(imgFace);
                }
            } 
        );

        mediaPlayer.play();
    }
    public void playFromPaused() {
        // Acts only on a paused player, so a call in any other status is ignored; pauseFile
        // likewise acts only on a playing one.
        if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayer.Status.PAUSED ) {
            mediaPlayer.play();
        }
    }
    public void pauseFile() {
        if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING ) {
            mediaPlayer.pause();
        }
    }
    public void stopFile() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.dispose();
            mediaPlayer = null;
        }
    }
    /**
     * button must be STOP, PLAY or PAUSE. PLAY and PAUSE lead to the same handler, which decides
     * from the face's stored state, and any other string throws IllegalArgumentException.
     */
    public void action ( final int imgFace, final String button ) {
        switch (button) {
            case "STOP": {
                actionStop(imgFace);
                break;
            }
            case "PLAY": //$FALL-THROUGH$
            case "PAUSE": {
                actionPlayPause(imgFace);
                break;
            }
            default: throw new IllegalArgumentException("INVALID BUTTON");
        }
    }
    private void actionStop(final int imgFace) {
        //ONLY ACTS IF THE MEDIAPLAYER HAS BEEN PLAYED BEFORE
        if (MediaUtils.cubeMusicStates[imgFace] == MediaUtils.PLAYING || MediaUtils.cubeMusicStates[imgFace] == MediaUtils.PAUSED) {
            stopFile();
            MediaUtils.setToStopped(imgFace);
            Main.cubeFunc.getMouse().setHoverData();
        }
    }
    private void actionPlayPause(final int imgFace) {
        // In each case the stored state is updated and hover data refreshed before the player
        // call, e.g. a PLAYING face is first marked PAUSED and then the player is paused.
        switch (MediaUtils.cubeMusicStates[imgFace]) {
            case MediaUtils.STOPPED: {
                stopFile();
                MediaUtils.setToPlaying(imgFace);
                Main.cubeFunc.getMouse().setHoverData();
                playFreshFile(imgFace);
                break;
            }case MediaUtils.PLAYING: {
                MediaUtils.setToPaused(imgFace);
                Main.cubeFunc.getMouse().setHoverData();
                pauseFile();
                break;
            }
            case MediaUtils.PAUSED: {
                MediaUtils.setToPlaying(imgFace);
                Main.cubeFunc.getMouse().setHoverData();
                playFromPaused();
                break;
            }
        }
    }
    private void stopSound(final int img) {
        MediaUtils.cubeMusicStates[img] = MediaUtils.STOPPED;
        stopFile();
        Main.cubeFunc.getMouse().setHoverData();
    }
    /**
     * Resets faces 0 to 5 to STOPPED; a single stopFile call is enough because the player is
     * shared.
     */
    public void stopAllCubeMusic() {
        for (int lp = 0; lp < 6; ++lp) {
            MediaUtils.cubeMusicStates[lp] = MediaUtils.STOPPED;
        }
        stopFile();
        Main.cubeFunc.getMouse().setHoverData();
    }
    public void oldstopAllCubeMusic() {
    }
}
