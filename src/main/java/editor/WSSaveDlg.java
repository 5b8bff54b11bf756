/*
 * A modal window collects a workspace name, either typed or picked from the list of saved names,
 * then writes a Workspace snapshot of the editor's tray, rotation and cube state to a .wsp file
 * under FileUtils.ROOT_DIR. One instance lives in a static field, and showWSSaveDlg reuses it,
 * resizing it, refreshing the list and clearing the field before each showing. The chosenName
 * field is shared by three handlers (key release in the field, mouse press in the field, mouse
 * press on the list), and save reads it. The Save button is enabled only while chosenName is
 * non-null.
 */
package editor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symedor.Main;

import utils.Encoder;
import utils.FileUtils;

public class WSSaveDlg extends Stage {
    /**
     * The single shared instance, created lazily by showWSSaveDlg and reused on later calls, so
     * the window is built once.
     */
    private static WSSaveDlg wsSaveDlg; 
    /**
     * The name the Save button acts on, set either from the field text via Encoder.getValidName or
     * from the list's focused item; a null value keeps Save disabled.
     */
    private String chosenName = null;
    private TextField nameFld;
    private ListView<String> listView;
    private Button saveBtn;
    
    public WSSaveDlg(boolean modality) {
        // The owner must be set before the stage is first shown, so Main.primaryStage has to exist
        // before this constructor runs.
        initOwner(Main.primaryStage);
        setTitle("Save Workspace");
        // Modal blocks input to the other application windows while open; showWSSaveDlg always
        // passes true.
        Modality m = (modality)?Modality.APPLICATION_MODAL:Modality.NONE;
        initModality(m);
        setOpacity(0.9);
        
        Group root = new Group();
        Scene scene = new Scene(root);
        setResizable(false);
        setScene(scene);
        // set the GridPane
        GridPane gridpane = new GridPane();
        // Two columns (65 and 135 wide) and five rows: prompt, field, second prompt, the 200-high
        // list and the button row. The labels, field and list span both columns.
        gridpane.getColumnConstraints().add(new ColumnConstraints(65));
        gridpane.getColumnConstraints().add(new ColumnConstraints(135));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
        // list of saved workspaces
        listView = new ListView<>();
        listView.setEditable(false);
        // create elements in dlg
        Label firstLbl = new Label("Enter name for workspace");
        Button cancel = new Button("Cancel");
        cancel.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                close();
            }
        });
        saveBtn = new Button("Save");
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                save();
            }
        });
        nameFld = new TextField();
        nameFld.setOnKeyReleased(new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent event) {
                // The whole text is re-validated on each key release, so the Save button tracks
                // the latest text, and a null result disables it.
                chosenName = Encoder.getValidName(nameFld.getText());
                saveBtn.setDisable(chosenName == null);
            }
        });
        nameFld.setOnMousePressed(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                // A press in the field switches the choice back from a list item to the typed
                // text.
                chosenName = Encoder.getValidName(nameFld.getText());
                saveBtn.setDisable(chosenName == null);
            }
        });
        // nameFld, saveBtn and listView must all exist before the setup call below, which clears
        // the field, disables Save and fills the list.
        Label secondLbl = new Label("Or overwrite a saved workspace");
        // set up list view for saved workspaces
        setupListViewAndClearField();
        // add stuff to gridpane
        gridpane.add(firstLbl, 0, 0, 2, 1);
        gridpane.add(nameFld, 0, 1, 2, 1);
        gridpane.add(secondLbl, 0, 2, 2, 1);
        gridpane.add(listView, 0, 3, 2, 1);
        gridpane.add(cancel, 0, 4);
        gridpane.add(saveBtn, 1, 4);
        // add gridpane to the root
        root.getChildren().add(gridpane);
    } 
    /***************************************************************************/
    public final void setupListViewAndClearField() {
        // clear the nameFld
        nameFld.setText("");
        // Save starts disabled after every refresh until a name is typed or picked.
        saveBtn.setDisable(true);
        // get the names of the saved workspaces
        String[] wsNames = FileUtils.getSavedWsNames();
        ObservableList<String> names = FXCollections.observableArrayList(wsNames); 
        // set up a selection listener which will choose a name
        listView.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                chosenName = listView.getFocusModel().getFocusedItem();
                saveBtn.setDisable(chosenName == null);
            }
        });
        // add the names to the List View
        listView.setItems(names);
    }
    /***************************************************************************/
    private void save() {
        System.out.println("WSSaveDlg: save(). chosenName: " + chosenName);
        // Writing happens only if Encoder.encode yields a non-null form of the chosen name;
        // otherwise the dialog stays open and nothing is written.
        String encoded = Encoder.encode(chosenName);
        if (encoded != null) {
            // The dialog is closed before the write, so a failed write is only logged and shows
            // the user nothing.
            close(); 
            // make the directory if it does not exist
            File file = new File(FileUtils.ROOT_DIR);
            // mkdir creates only the last directory level, so the parent of ROOT_DIR has to exist
            // already.
            if (!file.exists()) {
                file.mkdir();
            }
            // create new workspace
            Workspace workspace = new Workspace(
                Main.editorFunc.editorGroup.editorTray.getImagePackets(),
                Main.editorFunc.editorGroup.editorTray.getMusicPackets(),
                Main.editorFunc.editorGroup.editorTray.imagesTabOn,
                Main.editorFunc.editorGroup.editorTray.getChosenImagePos(),
                Main.editorFunc.editorGroup.editorRot.bx,
                Main.editorFunc.editorGroup.editorRot.by,
                Main.editorFunc.editorGroup.editorRot.bz,
                Main.editorFunc.editorGroup.editorCube.orientations
            );
            // store the workspace 
            FileOutputStream fileOut;
            try {
                // A file with the same encoded name is overwritten, which is how picking a listed
                // workspace replaces it.
                fileOut = new FileOutputStream(FileUtils.ROOT_DIR + "/" + encoded + ".wsp");
                // Both streams are closed whether or not the write succeeds.
                try (fileOut; ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                    out.writeObject(workspace);
                }
                catch (IOException ex) {
                    // Write failures are only logged, including a NotSerializableException from
                    // any field reached from Workspace.
                    Logger.getLogger(WSSaveDlg.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            catch (FileNotFoundException ex) {
                Logger.getLogger(WSSaveDlg.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    /***************************************************************************/
    public static void showWSSaveDlg() {
        // The dialog is created only on first use; later calls reuse it.
        if (wsSaveDlg == null) {
            wsSaveDlg = createWSSaveDlg(true);
        }
        wsSaveDlg.sizeToScene();
        // The refresh runs before show so the list and the empty field are current on every
        // showing.
        wsSaveDlg.setupListViewAndClearField();
        wsSaveDlg.show();
    }    
    /***************************************************************************/
    private static WSSaveDlg createWSSaveDlg(boolean modal) {
        // Any previous instance is closed before a new one replaces it. From showWSSaveDlg this
        // branch is not reached, since that method calls here only when the field is null.
        if (wsSaveDlg != null) {
            wsSaveDlg.close();
        }
        return new WSSaveDlg(modal);
    }    
}
