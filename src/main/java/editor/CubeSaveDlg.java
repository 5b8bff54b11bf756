/*
 * Lets the user save the cube being edited, either under a new name typed in the field or over a
 * saved cube picked from the list. Both inputs set chosenName, and the Save and Save/View buttons
 * are enabled only while it is non-null. saveAndView encodes that name, prepares the cube's
 * folders under FileUtils.ROOT_DIR and has the editor tray write the face images and music files
 * into them. With view set, it then loads the saved cube and switches to the cube scene. Otherwise
 * it refreshes the cube only when the saved one is already current.
 */
package editor;

import java.io.File;

import javafx.application.Platform;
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
import utils.FileHouseKeeping;
import utils.FileUtils;
import utils.ImageUtils;
import utils.MediaUtils;

/**
 * This class is a dialog for saving a cube
 *
 */
public class CubeSaveDlg extends Stage {
    /**
     * Shared instance reused by showCubeSaveDlg; null until first shown.
     */
    private static CubeSaveDlg cubeSaveDlg;

    /**
     * Name to save under, taken from whichever input the user last used: the validated text from
     * nameFld or the list item focused by a mouse press. Null means neither is usable.
     */
    private String chosenName=null;
    private TextField nameFld;
    private ListView<String> listView;
    private Button saveBtn;
    private Button saveViewBtn;

    /**
     * The grid is 200 pixels wide (65 + 55 + 80). It has three 20-pixel rows for the first label,
     * the field and the second label, then a 200-pixel list row and a button row.
     */
    public CubeSaveDlg(boolean modality) {
        initOwner(Main.primaryStage);
        setTitle("Save Cube");
        Modality m=modality?Modality.APPLICATION_MODAL:Modality.NONE;
        initModality(m);
        setOpacity(0.9);
        Group root = new Group();
        Scene scene = new Scene(root);        
        setResizable(false);
        setScene(scene);
        // ---------------------Add nodes------------------------
        GridPane gridpane = new GridPane();
        gridpane.getColumnConstraints().add(new ColumnConstraints(65));
        gridpane.getColumnConstraints().add(new ColumnConstraints(55));
        gridpane.getColumnConstraints().add(new ColumnConstraints(80));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
        listView = new ListView<>();
        listView.setEditable(false);
        Label firstLbl=new Label("Enter name for cube");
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
                saveAndView(false);
            }
        });
        saveViewBtn = new Button("Save/View");
        saveViewBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                saveAndView(true);
            }
        });
        nameFld=new TextField();
        nameFld.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
            	// getValidName yields null for text it rejects, which disables both save buttons;
            	// running on every key release keeps the buttons in step with the typed text.
            	chosenName=Encoder.getValidName(nameFld.getText());
                saveBtn.setDisable(chosenName==null);
                saveViewBtn.setDisable(chosenName==null);
            }
        });
        nameFld.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
            	// Repeated on mouse press, so clicking back into the field after choosing a list
            	// item switches chosenName to the typed text.
            	chosenName=Encoder.getValidName(nameFld.getText());
                saveBtn.setDisable(chosenName==null);
                saveViewBtn.setDisable(chosenName==null);
            }
        });
        Label secondLbl=new Label("Or overwrite a saved cube");
        // Called after saveBtn and saveViewBtn exist, because it disables them.
        setupListViewAndClearField();
        gridpane.add(firstLbl, 0, 0, 3, 1);
        gridpane.add(nameFld, 0, 1, 3, 1);
        gridpane.add(secondLbl, 0, 2, 3, 1);
        gridpane.add(listView, 0, 3, 3, 1);
        gridpane.add(cancel, 0, 4);
        gridpane.add(saveBtn, 1, 4);
        gridpane.add(saveViewBtn, 2, 4);
        root.getChildren().add(gridpane);
    }

    
    /**
     * Prepares a fresh showing: empties the field, disables both save buttons until a name is
     * chosen, reloads saved names from disk and reinstalls the list's mouse handler.
     */
    public final void setupListViewAndClearField() {
    	nameFld.setText("");
        saveBtn.setDisable(true);
        saveViewBtn.setDisable(true);
        String[] cubeNames=FileUtils.getSavedCubesNames();
        System.out.println("CUBESAVEDLG, #cubeNames="+cubeNames.length);
        ObservableList<String> names = 
            FXCollections.observableArrayList(cubeNames);
		listView.setOnMousePressed(
			new EventHandler<MouseEvent>() {
			@Override
				public void handle(MouseEvent me) {
			        System.out.println("item = "+
			            listView.getFocusModel().getFocusedItem());
			        // The focused item is taken rather than the selection; a press with no focused
			        // item yields null and keeps both buttons disabled.
			        chosenName = listView.getFocusModel().getFocusedItem(); 
		    		saveBtn.setDisable(chosenName==null);
		            saveViewBtn.setDisable(chosenName==null);
			}        
		});
        listView.setItems(names);
           listView.setEditable(false);
    }
    
    
    /**
     * Returns false and leaves the dialog open when chosenName cannot be encoded; otherwise it
     * closes the dialog, saves and returns true.
     */
    private boolean saveAndView(boolean view) {
        System.out.println("CubeSaveDlg: saveAndView("+view+"). chosenName: "+chosenName);
        String encoded=Encoder.encode(chosenName);
        if (encoded!=null) {
            close();
            File rootFldr=new File(FileUtils.ROOT_DIR);
            // ROOT_DIR is created on the first save so the cube folders can be made inside it.
            if (!rootFldr.exists()) rootFldr.mkdir();
            int max;
            // Folder ____0 plus the encoded name receives the face images, and the music goes to a
            // numbered sibling folder.
            File cubeFldr0=new File(FileUtils.ROOT_DIR+"/____0"+encoded);
            // When overwriting, the existing image folder is passed to deleteFolder and the next
            // music index comes from getMax. A new cube gets a fresh folder and starts at 0.
            if (cubeFldr0.exists()) {
                FileUtils.deleteFolder(cubeFldr0, false);
                max=FileHouseKeeping.getMax(encoded);
            }else {
                cubeFldr0.mkdir();
                max=0;
            }
            // The music folder index is max + 1: a new cube writes to ____1 plus the encoded name,
            // and if getMax returns 2 the folder is ____3 plus the encoded name.
            File cubeFldrX=new File(FileUtils.ROOT_DIR+"/____"+(max+1)+encoded);
            cubeFldrX.mkdir();
            
            Main.editorFunc.editorGroup.editorTray.
            	write180x180imagesToFile(cubeFldr0);
            Main.editorFunc.editorGroup.editorTray.
            	writeMusicFilesToFile(cubeFldrX);
            // Save/View points MediaUtils at the new cube and rebuilds the face images. It then
            // queues the face update and the switch to the cube scene on the JavaFX thread.
            if (view) {
            	MediaUtils.setDirAndCubeMusicPathsAndStates(encoded);
                ImageUtils.setCubeSubFaceImgs();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        Main.cubeFunc.setImagesOnFaces();
                        Main.cubeFunc.getCubeGroup().deadRotate();
                        Main.loadCubeScene();
                    }
                });
            }else if (encoded.equals(MediaUtils.dirName)) {
            	MediaUtils.setDirAndCubeMusicPathsAndStates(encoded);
            	ImageUtils.setCubeSubFaceImgs();
            	Main.cubeFunc.setImagesOnFaces();
            }
            return true;
        }else {
            return false;
        }
    }
    
    
    /**
     * Builds the modal dialog on first use; every call resizes it, clears the field and reloads
     * the list before showing it.
     */
    public static void showCubeSaveDlg() {
        if (cubeSaveDlg==null) {
            cubeSaveDlg=createCubeSaveDlg(true);
        }
        cubeSaveDlg.sizeToScene();
        cubeSaveDlg.setupListViewAndClearField();
        cubeSaveDlg.show();
    }
    
    /**
     * Closes any previous instance, then constructs a new one with the requested modality.
     */
    private static CubeSaveDlg createCubeSaveDlg(boolean modal) {
        if (cubeSaveDlg!=null) cubeSaveDlg.close();
        return new CubeSaveDlg(modal);
    }
}
