/*
 * Gives each test its own MainCanvas to step by hand while the MIDlet runs only once per JVM
 * inside the headless host. frame follows the game loop's order of handleInput, updateScene and
 * paint, and collects only the strings drawn during that paint. The list it returns is the same
 * texts object each time and is cleared on the next frame, so callers must read it before driving
 * again. get and set reach private fields for assertions and for planting test state.
 */
package mivozo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts HolySword once in MicroEmulator's headless host, then drives a MainCanvas of
 * its own frame by frame (its timing thread left out), painting into a Graphics that keeps the
 * strings drawn.
 */
class Phone extends Graphics {
    /**
     * These negative codes go straight to keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Static, so the emulator is started only once and later Phones skip start.
     */
    static MainCanvas midletCanvas;
    final MainCanvas canvas;
    final List<String> texts = new ArrayList<String>();

    Phone() {
        start();
        canvas = new MainCanvas() {
            // Left empty so that this canvas has no loop of its own, and it advances only when
            // frame is called.
            public void startThread() {
            }
        };
    }

    static synchronized void start() {
        if (midletCanvas != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        // The system class loader makes the MIDlet share its classes, and so its statics such as
        // GameData and HolySword, with the tests.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "mivozo.HolySword"});
        try {
            // Polls every 50 ms until the MIDlet exists and has set its canvas on the display.
            while (HolySword.getInstance() == null || Display.getDisplay(HolySword.getInstance()).getCurrent() == null) {
                Thread.sleep(50);
            }
            midletCanvas = (MainCanvas) Display.getDisplay(HolySword.getInstance()).getCurrent();
            Thread thread = midletCanvas.gameThread;
            // Nulling gameThread and then joining waits for the MIDlet's own loop to end, so that
            // only the tests' frames change the shared game state.
            midletCanvas.gameThread = null;
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** One pass of the game loop, as MainCanvas.run makes it; returns the strings painted. */
    List<String> frame() {
        canvas.handleInput();
        canvas.updateScene();
        texts.clear();
        canvas.paint(this);
        return texts;
    }

    /** A short press: the key is down for one frame. */
    List<String> press(int key) {
        // Press and release both come before the frame, so handleInput sees the key for exactly
        // that one frame.
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        return frame();
    }

    /** The key is held down for the given number of frames. */
    List<String> hold(int key, int frames) {
        canvas.keyPressed(key);
        // The loop runs frames - 1 frames with the key down and the final frame comes after
        // release: hold(RIGHT, 40) runs 40 frames.
        for (int i = 1; i < frames; i++) {
            frame();
        }
        canvas.keyReleased(key);
        return frame();
    }

    int scene() {
        // Tests use 100 for the main menu, 300 for the map, 400 for the shop and 500 for battle.
        return (Integer) get(canvas, "sceneId");
    }

    MainMenu mainMenu() {
        return (MainMenu) get(canvas, "worldScreen");
    }

    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object o, String name) {
        // The search climbs the class chain because objects such as the canvas here or
        // BattleTest's Random are anonymous subclasses whose fields are declared higher up.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    public void drawString(String s, int x, int y, int anchor) {
        // Only text is recorded; every other drawing call is ignored.
        texts.add(s);
    }

    public void setColor(int rgb) {
    }

    public void setColor(int r, int g, int b) {
    }

    public void fillRect(int x, int y, int w, int h) {
    }

    public void drawRect(int x, int y, int w, int h) {
    }

    public void drawImage(Image img, int x, int y, int anchor) {
    }

    public void setClip(int x, int y, int w, int h) {
    }

    public void setFont(Font font) {
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    }
}
