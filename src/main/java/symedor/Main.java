package symedor;

import cube.CubeFunc;

import editor.EditorFunc;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.ParallelCamera;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import utils.FileHouseKeeping;
import utils.ImageUtils;
import utils.MediaUtils;

public class Main extends Application {
    
    public static double   fov = 60.0;
    /**
     * d = 300 / tan(fov/2). For fov 60 that is 300 / tan 30° ≈ 519.6. It must be recomputed
     * whenever fov changes, as changePerspective does.
     */
    public static double   d   = 1.0/Math.tan(0.5*Math.toRadians(fov))*300.0;
    public static Scene    cubeScene;
    public static CubeFunc cubeFunc;
    public static EditorFunc editorFunc;
    public static PerspectiveCamera perspCamera;
    public static ParallelCamera paraCamera;
    public static Stage    primaryStage;
    
    public Main() {
        // intentionally left blank
    }
    
    private void init(Stage ps) {
        System.out.println("--------------------------------------------\n\n");
        // primaryStage is set first because WSSaveDlg and other windows use it as their owner.
        primaryStage = ps;
        // perspective camera to view cube scene
        perspCamera = new PerspectiveCamera();
        perspCamera.setFieldOfView(fov); 
        // parallel camera used to view the editor scene
        paraCamera = new ParallelCamera();
        primaryStage.setTitle("MyCubes \u2122");
        primaryStage.setResizable(false);
        // Closing the main window ends the whole JVM, including any open dialogs.
        primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() { 
            @Override
            public void handle(WindowEvent t) {
                // exit system
                System.exit(0);
            }
        });
        
        // load the internal images
        ImageUtils.loadInternalImages();
        
        // Images are loaded before the funcs are built. Both funcs must exist before
        // loadCubeScene, which touches the editor scene too.
        cubeFunc = CubeFunc.getCubeFunc();
        editorFunc = EditorFunc.getEditorFunc();
        
        loadCubeScene();
    }
    
    @Override
    public void start(Stage primaryStage) throws Exception {
        FileHouseKeeping.analyseUserCubes();
        init(primaryStage);
        primaryStage.show();
    }
    
    public static void main(String[] args) {
        launch(args);
    }
        
    public static void loadCubeScene() {
        System.out.println("Main: loadCubeScene(). dirName: " + MediaUtils.dirName);
        // remove the editor scene's camera
        editorFunc.getScene().setCamera(null);
        // use the cubeFunc perspective camera
        cubeFunc.getScene().setCamera(perspCamera);
        // set the scene
        primaryStage.setScene(cubeFunc.getScene());
        // adjust the menubar
        cubeFunc.getCubeMenuBar().setup(); 
        // set the cube to be in dead rotate mode here
        cubeFunc.getCubeGroup().deadRotate();
    }
    
    public static void loadEditorScene() {
        System.out.println("Main: loadEditorScene()");
        // remove the cube scene's camera
        cubeFunc.getScene().setCamera(null);
        // use the editorFunc parallel camera
        editorFunc.getScene().setCamera(paraCamera);
        // set the scene
        primaryStage.setScene(editorFunc.getScene());
        // adjust the menubar
        editorFunc.editorMenuBar.setup(); 
    }
    
    public static void changePerspective(double fov) {
        Main.fov = fov;
        d   = 1.0/Math.tan(0.5*Math.toRadians(fov))*300.0;
        perspCamera.setFieldOfView(fov);
    }
}
