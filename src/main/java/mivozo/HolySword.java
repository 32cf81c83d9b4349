/*
 * MIDlet entry point. The constructor stores itself in a static instance, and startApp shows a
 * single MainCanvas created on first use. saveGame and loadGame keep the serialized hero from
 * GameData.getHero(1) as record 1 of the "data" record store.
 */
package mivozo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HolySword extends MIDlet {

    private MainCanvas canvas;
    private static HolySword instance;
    public boolean saveLoaded;
    public boolean started = false;

    public HolySword() {
        instance = this;
    }

    public static HolySword getInstance() {
        return instance;
    }

    public void startApp() {
        showMainCanvas();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void showMainCanvas() {
        // The canvas is built once and reused when startApp runs again after a pause.
        if (canvas == null) {
            canvas = new MainCanvas();
        }
        setDisplay();
    }

    public void setDisplay() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void quit() {
        canvas.gameThread = null;
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Slot 0 maps to record id 1, since RMS ids start at 1. An empty store gets the record added;
     * otherwise record 1 is overwritten. Any RecordStoreException returns false.
     */
    public static boolean saveGame() {
        boolean saved;
        final byte[] data = GameData.getHero(1).serialize();
        int slot = 0;
        try {
            final RecordStore rs = RecordStore.openRecordStore("data", true);
            if (rs.getNumRecords() == slot) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(slot + 1, data, 0, data.length);
            }
            rs.closeRecordStore();
            saved = true;
        } catch (RecordStoreException ex) {
            saved = false;
        }
        return saved;
    }

    /**
     * Opening with create set to false throws when the store is missing, and like any other
     * failure that returns false.
     */
    public static boolean loadGame() {
        try {
            final RecordStore rs = RecordStore.openRecordStore("data", false);
            if (rs == null) {
                return false;
            } else {
                final int slot = 0;
                GameData.getHero(1).deserialize(rs.getRecord(slot + 1));
                rs.closeRecordStore();
                return true;
            }
        } catch (final Exception ex) {
            return false;
        }
    }
}
