/*
 * Shows a modal list of saved cubes from which the user picks one or more to remove from disk.
 * showCubeDelDlg creates one shared dialog on first use and, on every call, reloads the names from
 * FileUtils.getSavedCubesNames before showing it. Pressing Delete runs delete(), which closes the
 * dialog and removes each selected cube's image folder and its numbered music folders. If a
 * removed cube is the one MediaUtils.dirName names, delete() also resets the media paths and
 * repaints the cube faces.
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
import javafx.scene.control.SelectionMode;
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
 * This class is a dialog for deleting a cube
 *
 */
public class CubeDelDlg extends Stage {
    /**
     * Single dialog instance reused by showCubeDelDlg; null until the first call.
     */
    private static CubeDelDlg cubeDelDlg;
    
    /**
     * Displays saved cube names as FileUtils returns them; its selection is what delete() removes.
     */
    private ListView<String> listView;
    /**
     * Kept as a field so setupListView and the list's mouse handler can enable it only while
     * something is selected.
     */
    private Button delBtn;    
    
    /**
     * Builds the window owned by the main stage; modality true blocks input to the rest of the
     * application until it closes. The layout is a 200-pixel-wide grid (65 + 135) with a label
     * row, a 200-pixel list row and a button row.
     */
    public CubeDelDlg(boolean modality) {
        initOwner(Main.primaryStage);
        setTitle("Delete Cubes");
        Modality m=modality?Modality.APPLICATION_MODAL:Modality.NONE;
        initModality(m);
        setOpacity(0.9);
        Group root = new Group();
        Scene scene = new Scene(root);        
        setResizable(false);
        setScene(scene);
        // ------------------- SETUP GUI --------------------
        GridPane gridpane = new GridPane();
        gridpane.getColumnConstraints().add(new ColumnConstraints(65));
        gridpane.getColumnConstraints().add(new ColumnConstraints(135));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
        Label label=new Label("Select cube(s) to delete");
        listView = new ListView<>();
        listView.setEditable(false);
        Button cancelCube = new Button("Cancel");
        cancelCube.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            	close();
            }
        });
        delBtn = new Button("Delete");
        delBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                delete();
            }
        });
        // Must run after delBtn is created, because setupListView disables it.
        setupListView();
        // Label and list span both columns; Cancel sits in the 65-pixel column and Delete in the
        // 135-pixel one.
        gridpane.add(label, 0, 0, 2, 1);
        gridpane.add(listView, 0, 1, 2, 1);
        gridpane.add(cancelCube, 0, 2);
        gridpane.add(delBtn, 1, 2);
        root.getChildren().add(gridpane);
    }

    
    /**
     * Resets the dialog for a fresh showing: disables Delete, reloads the saved cube names and
     * installs the mouse handler, which replaces any earlier one rather than adding a second.
     */
    public final void setupListView() {
        delBtn.setDisable(true);
        String[] cubeNames=FileUtils.getSavedCubesNames();
        System.out.println("CubeDelDlg: #cubeNames="+cubeNames.length);
        ObservableList<String> names = 
            FXCollections.observableArrayList(cubeNames);
		listView.setOnMousePressed(
			new EventHandler<MouseEvent>() {
			@Override
				public void handle(MouseEvent me) {
		    		// Delete is enabled only when a mouse press leaves at least one item selected.
		    		delBtn.setDisable(
		    				listView.getSelectionModel().getSelectedItems().isEmpty());
			}        
		});
		// Multiple selection lets one Delete remove several cubes.
		listView.getSelectionModel()
			.setSelectionMode(SelectionMode.MULTIPLE);	
        listView.setItems(names);
    }
    
    
    /**
     * Each selected display name is passed through Encoder.encode and names that encode to null
     * are skipped. A cube's images live in ROOT_DIR/____0 followed by the encoded name.
     */
    private void delete() {
    	ObservableList<String> list=listView.getSelectionModel().getSelectedItems();
    	close();
    	// Set when any deleted cube is the one MediaUtils.dirName names, so the live cube is
    	// refreshed once after the loop.
    	boolean matchesCurrentDirName=false;
    	for (String item : list) {
    		String encoded=Encoder.encode(item);
            if (encoded!=null) {
            	if (MediaUtils.dirName.equals(encoded)) {
            		matchesCurrentDirName=true;
            	}
            	File file=new File(FileUtils.ROOT_DIR+"/____0"+encoded);
	            System.out.println("Deleting "+file.getAbsolutePath());
	            if (file.exists()) {
	            	// Files are removed one by one before the folder, since File.delete only
	            	// removes an empty directory.
	            	File[] subFiles=file.listFiles();
	            	for (File subFile : subFiles) {
	            		subFile.delete();
	            	}
	            	file.delete();
	            }
	            // Its music folders ____<n><encoded>, n from 1, go with it.
	            for (int n=FileHouseKeeping.getMax(encoded); n>0; n--) {
	            	// Counts down from the index getMax reports; for example, max 2 removes folder
	            	// 2 and then folder 1.
	            	FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR+"/"+FileHouseKeeping.getLeftPart(n)+encoded), true);
	            }
	        }
    	}
    	// Resets MediaUtils with no cube name and rebuilds the face images. The face update and
    	// rotation are queued to the JavaFX application thread.
    	if (matchesCurrentDirName) {
         	MediaUtils.setDirAndCubeMusicPathsAndStates(null);
            ImageUtils.setCubeSubFaceImgs();
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    Main.cubeFunc.setImagesOnFaces();
                    Main.cubeFunc.getCubeGroup().deadRotate();
                }
            });       	    		
    	}
    }

    
	/**
	 * Creates the modal dialog once; every call then resizes it, refreshes the name list from disk
	 * and shows it.
	 */
	public static void showCubeDelDlg() {
        if (cubeDelDlg==null) {
            cubeDelDlg=createCubeDelDlg(true);
        }
        cubeDelDlg.sizeToScene();
        cubeDelDlg.setupListView();
        cubeDelDlg.show();
    }
	
	
    /**
     * Closes any existing instance before building a new one with the given modality.
     */
    private static CubeDelDlg createCubeDelDlg(boolean modal) {
        if (cubeDelDlg!=null) cubeDelDlg.close();
        return new CubeDelDlg(modal);
    }    
}
