/*
 * Shows a small modal notice asking the user to attach images to each face, which closes when Ok
 * is pressed. showCubeSaveMessDlg builds the dialog once and reuses it, resizing it before each
 * showing.
 */
package editor;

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

/**
 * This is a simple messages dialog
 *
 */
public class CubeSaveMessDlg extends Stage {
    /**
     * Single reused instance; null until the first showCubeSaveMessDlg call.
     */
    private static CubeSaveMessDlg cubeSaveMessDlg;

    
    /**
     * Owned by the main stage. A single 200-pixel column holds the message row above the Ok row.
     */
    public CubeSaveMessDlg(boolean modality) {
        initOwner(Main.primaryStage);
        setTitle("Information");
        Modality m=modality?Modality.APPLICATION_MODAL:Modality.NONE;
        initModality(m);
        setOpacity(0.9);
        Group root = new Group();
        Scene scene = new Scene(root);        
        setResizable(false);
        setScene(scene);
        GridPane gridpane = new GridPane();
        gridpane.getColumnConstraints().add(new ColumnConstraints(200));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.getRowConstraints().add(new RowConstraints(20));
        gridpane.setPadding(new Insets(5));
        gridpane.setHgap(5);
        gridpane.setVgap(5);
        Label mainLabel=new Label("Please attach images to each face");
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
    
    /**
     * Unlike the save and delete dialogs, this one has no content to refresh, so it only resizes
     * and shows.
     */
    public static void showCubeSaveMessDlg() {
        if (cubeSaveMessDlg==null) {
            cubeSaveMessDlg=createCubeSaveMessDlg(true);
        }
        cubeSaveMessDlg.sizeToScene();
        cubeSaveMessDlg.show();
    }
    
    /**
     * Closes any existing instance before creating a new one with the given modality.
     */
    private static CubeSaveMessDlg createCubeSaveMessDlg(boolean modal) {
        if (cubeSaveMessDlg!=null) cubeSaveMessDlg.close();
        return new CubeSaveMessDlg(modal);
    }
}
