/*
 * Builds the window's menu bar and wires each item to the shared cube controller reached through
 * Main.cubeFunc, mostly its twist timer, music player and cube group. setup() must run before
 * anything else here, since it creates all five menus; the Cubes menu is filled from five built-in
 * image sets plus any valid subdirectory of FileUtils.ROOT_DIR. Several toggling items keep their
 * on/off state only in their own label text, so the label is compared before each call and changed
 * only when the timer reports that the mode changed. The rotate field and the fixed position of
 * Undo All let other code reset those labels.
 */
package cube;

import java.io.File;
import java.security.AccessControlException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Paint;

import symedor.Main;

import utils.AboutDlg;
import utils.Encoder;
import utils.FileUtils;
import utils.ImageUtils;
import utils.InstructionsDlg;
import utils.MediaUtils;
import utils.Utils;

public class CubeMenuBar extends MenuBar {
    private Menu gameMenu;
    private Menu optionsMenu;
        private Menu scrambleSubMenu;
    private Menu cubesMenu;
    private Menu themesMenu;
    private Menu helpMenu;
    /**
     * Kept as a field, unlike the other toggles, so shutDownCube and getRotateMenuItem can reset
     * its label when auto-rotation is switched off elsewhere.
     */
    private MenuItem rotate;

    /**
     * Rebuilds the bar from scratch; clearing first means a second call replaces the menus rather
     * than appending duplicates. Main.primaryStage must already exist, since the bar's preferred
     * width is bound to the stage width at the end.
     */
    public final void setup() {
        this.getMenus().clear();
        //GAME
        gameMenu = new Menu("Game");
            final ToggleGroup toggleGroup = new ToggleGroup();
            final int[] sizes = {2, 3, 4, 5, 6, 9, 10};
            // Inverse of sizes, indexed by cube size: revSizes[N] is the position of N in sizes,
            // e.g. N=9 gives revSizes[9]=5 and sizes[5]=9; entries of -1 are sizes that have no
            // menu item.
            final int[] revSizes = {-1, -1, 0, 1, 2, 3, 4, -1, -1, 5, 6};
            final RadioMenuItem[] gameSizes = new RadioMenuItem[sizes.length];
            for (int lp = 0; lp < sizes.length; ++lp) {
                final int num = sizes[lp];
                gameSizes[lp] = new RadioMenuItem(num + " x " + num + " x " + num);                    
                    // Only the item matching the current Utils.N starts checked.
                    gameSizes[lp].setSelected(Utils.N == num);
                    gameSizes[lp].setToggleGroup(toggleGroup);
                    gameSizes[lp].setOnAction(
                        new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent e) {
                                // A size change is refused when that size is already current or
                                // the twist timer reports a twist in progress.
                                if (Utils.N != num && !Main.cubeFunc.getTwistTimer().getState().isTwisting()) {
                                    Main.cubeFunc.setCubeNumber(num);
                                } else {
                                    // The toggle group has already moved the check mark to the
                                    // clicked item, so on refusal it is put back, e.g. clicking 4
                                    // x 4 x 4 while N=3 is twisting re-selects
                                    // gameSizes[revSizes[3]], which is gameSizes[1].
                                    gameSizes[revSizes[Utils.N]].setSelected(true);
                                }
                            }
                        }
                    );
            }
            gameMenu.getItems().addAll(gameSizes);
        //OPTIONS
        optionsMenu = new Menu("Options");
            MenuItem newCube = new MenuItem("New Cube");
            newCube.setAccelerator(KeyCombination.keyCombination("N")); 
            newCube.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    // Ignored while the twist timer reports a twist in progress.
                    if (!Main.cubeFunc.getTwistTimer().getState().isTwisting()) {
                        Main.cubeFunc.newCube();
                    }
                }  
            });
            
            scrambleSubMenu = new Menu("Scramble");
                MenuItem scrambleLow = new MenuItem("Scramble (Low)");
                scrambleLow.setAccelerator(KeyCombination.keyCombination("SHIFT+1")); 
                scrambleLow.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        // The character passed selects the level: 'l', 'm' and 'h' for low, medium
                        // and high.
                        Main.cubeFunc.getTwistTimer().scramble('l');
                    }  
                });
                MenuItem scrambleMedium = new MenuItem("Scramble (Medium)");
                scrambleMedium.setAccelerator(KeyCombination.keyCombination("SHIFT+2")); 
                scrambleMedium.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        Main.cubeFunc.getTwistTimer().scramble('m');
                    }  
                });
                MenuItem scrambleHigh = new MenuItem("Scramble (High)");
                scrambleHigh.setAccelerator(KeyCombination.keyCombination("SHIFT+3")); 
                scrambleHigh.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        Main.cubeFunc.getTwistTimer().scramble('h');
                    }  
                });
                scrambleSubMenu.getItems().addAll(scrambleLow, scrambleMedium, scrambleHigh);
            final MenuItem scrambleCts = new MenuItem("Scramble (Continuous)");
            scrambleCts.setAccelerator(KeyCombination.keyCombination("CTRL+S"));
            scrambleCts.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    // The label doubles as the on/off state: it is swapped only when
                    // toggleContinualScramble returns true, so a request the timer rejects leaves
                    // the label and the timer in agreement.
                    if (scrambleCts.getText().equals("Scramble (Continuous)")) {
                        boolean change = Main.cubeFunc.getTwistTimer().toggleContinualScramble(true);
                        if (change) {
                            scrambleCts.setText("End Scramble (Continuous)");
                        }
                    } else {
                        boolean change = Main.cubeFunc.getTwistTimer().toggleContinualScramble(false);
                        if (change) {
                            scrambleCts.setText("Scramble (Continuous)");
                        }
                    }
                }  
            });
            MenuItem undo = new MenuItem("Undo");
            undo.setAccelerator(KeyCombination.keyCombination("U"));
            undo.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    Main.cubeFunc.getTwistTimer().undo();
                }  
            });
            final MenuItem undoAll = new MenuItem("Undo All");
            undoAll.setAccelerator(KeyCombination.keyCombination("Ctrl+U"));
            undoAll.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    // Same label-as-state pattern as continuous scramble, driven by the return
                    // value of toggleUndoAll; setUndoAllTextToOriginal can also reset this label
                    // from outside.
                    if (undoAll.getText().equals("Undo All")) {
                        boolean change = Main.cubeFunc.getTwistTimer().toggleUndoAll(true);
                        if (change) {
                            undoAll.setText("End Undo All");
                        }
                    } else {
                        boolean change = Main.cubeFunc.getTwistTimer().toggleUndoAll(false);
                        if (change) {
                            undoAll.setText("Undo All");
                        }
                    }
                }  
            });
            rotate = new MenuItem("Rotate");
            rotate.setAccelerator(KeyCombination.keyCombination("R"));
            rotate.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    // Unlike the other toggles, this one swaps the label before the timer call and
                    // checks no return value.
                    if (rotate.getText().equals("Rotate")) {
                        rotate.setText("End Rotate");
                        Main.cubeFunc.getTwistTimer().autoRotateOn();
                    } else {
                        rotate.setText("Rotate");
                        Main.cubeFunc.getTwistTimer().autoRotateOff();
                    }
                }
            });
            MenuItem grind = new MenuItem("Grind");
            grind.setAccelerator(KeyCombination.keyCombination("G"));
            grind.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    Main.cubeFunc.getTwistTimer().grind();
                }  
            });
            final MenuItem grindContinual = new MenuItem("Grind (Continuous)");
            grindContinual.setAccelerator(KeyCombination.keyCombination("Ctrl+G"));
            grindContinual.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    // Same label-as-state pattern as continuous scramble, driven by
                    // toggleContinualGrind.
                    if (grindContinual.getText().equals("Grind (Continuous)")) {
                        boolean change = Main.cubeFunc.getTwistTimer().toggleContinualGrind(true);
                        if (change) {
                            grindContinual.setText("End Grind (Continuous)");
                        }
                    } else {
                        boolean change = Main.cubeFunc.getTwistTimer().toggleContinualGrind(false);
                        if (change) {
                            grindContinual.setText("Grind (Continuous)");
                        }
                    }
                }  
            });
            MenuItem settings = new MenuItem("Settings");
            settings.setAccelerator(KeyCombination.keyCombination("X"));
            settings.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    SettingsDlg.toggleSettingsDlg();
                }  
            });
            // Order matters: setUndoAllTextToOriginal reaches Undo All by index 4 in this list
            // (newCube 0, scrambleSubMenu 1, scrambleCts 2, undo 3), so inserting an item before
            // it breaks that method.
            optionsMenu.getItems().addAll(
                newCube, scrambleSubMenu, scrambleCts,
                undo, undoAll, rotate, 
                grind, grindContinual,
                new SeparatorMenuItem(), settings   
            );
        //CUBES
        cubesMenu = new Menu("Cubes");
        //THEMES
        themesMenu = new Menu("Themes");
            final ToggleGroup themesToggleGroup = new ToggleGroup();
            final RadioMenuItem[] themes = new RadioMenuItem[Utils.COLOUR_NAMES.length];
            // One radio item per entry of Utils.COLOUR_NAMES; the loop index is the colour number
            // passed to Utils.setColourNum.
            for (int lp = 0; lp < Utils.COLOUR_NAMES.length; ++lp) {
                final int num = lp;
                themes[num] = new RadioMenuItem(Utils.COLOUR_NAMES[num]);
                    themes[num].setSelected(Utils.getColourNum() == num);
                    themes[num].setToggleGroup(themesToggleGroup);
                    themes[num].setOnAction(
                        new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent e) {
                                // The new paint is applied to the cube scene, the editor scene and
                                // the editor tray's highlight, so all views change theme together.
                                Utils.setColourNum(num);
                                Paint paint = Utils.getPaint();
                                Main.cubeFunc.getScene().setFill(paint);
                                Main.editorFunc.getScene().setFill(paint);
                                Main.editorFunc.editorGroup.editorTray.paintHighlight(paint);
                            }
                        }
                    );
            }
            themesMenu.getItems().addAll(themes);
        //HELP
        helpMenu = new Menu("Help");
            MenuItem instructions = new MenuItem("Instructions");
            instructions.setAccelerator(KeyCombination.keyCombination("I"));
            instructions.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    InstructionsDlg.showInstructionsDlg();
                }  
            });
            MenuItem about = new MenuItem("About");
            about.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    AboutDlg.showAboutDlg();
                }  
            });
            helpMenu.getItems().addAll(instructions, about);
        //DEPLOY
        this.getMenus().addAll(gameMenu, optionsMenu);
        // Called between the two addAll calls because updateCubesMenu appends the Cubes menu at
        // the end, which places it third, after Options and before Themes.
        updateCubesMenu();
        this.getMenus().addAll(themesMenu, helpMenu);
        this.prefWidthProperty().bind(Main.primaryStage.widthProperty());
    }
    private void updateCubesMenu() {
        // Removing and clearing first means repeated calls never leave a second Cubes menu or
        // duplicate items.
        this.getMenus().remove(cubesMenu);
        cubesMenu.getItems().clear();
        
        //CREATE A NEW EDITOR MENUITEM
        MenuItem editor = new MenuItem("Editor");
        editor.setAccelerator(KeyCombination.keyCombination("E")); 
            editor.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent arg0) {
                    Main.loadEditorScene();
                }  
            });
        fillCubesMenu();
        
        this.getMenus().add(cubesMenu);
    }
    /**
     * Adds an Editor item, a separator and five built-in image sets, then one radio item per valid
     * subdirectory of FileUtils.ROOT_DIR; all image-set items share one toggle group, so at most
     * one is checked.
     */
    private void fillCubesMenu() {
        MenuItem editor = new MenuItem("Editor");
        editor.setAccelerator(KeyCombination.keyCombination("E"));
        editor.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                shutDownCube();
            }
        });
        cubesMenu.getItems().addAll(editor, new SeparatorMenuItem());       
        final ToggleGroup toggleGroup = new ToggleGroup();
        final String[] names = {"Original", "Animals", "Colour Cube", "Spiritual Leaders", "Letters"};
        final RadioMenuItem[] defaultCubeMenuItems = new RadioMenuItem[5];
        for (int lp = 0; lp < 5; ++lp) {
            final int num = lp;
                defaultCubeMenuItems[num] = new RadioMenuItem(names[num]);
                defaultCubeMenuItems[num].setToggleGroup(toggleGroup);
                // Built-in sets are identified by the directory names _def0 to _def4; the one
                // equal to MediaUtils.dirName starts checked.
                defaultCubeMenuItems[num].setSelected(MediaUtils.dirName.equals("_def" + num));
                defaultCubeMenuItems[num].setOnAction(
                    new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        loadCube("_def" + num);
                    }
                });
            cubesMenu.getItems().add(defaultCubeMenuItems[num]);
        }

        // An AccessControlException while reading the directory is caught and ignored, leaving the
        // menu with the Editor item, the built-in sets and any folders added before it was thrown.
        try {
            final File file = new File(FileUtils.ROOT_DIR);
            // listFiles returns null when the path is not a readable directory, in which case only
            // the built-in sets are listed.
            final File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (final File subFile : subFiles) {
                    //ONLY DIRECTORIES WHOSE CONTENTS PASS isValidDirectory
                    if (subFile.isDirectory()) {
                        final File[] pngFiles = subFile.listFiles();
                        if (FileUtils.isValidDirectory(pngFiles)) {
                            // The first five characters of the folder name are dropped; the rest
                            // is the key compared with MediaUtils.dirName and passed to loadCube,
                            // and its decoded form becomes the menu label.
                            final String cubeMenuItemName = Encoder.decode(subFile.getName().substring(5));
                            RadioMenuItem cubeMenuItem = new RadioMenuItem(cubeMenuItemName);
                            cubeMenuItem.setToggleGroup(toggleGroup);
                            cubeMenuItem.setSelected(MediaUtils.dirName.equals(subFile.getName().substring(5)));
                            cubeMenuItem.setOnAction(
                                new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent arg0) {
                                    loadCube(subFile.getName().substring(5));
                                }
                            });
                        cubesMenu.getItems().add(cubeMenuItem);
                        }
                    }
                }
            }
        } catch (AccessControlException ace) {
        }
    }
    /**
     * Switches the cube to another image set: the music of the current set is stopped before
     * MediaUtils is pointed at the new directory, then the face images are rebuilt and applied,
     * and deadRotate is called on the cube group last.
     */
    private void loadCube(final String dirName) {
        Main.cubeFunc.getMusicPlayer().stopAllCubeMusic();
        MediaUtils.setDirAndCubeMusicPathsAndStates(dirName);
        ImageUtils.setCubeSubFaceImgs();
        Main.cubeFunc.setImagesOnFaces();
        Main.cubeFunc.getCubeGroup().deadRotate();
    }
    public void setUndoAllTextToOriginal() {
        // Index 4 is the Undo All item given the order used in setup, so this must only be called
        // after setup has built optionsMenu.
        optionsMenu.getItems().get(4).setText("Undo All");
    }
    private void shutDownCube() {
        // Does nothing while a twist is in progress. Auto-rotation is turned off together with
        // resetting the Rotate label so the two stay in step, and music is stopped before the
        // editor scene loads.
        if (!Main.cubeFunc.getTwistTimer().getState().isTwisting()) {
            if (Main.cubeFunc.getTwistTimer().getState().isAutoRotating()) {
                rotate.setText("Rotate");
                Main.cubeFunc.getTwistTimer().autoRotateOff();
            }
            Main.cubeFunc.getMusicPlayer().stopAllCubeMusic();
            Main.loadEditorScene();
        }
    }
    public MenuItem getRotateMenuItem() {
        return rotate;
    }
}
