/*
 * Builds the editor's menu bar and wires each item to a dialog or an application-wide action.
 * setup clears and re-creates all five menus, so it can be called again to rebuild them, and binds
 * the bar's preferred width to the primary stage width. Actions reach shared state through Main:
 * the editor's tray and music player, and both scenes when the theme changes.
 */
package editor;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Paint;

import symedor.Main;

import utils.AboutDlg;
import utils.InstructionsDlg;
import utils.Utils;

public class EditorMenuBar extends MenuBar {
    private Menu fileMenu,wsMenu,cubeMenu,themesMenu,helpMenu;

    public EditorMenuBar() {
        setup();
    }
    
    
    /**
     * Clearing first means a repeat call replaces the menus rather than appending a second copy;
     * each call also creates new items and a new toggle group.
     */
    public final void setup() {
        getMenus().clear();
        
      //File MENU
        fileMenu = new Menu("File");
        MenuItem game = new MenuItem("Return to game");
        game.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                shutDownEditor();
            }
       });
        fileMenu.getItems().addAll(game);
        
        
      //Workspaces SUBMENU
        wsMenu = new Menu("Workspaces");
        MenuItem openWS = new MenuItem("Open Workspace");
        openWS.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                WSOpenDlg.showWSOpenDlg();
            }
       });
        MenuItem saveWS = new MenuItem("Save Workspace");
        saveWS.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                WSSaveDlg.showWSSaveDlg();
            }
        });
        MenuItem delWS = new MenuItem("Delete Workspaces");
        delWS.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                WSDelDlg.showWSDelDlg();
            }
        });
        wsMenu.getItems().addAll(openWS,saveWS,delWS);
        
        
      //Cubes SUBMENU
        cubeMenu = new Menu("Cubes");
        MenuItem saveCube = new MenuItem("Save Cube");
        saveCube.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                // The save dialog opens only when the tray reports that every face is used;
                // otherwise a message dialog is shown instead.
                if(Main.editorFunc.editorGroup.editorTray.isEachFaceUsed())
                    CubeSaveDlg.showCubeSaveDlg();
                else
                    CubeSaveMessDlg.showCubeSaveMessDlg();
            }
        });
        MenuItem delCube = new MenuItem("Delete Cubes");
        delCube.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                CubeDelDlg.showCubeDelDlg();
            }
        });
        cubeMenu.getItems().addAll(saveCube,delCube);
        
        
      //THEMES SUBMENU
        themesMenu = new Menu("Themes");
        // One toggle group for all theme items keeps at most one selected; the item whose index
        // equals the stored colour number starts selected.
        ToggleGroup toggleGroup = new ToggleGroup();
        final RadioMenuItem[] themes = new RadioMenuItem[Utils.COLOUR_NAMES.length];
        for(int lp = 0; lp < Utils.COLOUR_NAMES.length; lp++) {
            // Copied into a final per-iteration local so each anonymous handler captures its own
            // index rather than the loop variable.
            final int num = lp;
            themes[num] = new RadioMenuItem(Utils.COLOUR_NAMES[num]);
            themes[num].setSelected(Utils.getColourNum() == num);
            themes[num].setToggleGroup(toggleGroup);
            themes[num].setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    // The stored colour number is updated first so getPaint returns the new theme,
                    // which is then applied to both scenes' fill and to the tray highlight.
                    Utils.setColourNum(num);
                    final Paint paint = Utils.getPaint();
                    Main.cubeFunc.getScene().setFill(paint);
                    Main.editorFunc.getScene().setFill(paint);
                    Main.editorFunc.editorGroup.editorTray.paintHighlight(paint);
                }
            });
        }
        themesMenu.getItems().addAll(themes);
        
        
      //Help MENU
        helpMenu = new Menu("Help");
        MenuItem instructions = new MenuItem("Instructions");
        // The accelerator is the single key I, with no modifier.
        instructions.setAccelerator(KeyCombination.keyCombination("I"));
        instructions.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                InstructionsDlg.showInstructionsDlg();
            }
        });
        MenuItem about = new MenuItem("About");
        about.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent arg0) {
                AboutDlg.showAboutDlg();
            }
        });
        helpMenu.getItems().addAll(instructions,about);
        
        getMenus().addAll(fileMenu,wsMenu,cubeMenu,themesMenu,helpMenu);
        // bind replaces any earlier binding on the property, so repeated setup calls leave a
        // single width binding.
        prefWidthProperty().bind(Main.primaryStage.widthProperty());
        
    }
    
    
    /**
     * Music is stopped before switching to the cube scene so no editor track keeps playing after
     * the editor is left.
     */
    private void shutDownEditor() {
        Main.editorFunc.musicPlayer.stopAllEditorMusic();
        Main.loadCubeScene();
    }
    
    
}
