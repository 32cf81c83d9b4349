/*
 * Checks the start sequence and the main menu's five entries: moving over them, help pages, about
 * and exit. atMainMenu skips the logos by resetting the game and setting the menu state to 1,
 * which the other test classes reuse through WorldTest.newGame.
 */
package mivozo;

import static mivozo.Phone.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartAndMenuTest {

    @Test
    public void startShowsTwoLogosThenTheBlinkingTitleAndAnyKeyOpensTheMenu() {
        Phone phone = new Phone();
        long t0 = System.currentTimeMillis();
        // The first frame is in logo state -2, and the title appears only after at least 4000 ms
        // of real time.
        phone.frame();
        assertEquals(-2, phone.mainMenu().state);
        List<String> title = phone.frame();
        assertTrue(System.currentTimeMillis() - t0 >= 4000);
        assertTrue(title.contains("按任意键进入！"));
        // The prompt text is missing on the following frame, so it blinks.
        assertFalse(phone.frame().contains("按任意键进入！"));
        assertTrue(phone.press(LEFT_SOFT).contains("新的历程"));
    }

    static Phone atMainMenu() {
        Phone phone = new Phone();
        phone.canvas.resetGame();
        // State 1 is the menu itself, reached without the logos and the title.
        phone.mainMenu().state = 1;
        phone.frame();
        return phone;
    }

    @Test
    public void upAndDownMoveOverTheFiveEntriesWithoutWrapping() {
        Phone phone = atMainMenu();
        // Six DOWN presses stop at entry 5, and five UP presses from entry 4 stop at entry 1.
        for (int i = 0; i < 6; i++) {
            phone.press(DOWN);
        }
        assertEquals(5, phone.mainMenu().selected);
        phone.press(UP);
        assertEquals(4, phone.mainMenu().selected);
        for (int i = 0; i < 5; i++) {
            phone.press(UP);
        }
        assertEquals(1, phone.mainMenu().selected);
    }

    @Test
    public void helpHasThreePagesAndTheRightSoftKeyLeavesTheLast() {
        Phone phone = atMainMenu();
        phone.press(DOWN);
        phone.press(DOWN);
        assertTrue(phone.press(FIRE).contains("帮    助"));
        // On the first help page the right soft key keeps the help open; only on the last page
        // does it go back.
        assertTrue(phone.press(RIGHT_SOFT).contains("帮    助"));
        assertTrue(phone.press(DOWN).contains("达美只能在城镇里购买 9件物品"));
        assertTrue(phone.press(UP).contains("帮    助"));
        phone.press(DOWN);
        // Two DOWN presses from the first page reach the third and last page.
        assertTrue(phone.press(DOWN).contains("help@publisher.example"));
        assertTrue(phone.press(RIGHT_SOFT).contains("游戏帮助"));
        assertEquals(1, phone.mainMenu().state);
    }

    @Test
    public void aboutShowsTheCreditsAndTheRightSoftKeyGoesBack() {
        Phone phone = atMainMenu();
        for (int i = 0; i < 3; i++) {
            phone.press(DOWN);
        }
        assertTrue(phone.press(FIRE).contains("版本号：100_1.0"));
        assertTrue(phone.press(RIGHT_SOFT).contains("关于游戏"));
    }

    @Test
    public void exitShowsTheGoodbyePageAndFireEndsTheMidlet() {
        Phone phone = atMainMenu();
        for (int i = 0; i < 4; i++) {
            phone.press(DOWN);
        }
        assertTrue(phone.press(FIRE).contains("获得更多的娱乐!"));
        phone.press(FIRE);
        // FIRE on the goodbye page ends the MIDlet, so the emulator no longer has a context for
        // it.
        assertNull(MIDletBridge.getMIDletContext(HolySword.getInstance()));
    }
}
