/*
 * Lets the user pick a saved workspace and load it into the editor. As with the other workspace
 * dialogs, a single static instance is built on first show and its list is refilled from disk each
 * time it is shown. Open uses the list's focused item, not its selection. Pressing Open sets a
 * wait message; on release, the load is queued with Platform.runLater. It reads a Workspace by
 * Java deserialization and passes it to Main.editorFunc.loadWorkspace.
 */
package editor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symedor.Main;

import utils.Encoder;
import utils.FileUtils;

public class WSOpenDlg extends Stage {

    /**
     * The shared instance, which stays null until the first show.
     */
    private static WSOpenDlg wsOpenDlg;
    
    private ListView<String> listView;
    private Button openBtn;
    private Label loadingLbl;
        
    private GridPane gridpane;
    
    public WSOpenDlg(boolean modality) 
    {
        this.initOwner(Main.primaryStage);
        this.setTitle("Open Workspace");
        Modality m = (modality) ? Modality.APPLICATION_MODAL : Modality.NONE;
        this.initModality(m);
        this.setOpacity(0.9);
        
        Group root = new Group();
        Scene scene = new Scene(root);
        this.setResizable(false);
        this.setScene(scene);

        gridpane = new GridPane();
        gridpane.getColumnConstraints().add(new ColumnConstraints(65));
        gridpane.getColumnConstraints().add(new ColumnConstraints(135));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
                
        Label firstLbl = new Label("Select workspace to open");
        listView = new ListView<>();
        listView.setEditable(false);
        // setupListView later replaces this handler with one that does the same thing.
        listView.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                openBtn.setDisable(listView.getFocusModel().getFocusedItem() == null);
            }
        });
        
        loadingLbl = new Label();
        
        Button cancel = new Button("Cancel");
        cancel.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                WSOpenDlg.this.close();
            }
        });

        openBtn = new Button("Open");        
        
        // Pressing only sets the wait text; the actual load starts on release.
        openBtn.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                loadingLbl.setText("Please wait....");
            }
        });
                
        openBtn.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Reads the focused item, which Open's enabling also checks.
                final String wsItem = listView.getFocusModel().getFocusedItem();
                // Queues the load behind the current event, so the wait text set on press can be
                // drawn before the load runs.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        open(wsItem);
                    }
                });
            }
        });
        
        setupListView();
        
        gridpane.add(firstLbl, 0, 0, 2, 1);
        gridpane.add(listView, 0, 1, 2, 1);
        gridpane.add(cancel, 0, 2);
        gridpane.add(openBtn, 1, 2);
        // Row 3 has no RowConstraints, so it is sized by the label's content.
        gridpane.add(loadingLbl, 0, 3, 2, 1);
        
        root.getChildren().add(gridpane);
    }
    
    /*
        Retrieve saved workspace names and put in listview
    */
    public final void setupListView() {
        //Clear existing status of loading
        loadingLbl.setText("");
        // Open stays disabled until a mouse press leaves a focused item in the list.
        openBtn.setDisable(true);
        String[] wsNames = FileUtils.getSavedWsNames();
        
        //Add the workspace names to the listview
        ObservableList<String> names = FXCollections.observableArrayList(wsNames);
        
        listView.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                openBtn.setDisable(listView.getFocusModel().getFocusedItem() == null);
            }
        });
        listView.setItems(names);
        // Focus ends on the grid pane, because the later request wins.
        listView.requestFocus();
        gridpane.requestFocus();
    }
        
    /*
        Open the selected workspace in the list view
    */
    private void open(String name) {
        // The encoded name becomes the file name; a null encoding means nothing is loaded.
        String convertedName = Encoder.encode(name);
        if (convertedName != null) {
            Workspace workspace = null;
            // Try-with-resources closes both streams whether or not the read succeeds.
            try (FileInputStream fis = new FileInputStream(FileUtils.ROOT_DIR + "/" + convertedName + ".wsp");
                ObjectInputStream ois = new ObjectInputStream(fis)) {
                workspace = (Workspace)ois.readObject();
            } catch (IOException | ClassNotFoundException ex) {
                // On a read or class error, the error is logged and workspace stays null, which is
                // still passed to loadWorkspace below.
                Logger.getLogger(WSOpenDlg.class.getName()).log(Level.SEVERE, null, ex);
            }

            //Load the selected workspace
            Main.editorFunc.loadWorkspace(workspace);
        }
    }
    
    /*
        Show the workspace selection dialog
    */
    public static void showWSOpenDlg() {
        // Built on the first call; later calls reuse the window, clear the wait text and reload
        // the names.
        if (wsOpenDlg == null) {
            wsOpenDlg = createWSOpenDlg(true);
        }        
        wsOpenDlg.sizeToScene();
        
        wsOpenDlg.setupListView();
        
        wsOpenDlg.show();
    }

    private static WSOpenDlg createWSOpenDlg(boolean modal) {
        if (wsOpenDlg != null) {
            wsOpenDlg.close();
        }
        
        return new WSOpenDlg(modal);
    }
    
    /**
     * open() does not close the dialog itself; this closes the shared instance if one has been
     * built.
     */
    public static void closeWSOpenDlg() {
        if (wsOpenDlg != null) {
            wsOpenDlg.close();
        }
    }

}
