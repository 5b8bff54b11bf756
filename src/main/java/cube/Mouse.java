/*
 * Tracks the pointer over the cube and turns hover, tap and hold gestures into music actions for
 * the picture on the hovered face. setMxMy refreshes geoFace and imgFace, which the press, release
 * and timer code read later. A press arms a 1250 ms stop timer, and a quick release cancels it and
 * toggles play or pause.
 */
package cube;

import java.util.Timer;
import java.util.TimerTask;

import javafx.scene.input.MouseEvent;

import symedor.Main;

import utils.MediaUtils;
import utils.Utils;

public class Mouse {
  public double mx, my;
  
  private int geoFace, imgFace;
  
  private Timer timer;
  private long pressTime;
  
  public Mouse() {
    timer = new Timer();
  }
  
  public void setMxMy(MouseEvent me) {
    // Moves the origin to scene point (299,299), so scene point (300,300) becomes (1,1).
    mx = me.getSceneX() - 300 + 1;
    my = me.getSceneY() - 300 + 1;
    setHoverData();
  }
  
  public void setHoverData() {
    geoFace = Main.cubeFunc.getCubeRot().getFace(mx, my);
    if(geoFace != -1) {
      imgFace = getImgFace(geoFace);
      // The note code packs both faces as 10·geoFace + imgFace, for example 35 for geo face 3
      // showing picture 5.
      if(imgFace != -1 && Main.cubeFunc.getTwistTimer().getState().isValid(geoFace) && MediaUtils.cubeMusicPaths[imgFace] != null)
        Main.cubeFunc.getCubeGroup().applyNote(10*geoFace + imgFace);
      else
        Main.cubeFunc.getCubeGroup().removeNotes();
    }
    else {
      imgFace = -1;
      Main.cubeFunc.getCubeGroup().removeNotes();
    }
  }
  
  public void activateRightPress(final double px, final double py) {
    if(geoFace != -1 && imgFace != -1 && Main.cubeFunc.isInner(geoFace, px, py) && MediaUtils.cubeMusicPaths[imgFace] != null) {
      // A cancelled java.util.Timer cannot schedule again, so each press cancels the last one and
      // gets a fresh one. Holding for 1250 ms stops the music.
      timer.cancel();
      timer = new Timer();
      timer.schedule(new RemindTask(), 1250);
      pressTime = System.currentTimeMillis();
    }
  }
  
  public void released() {
    if(imgFace != -1) {
      // pressTime is zeroed on each release and by RemindTask, so after a long hold, or a release
      // with no armed press, the elapsed time is huge and no tap fires.
      final long tempPressTime = pressTime;
      pressTime = 0;
      timer.cancel();
      final int state = MediaUtils.cubeMusicStates[imgFace];
      System.out.println("    state=" + state);
      // A release under 300 ms is a tap: PLAYING pauses, and any other state plays.
      if(System.currentTimeMillis() - tempPressTime < 300) {
        final String button;
        if (state == MediaUtils.STOPPED) {
          button = "PLAY";
        } else if (state == MediaUtils.PLAYING) {
          button = "PAUSE";
        } else {
          button = "PLAY";
        }
        Main.cubeFunc.getMusicPlayer().action(imgFace, button);
      }
    }
  }
  
  private int getImgFace(final int geo) {
    final int slc = geo % 2 == 0 ? 0 : Utils.N - 1;
    final int [] coeffs = Main.cubeFunc.getCubeGroup().getCoeffs(geo/2);
    // subNum / N² is the face a sticker started on (see Cubelet), so the method returns that face
    // only when all N×N stickers now on the geo face share it, and -1 otherwise.
    final int pic = Main.cubeFunc.getCubeGroup().getCubelets()[coeffs[0]*slc].faces[geo].subNum / (Utils.N*Utils.N);      
    for(int p = 0; p < Utils.N; p++)
      for(int q = 0; q < Utils.N; q++) {
        int cubeNum = coeffs[0]*slc + coeffs[1]*p + coeffs[2]*q;
        if(pic != Main.cubeFunc.getCubeGroup().getCubelets()[cubeNum].faces[geo].subNum / (Utils.N*Utils.N))
          return -1;
      }
    return pic;
  }
  
  class RemindTask extends TimerTask {
    @Override
    public void run() {
      pressTime = 0;
      timer.cancel();
      // Runs on the Timer's own thread and reads imgFace when it fires, which hovering may have
      // changed since the press.
      if(MediaUtils.cubeMusicStates[imgFace] == MediaUtils.PLAYING || MediaUtils.cubeMusicStates[imgFace] == MediaUtils.PAUSED) {
        Main.cubeFunc.getMusicPlayer().action(imgFace, "STOP");
      }
    }
  }
  
}
