/*
 * Builds a fixed-size, slightly transparent About window owned by the application's primary stage,
 * with a credits label in a 350-pixel column above an Ok button that closes it. showAboutDlg
 * creates one modal instance on first use, keeps it in the static field, and shows that same
 * window on every later call.
 */
package utils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symedor.Main;

public class AboutDlg extends Stage {    
  /**
   * Holds the single shared dialog; it stays null until the first showAboutDlg call.
   */
  public static AboutDlg aboutDlg;
  
  public AboutDlg(boolean modality) {
    // initOwner and initModality must run before the stage is first shown, and Main.primaryStage
    // must already be set here.
    initOwner(Main.primaryStage);
    setTitle("About");
    setResizable(false);
    Modality m = modality ? Modality.APPLICATION_MODAL
                          : Modality.NONE ;
    initModality (m);
    setOpacity(0.9);
    Group root = new Group();
    Scene scene = new Scene(root);
    setScene(scene);
    GridPane gridpane = new GridPane();
        
    gridpane.getColumnConstraints().add(new ColumnConstraints(350));
    gridpane.getRowConstraints().add(new RowConstraints(250));
    gridpane.getRowConstraints().add(new RowConstraints(20));
    gridpane.setPadding(new Insets(5));
    gridpane.setHgap(5);
    gridpane.setVgap(5);
    
    Label mainLabel = new Label("SymeDor inventor:\n\nAlex Sample\nwww.inventor.example\ninventor@mail.example\n\n\n" +
                                "SymeDor programmer and website creator:\n\nSam Example\nwww.programmer.example/progs\nprogrammer@mail.example" +
                                "\n\nFor more details, visit:\nwww.product.example");
    Button ok = new Button("Ok");
    ok.setOnAction(new EventHandler<ActionEvent> () {
      @Override
      public void handle(ActionEvent event) {
        // close only hides the stage, so the instance kept in aboutDlg can be shown again.
        close();
      }
    });

    gridpane.add(mainLabel, 0, 0);
    gridpane.add(ok, 0, 1);
    
    root.getChildren().add(gridpane);
  }
  
  public static void showAboutDlg() {
    if (aboutDlg == null) {
      aboutDlg = createAboutDlg(true);
    }
    
    // Recomputes the window size from the scene's content before each show.
    aboutDlg.sizeToScene();
    aboutDlg.show();    
  }
  
  private static AboutDlg createAboutDlg(boolean modal) {
    if (aboutDlg != null) {
      aboutDlg.close();
    }
    
    return new AboutDlg(modal);
  } 
}
