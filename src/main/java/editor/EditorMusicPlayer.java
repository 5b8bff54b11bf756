/*
 * Plays one music file at a time for the editor and keeps each music packet's state, tray image
 * and cube face notes in step with it. Clicks arrive either as a position or as a button name;
 * both routes end in actionStop or actionPlayPause, which move a packet between STOPPED, PLAYING
 * and PAUSED and then drive the single mediaPlayer. Starting a stopped packet first stops every
 * packet on the tray.
 */
package editor;

import java.io.File;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaPlayer.Status;

import symedor.Main;

import utils.MediaUtils;

public class EditorMusicPlayer {

    private MediaPlayer mediaPlayer;   //player for the currently loaded music file (play from beginning, pause, resume, stop)
    
    
    public void playFreshFile(String absPath) {
        Media media = new Media(new File(absPath).toURI().toString());
        // Any player, even one still loading, is stopped and released before being replaced.
        stopFile();
        mediaPlayer = new MediaPlayer(media);
        mediaPlayer.setOnEndOfMedia(new Runnable() {
            @Override public void run() {
                System.out.println("STOPPED!!!");
                stopAllEditorMusic();   //reset all music packets once the file has finished
            }
        });
        mediaPlayer.play();
    }
    
    public void playFromPaused() {
        if(mediaPlayer!=null && mediaPlayer.getStatus()==Status.PAUSED)
            mediaPlayer.play();
    }
    
    public void pauseFile() {
        if(mediaPlayer!=null && mediaPlayer.getStatus()==Status.PLAYING)
            mediaPlayer.pause();
    }
    
    /**
     * Nulling the field after dispose makes repeat calls no-ops and lets the play and pause checks
     * see that no player exists.
     */
    public void stopFile() {
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.dispose();
            mediaPlayer = null;
        }
    }
    
    
    /**
     * trayPlacement packs a row in its thousands and a horizontal value in the remainder; local x
     * is measured from that remainder minus the image width, local y from the row's top. Example:
     * placement 2150, width 100, mx 90 gives x = 90 - 50 = 40, inside the stop range 29..45.
     * Returns whether a button was hit.
     */
    public boolean action(MusicPacket packet,double mx,double my) {
        final double x = mx - (packet.trayPlacement%1000 - packet.trayImgWidth);
        final double y = my - ((packet.trayPlacement/1000+1)*EditorTray.TRAY_GAP
                + (packet.trayPlacement/1000+0)*EditorTray.TRAY_IMG_HEIGHT + 304);
        
        if(29<=x && x<=45 && 56<=y && y<=72) {
            actionStop(packet);
            return true;
        }
        
        if(74<=x && x<=94 && 56<=y && y<=72) {
            actionPlayPause(packet);
            return true;
        }
        
        return false;
    }
    
    /**
     * PLAY and PAUSE share one toggle handler, which decides from the packet state; any other name
     * throws IllegalArgumentException.
     */
    public void action(MusicPacket packet,String button) {
        switch(button) {
            case "STOP":
                actionStop(packet);
                break;
                
            case "PLAY":
            case "PAUSE":
                actionPlayPause(packet);
                break;
                
            default:
                throw new IllegalArgumentException("INVALID BUTTON");
        }
    }
    
    public void actionStop(MusicPacket packet) {
        System.out.println("MUSIC PLAYER: stop");
        
        // A packet that is already stopped is left alone and the player is not touched.
        if(packet.state==MediaUtils.PLAYING || packet.state==MediaUtils.PAUSED) {
            packet.state = MediaUtils.STOPPED;
            packet.trayImv.setImage(packet.trayImg1);
            for(int face : packet.attachedFaces)
                Main.editorFunc.editorGroup.editorCube.changeNote(face,MediaUtils.STOPPED);
            
            stopFile();
        }
    }
    
    public void actionPlayPause(MusicPacket packet) {
        
        // trayImg1, trayImg2 and trayImg3 mark stopped, playing and paused; a stopped packet
        // clears all others before starting its file from the beginning.
        if(packet.state==MediaUtils.STOPPED) {
            stopAllEditorMusic();
            packet.state = MediaUtils.PLAYING;
            packet.trayImv.setImage(packet.trayImg2);
            for(int face : packet.attachedFaces)
                Main.editorFunc.editorGroup.editorCube.changeNote(face,MediaUtils.PLAYING);
            
            playFreshFile(packet.absPath);
        }
        else if(packet.state==MediaUtils.PLAYING) {
            packet.state = MediaUtils.PAUSED;
            packet.trayImv.setImage(packet.trayImg3);
            for(int face : packet.attachedFaces)
                Main.editorFunc.editorGroup.editorCube.changeNote(face,MediaUtils.PAUSED);
            
            pauseFile();
        }
        else if(packet.state==MediaUtils.PAUSED) {
            packet.state = MediaUtils.PLAYING;
            packet.trayImv.setImage(packet.trayImg2);
            for(int face : packet.attachedFaces)
                Main.editorFunc.editorGroup.editorCube.changeNote(face,MediaUtils.PLAYING);
            
            playFromPaused();
        }
    }
    
    
    //stop ALL music on the editor
    public void stopAllEditorMusic() {
        for(MusicPacket musicPacket : Main.editorFunc.editorGroup.editorTray.getMusicPackets()) {
            if(musicPacket.state==MediaUtils.PAUSED || musicPacket.state==MediaUtils.PLAYING) {
                musicPacket.state = MediaUtils.STOPPED;
                musicPacket.trayImv.setImage(musicPacket.trayImg1);
                for(int face : musicPacket.attachedFaces)
                    Main.editorFunc.editorGroup.editorCube.changeNote(face,MediaUtils.STOPPED);
            }
            // stopFile runs once per packet, but after the first call the field is null so the
            // rest do nothing; with no music packets it is never reached.
            stopFile();
        }
    }
    
    
}
