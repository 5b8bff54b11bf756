/*
 * Help window with fixed text on cube controls and the editor, plus an OK button that closes it.
 * showInstructionsDlg builds one modal instance on first use and keeps it in a static field. Later
 * calls show that same instance again instead of building a new one.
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

public class InstructionsDlg extends Stage {
 
    /**
     * Cached dialog. close only hides the stage, so the same instance can be shown again later.
     */
    private static InstructionsDlg instructionsDlg;
    
    public InstructionsDlg(boolean modality) {
        initOwner(Main.primaryStage);
        setTitle("Instructions");
        setResizable(false);
        // JavaFX requires owner and modality to be set before the stage is first shown, so they
        // are set at the start of the constructor.
        Modality m = modality ? Modality.APPLICATION_MODAL : Modality.NONE;
        initModality(m);
        setOpacity(0.9);
        Group root = new Group();
        Scene scene = new Scene(root);
        this.setScene(scene);
        GridPane gridpane = new GridPane();
        // One column 350 pixels wide; a 400 pixel row holds the text and a 20 pixel row holds the
        // button.
        gridpane.getColumnConstraints().add(new ColumnConstraints(350));
        gridpane.getRowConstraints().add(new RowConstraints(400));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
        
        Label mainLabel;
        mainLabel = new Label("Operating The Cube\n\n"
                + "Drag on background (Left Button) to rotate cube.\n"
                + "Drag on cube (Left Button) to perform twist.\n"
                + "Press on note (Right Button) to play/pause.\n"
                + "Hold mouse on note(Right Button) to stop sound.\n\n"                
                + "Using the Editor\n\n"
                        
                + "Open the Editor from the Cubes Menu\n"
                + "Drag and drop images(jpg/png/gif) or sounds(wav/mp3)\n"
                + "    into tray or onto the Editor Cube.\n"    
                + "Images/sounds may be dragged from/to different faces.\n"                
                + "Images/sounds dragged off Editor Cube are removed from it.\n"                
                + "Images/sounds dragged off tray are completely removed.\n"
                + "Right pressing on Editor Cube face with an image will rotate it.\n"
                + "Right pressing on Editor Cube face with a note:\n"
                + "   Functionality is same as in \"Operating The Cube\" section.\n\n"

                + "Press on an image to view it in the image cropper.\n"
                + "Image Cropper: Translate(Left Button), Resize(Right Button).\n"                        
                + "Saving the workspace allows you to come back to Editor and\n"
                + "    continue from where you were last.\n"   
                + "Saving the cube makes it visible in the Cubes menu.");
                
        Button ok = new Button("Ok");
        ok.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                close();
            }
        });
        gridpane.add(mainLabel, 0, 0);
        gridpane.add(ok, 0, 1);
        root.getChildren().add(gridpane);
    }
    
    public static void showInstructionsDlg() {
        if (instructionsDlg == null) {
            instructionsDlg = createInstructionsDlg(true);
        }
        // Fits the window to its scene before each show.
        instructionsDlg.sizeToScene();
        instructionsDlg.show();
    }
    
    /**
     * showInstructionsDlg calls this only when the field is null, so the close branch is not taken
     * on that path.
     */
    private static InstructionsDlg createInstructionsDlg(boolean modal) {
        if (instructionsDlg != null) {
            instructionsDlg.close();
        }
        return new InstructionsDlg(modal);
    }
}
