/*
 * A settings window whose three sliders write straight into shared state: twist speed into
 * Utils.twistSmoothness, size through Main.cubeFunc.changeScale, and perspective through
 * Main.changePerspective. The last two are each followed by deadRotate on the cube group. One
 * instance is kept in the static settingsDlg and is built as application-modal on first show; Ok
 * or the X key closes it. The listeners fire only on change, so the slider defaults are not pushed
 * into that state when the window opens.
 */
package cube;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symedor.Main;

import utils.Utils;

public class SettingsDlg extends Stage {
  
  public static SettingsDlg settingsDlg;
  
  public SettingsDlg(boolean modality) {
    // Owner and modality can only be set before the stage is first shown, so they are set here in
    // the constructor.
    this.initOwner(Main.primaryStage);
    this.setTitle("Settings");
    this.setResizable(false);
    Modality m = modality ? Modality.APPLICATION_MODAL : Modality.NONE;
    this.initModality(m);
    this.setOpacity(0.90);
    
    final Group root = new Group();
    final Scene scene = new Scene(root);
    this.setScene(scene);
    
    GridPane gridpane = new GridPane();
    gridpane.getColumnConstraints().add(new ColumnConstraints(350));
    // Only five row heights are fixed; rows 5 and 6, used below, take their content's height.
    gridpane.getRowConstraints().add(new RowConstraints(20));
    gridpane.getRowConstraints().add(new RowConstraints(20));
    gridpane.getRowConstraints().add(new RowConstraints(20));
    gridpane.getRowConstraints().add(new RowConstraints(20));
    gridpane.getRowConstraints().add(new RowConstraints(20));
    gridpane.setPadding(new Insets(5));
    gridpane.setHgap(5); 
    gridpane.setVgap(5); 
    
    Label speedLabel = new Label("Twist Speed");
    final Slider speedSlider = new Slider(1, 20, 13.893);
    speedSlider.setShowTickLabels(false);
    speedSlider.setShowTickMarks(false);
    speedSlider.setMinorTickCount(0);
    speedSlider.setBlockIncrement(5);
    speedSlider.valueProperty().addListener(new ChangeListener<Number>() {
      @Override
      public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
        // Inverts and squares the slider value: 20 gives 1, 1 gives 400, and the default 13.893
        // gives (7.107)² ≈ 50.5, truncated to 50. A higher speed therefore means a smaller
        // smoothness value.
        Utils.twistSmoothness = (int) (Math.pow(21-newVal.doubleValue(), 2));
      }
    });
    
    Label sizeLabel = new Label("Cube Size");
    final Slider sizeSlider = new Slider(0.01, 1.5, 1);
    sizeSlider.setShowTickLabels(false);
    sizeSlider.setShowTickMarks(false);
    sizeSlider.setMinorTickCount(0);
    sizeSlider.setBlockIncrement(0.1);
    sizeSlider.valueProperty().addListener(new ChangeListener<Number>() {
      @Override
      public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
        Main.cubeFunc.changeScale(newVal.doubleValue());
        Main.cubeFunc.getCubeGroup().deadRotate();
      }
    });
    
    Label perspLabel = new Label("Perspective");
    final Slider perspSlider = new Slider(1, 100, 60);
    perspSlider.setShowTickLabels(false);
    perspSlider.setShowTickMarks(false);
    perspSlider.setMinorTickCount(0);
    perspSlider.setBlockIncrement(5);
    perspSlider.valueProperty().addListener(new ChangeListener<Number>() {
      @Override
      public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
        // intValue truncates, so a slider value of 60.9 passes 60.
        Main.changePerspective(newVal.intValue());
        Main.cubeFunc.getCubeGroup().deadRotate();
      }
    });
    
    // Button
    Button ok = new Button("Ok");
    ok.setOnAction(new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent event) {
        SettingsDlg.this.close();
      }
    });
    
    // Add all components
    gridpane.add(speedLabel, 0, 0);
    gridpane.add(speedSlider, 0, 1);
    gridpane.add(sizeLabel, 0, 2);
    gridpane.add(sizeSlider, 0, 3);
    gridpane.add(perspLabel, 0, 4);
    gridpane.add(perspSlider, 0, 5);
    gridpane.add(ok, 0, 6);
    
    root.getChildren().add(gridpane);
    
    // X toggles here as well, so the same key that opens the modal window also closes it from
    // inside.
    root.setOnKeyPressed(new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {
        if(keyEvent.getCode() == KeyCode.X) {
          keyEvent.consume();
          toggleSettingsDlg();
        }
      }
    });
  }
  
  public static void toggleSettingsDlg() {
    if(settingsDlg != null && settingsDlg.isShowing())
      settingsDlg.close();
    else
      showSettingsDlg();
  }
  
  public static void showSettingsDlg() {
    if(settingsDlg == null)
      settingsDlg = createSettingsDlg(true);
    
    settingsDlg.sizeToScene();
    // Places the dialog 390 px left of the main window, clamped at screen x 0.
    settingsDlg.setX(Math.max(Main.primaryStage.getX() - 390, 0));
    settingsDlg.setY(Main.primaryStage.getY());
    settingsDlg.show();
  }
  
  public static SettingsDlg createSettingsDlg(boolean modal) {
    return new SettingsDlg(modal);
  }
  
}
