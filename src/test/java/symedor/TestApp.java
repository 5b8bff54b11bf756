/*
 * Boots the JavaFX toolkit and Main once, then lets tests run code on the JavaFX thread and wait
 * for its result, poll a condition there, fire synthetic mouse events, and look up menu items and
 * showing windows by their text. start must come before fx, run and waitFor, because those hand
 * work to Platform.runLater, which fails before the toolkit is started. The started flag is read
 * and set only under the class lock, so later start calls from other test classes return at once.
 */
package symedor;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the JavaFX toolkit and symedor.Main once for the whole test run (Main keeps its parts in
 * static fields), and drives them on the JavaFX thread the way a user does.
 */
public final class TestApp {

    /**
     * Like Runnable but allowed to throw checked exceptions, which run passes through fx unchanged
     * to the calling test.
     */
    public interface FxAction {
        void run() throws Exception;
    }

    /**
     * Set only after Main has started.
     */
    private static boolean started;

    private TestApp() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Runs before Main starts, so Main sees the data root as deleteFolder leaves it rather
        // than files from an earlier run.
        utils.FileUtils.deleteFolder(new java.io.File(utils.FileUtils.ROOT_DIR), true);
        CountDownLatch latch = new CountDownLatch(1);
        // Platform.startup runs the runnable on the JavaFX thread once the toolkit is up; the
        // latch holds this thread until then.
        Platform.startup(latch::countDown);
        latch.await();
        // Without this, a test closing the last showing window would end the toolkit, and every
        // later fx call would wait out its 60 s timeout.
        Platform.setImplicitExit(false);
        run(() -> new Main().start(new Stage()));
        started = true;
    }

    /**
     * Must not be called from the JavaFX thread itself: the queued task would sit behind the
     * blocked caller, and get would end in a TimeoutException.
     */
    public static <T> T fx(Callable<T> callable) throws Exception {
        CompletableFuture<T> future = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Exceptions reach the test unwrapped; Errors come back wrapped in an AssertionError.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw new AssertionError(e.getCause());
        }
    }

    public static void run(FxAction action) throws Exception {
        fx(() -> {
            action.run();
            return null;
        });
    }

    /** Polls the condition on the JavaFX thread until it holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The condition is checked before the deadline, so a condition already true returns at
        // once, and otherwise it is rechecked every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!fx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Sends a mouse event to the scene at scene point (x, y), as the window would. */
    public static void mouse(Scene scene, EventType<MouseEvent> type, MouseButton button, double x, double y) {
        // A button counts as held only for press and drag, so MOUSE_PRESSED with PRIMARY sets
        // primaryButtonDown, while MOUSE_RELEASED sets none.
        boolean down = type == MouseEvent.MOUSE_PRESSED || type == MouseEvent.MOUSE_DRAGGED;
        // Scene and screen coordinates are both (x, y), the click count is 1, and the pick result
        // is left null.
        Event.fireEvent(scene, new MouseEvent(type, x, y, x, y, button, 1, false, false, false, false,
                down && button == MouseButton.PRIMARY, false, down && button == MouseButton.SECONDARY,
                false, false, true, null));
    }

    /**
     * Returns the first match, searching menus in bar order and each depth first; a missing text
     * fails the test instead of returning null.
     */
    public static MenuItem item(MenuBar bar, String text) {
        for (Menu menu : bar.getMenus()) {
            MenuItem found = find(menu, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static MenuItem find(Menu menu, String text) {
        for (MenuItem item : menu.getItems()) {
            if (text.equals(item.getText())) {
                return item;
            }
            // A submenu's own text is checked before its items are searched.
            if (item instanceof Menu) {
                MenuItem found = find((Menu) item, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing window with this title, or null. */
    public static Stage window(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof Stage && title.equals(((Stage) window).getTitle()) && window.isShowing()) {
                return (Stage) window;
            }
        }
        return null;
    }
}
