/*
 * Shows a modal information dialog that lists file paths that cannot be used, with a fixed message
 * giving the reasons. A single static instance is built on the first showWSOpenErrDlg call and
 * then reused. Each call replaces the list contents with the paths passed in, so only the latest
 * set is shown.
 */
package editor;

import java.util.LinkedList;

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
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symedor.Main;

public class WSOpenErrDlg extends Stage {

    /**
     * The shared instance, which stays null until the first show.
     */
    private static WSOpenErrDlg wsOpenErrDlg;
    
    private ListView<String> listView;
        
    public WSOpenErrDlg(boolean modality) 
    {
        this.initOwner(Main.primaryStage);
        this.setTitle("Information");
        Modality m = (modality) ? Modality.APPLICATION_MODAL : Modality.NONE;
        this.initModality(m);
        this.setOpacity(0.9);
        
        Group root = new Group();
        Scene scene = new Scene(root);
        this.setResizable(false);
        this.setScene(scene);

        GridPane gridpane = new GridPane();
        gridpane.getColumnConstraints().add(new ColumnConstraints(65));
        gridpane.getColumnConstraints().add(new ColumnConstraints(135));
        // The 60 px first row leaves room for the three-line message.
        gridpane.getRowConstraints().add(new RowConstraints(60));
        gridpane.getRowConstraints().add(new RowConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
                
        Button ok = new Button("OK");
        ok.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                WSOpenErrDlg.this.close();
            }
        });
                
        Label firstLbl = new Label("Cannot use the listed files because:\n" +
                                   "(1) They have been resized, or\n" +
                                   "(2) They have been moved/deleted");
        listView = new ListView<>();
        listView.setEditable(false);
                
        gridpane.add(firstLbl, 0, 0, 2, 1);
        gridpane.add(listView, 0, 1, 2, 1);
        // The OK button takes column 0 only, leaving the second column of that row empty.
        gridpane.add(ok, 0, 2);
        
        root.getChildren().add(gridpane);
    }
    
    /**
     * observableArrayList copies the given elements into a new list, so later changes to
     * badAbsPaths do not show up until the next call.
     */
    public final void setupListView(LinkedList<String> badAbsPaths) {
        //Add the unusable file paths to the listview
        ObservableList<String> names = FXCollections.observableArrayList(badAbsPaths);
        listView.setItems(names);
    }    
    
    /*
        Show the dialog listing the files that cannot be used
    */
    public static void showWSOpenErrDlg(LinkedList<String> badAbsPaths) {
        // Built on the first call; later calls reuse the same window and swap in the new paths.
        if (wsOpenErrDlg == null) {
            wsOpenErrDlg = createWSOpenErrDlg(true);
        }        
        wsOpenErrDlg.sizeToScene();
        
        wsOpenErrDlg.setupListView(badAbsPaths);
        
        wsOpenErrDlg.show();
    }

    private static WSOpenErrDlg createWSOpenErrDlg(boolean modal) {
        // Closes any existing instance before building a new one.
        if (wsOpenErrDlg != null) {
            wsOpenErrDlg.close();
        }
        
        return new WSOpenErrDlg(modal);
    }

}
