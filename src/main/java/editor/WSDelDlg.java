/*
 * Shows a dialog that lists saved workspaces and deletes the .wsp files of those chosen. One
 * instance is kept in a static field and built on the first showWSDelDlg call as an
 * application-modal window. Its list is refilled on every show so it matches the files on disk.
 * Delete stays disabled until a mouse press finds a selection, and deleting closes the dialog
 * before removing each selected file that exists.
 */
package editor;

import java.io.File;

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
import utils.FileUtils;

/*
   This class creates and controls the delete workspace dialog
*/
public class WSDelDlg extends Stage {

    /**
     * The shared instance, which stays null until the first show.
     */
    private static WSDelDlg wsDelDlg;
    
    private ListView<String> listView;
    
    private Button delBtn;
    
    public WSDelDlg(boolean modality) 
    {
        this.initOwner(Main.primaryStage);
        this.setTitle("Delete Workspaces");
        // True blocks input to the application's other windows while the dialog is open.
        Modality m = (modality) ? Modality.APPLICATION_MODAL : Modality.NONE;
        this.initModality(m);
        this.setOpacity(0.9);
        
        Group root = new Group();
        Scene scene = new Scene(root);
        this.setResizable(false);
        this.setScene(scene);
        
        GridPane gridpane = new GridPane();
        // Two columns, 65 and 135 px wide, with rows for the label, the 200 px list and the
        // buttons.
        gridpane.getColumnConstraints().add(new ColumnConstraints(65));
        gridpane.getColumnConstraints().add(new ColumnConstraints(135));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
                
        Label label = new Label("Select workspace(s) to delete");
        listView = new ListView<>();
        listView.setEditable(false);
         
        delBtn = new Button("Delete");
        
        delBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                delete();
            }
        });    
        
        Button cancel = new Button("Cancel");
        cancel.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                WSDelDlg.this.close();
            }
        });
        
        // This call uses both listView and delBtn, so it has to come after both are created.
        setupListView();
        
        gridpane.add(label, 0, 0, 2, 1);
        gridpane.add(listView, 0, 1, 2, 1);
        gridpane.add(cancel, 0, 2);
        gridpane.add(delBtn, 1, 2);      
        
        root.getChildren().add(gridpane);
    }
    
    public final void setupListView() {
        delBtn.setDisable(true);
        
        //Retrieve saved workspaces
        String[] wsNames = FileUtils.getSavedWsNames();
        
        //Add the workspace names to the listview
        ObservableList<String> names = FXCollections.observableArrayList(wsNames);   
        
        // setOnMousePressed replaces any earlier handler, so calling setup on each show does not
        // stack handlers. The button is enabled only while something is selected.
        listView.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                delBtn.setDisable(listView.getSelectionModel().getSelectedItems().isEmpty());
            }
        });
        // MULTIPLE lets several names be selected together.
        listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);        
        listView.setItems(names);
    }

    /**
     * Each selected name maps to ROOT_DIR/<encoded>.wsp. A name whose encoding is null, or whose
     * file does not exist, is skipped, and the result of File.delete is not checked.
     */
    private void delete() {
        ObservableList<String> list = listView.getSelectionModel().getSelectedItems();
        
        //Close the dialog and then proceed to delete
        close();
        for (String item : list) {
            String encoded = Encoder.encode(item);
            if (encoded != null) {
                File file = new File(FileUtils.ROOT_DIR + "/" + encoded + ".wsp");
                if (file.exists()) {
                    System.out.println("WSDelDlg: delete(). " + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    /*
       Show the delete workspace dialog
    */
    public static void showWSDelDlg() {
        // Built on the first call; later calls reuse the same window and only refresh its list.
        if (wsDelDlg == null) {
            wsDelDlg = createWSDelDlg(true);
        }        
        wsDelDlg.sizeToScene();
        
        wsDelDlg.setupListView();
        
        wsDelDlg.show();
    }

    private static WSDelDlg createWSDelDlg(boolean modal) {
        // Closes any existing instance before building a new one.
        if (wsDelDlg != null) {
            wsDelDlg.close();
        }
        
        return new WSDelDlg(modal);
    }
}
