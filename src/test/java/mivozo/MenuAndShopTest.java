/*
 * Drives the map's game menu, item use and equipping, saving and loading, quitting and shop doors
 * through Phone key presses. open presses FIRE on the map, expects the menu to show its status
 * entry, moves right to the wanted entry and fires. Tests read hero 1 through hero(), which
 * BattleTest also imports, and rely on the record store "data" that saves are written to. Each
 * test builds its bag or money directly on the hero before pressing keys.
 */
package mivozo;

import static mivozo.Phone.*;
import static mivozo.WorldTest.*;
import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuAndShopTest {

    /**
     * Every test here and in BattleTest works on hero 1.
     */
    static Hero hero() {
        return GameData.getHero(1);
    }

    /** Opens the game menu on the map and picks its entry 1 (状态), 2 (物品) or 3 (系统). */
    static List<String> open(Phone phone, int entry) {
        assertTrue(phone.press(FIRE).contains("状态"));
        for (int i = 1; i < entry; i++) {
            phone.press(RIGHT);
        }
        return phone.press(FIRE);
    }

    @Test
    public void fireOnTheMapOpensTheMenuWithATwoPageStatusAndTheRightSoftKeyGoesBack() {
        Phone phone = newGame();
        List<String> status = open(phone, 1);
        assertTrue(status.contains("名   字:"));
        assertTrue(status.contains("达美"));
        assertTrue(phone.press(DOWN).contains("金   钱:"));
        assertTrue(phone.press(UP).contains("名   字:"));
        assertTrue(phone.press(RIGHT_SOFT).contains("系统"));
        assertTrue(phone.press(RIGHT_SOFT).isEmpty());
        assertEquals(300, phone.scene());
    }

    @Test
    public void itemsHealUpToTheMaximumEquipAWeaponSwappingTheOldOneAndDrop() {
        Phone phone = newGame();
        // Slot 0 holds a healing item, slots 1 and 2 hold weapons 10 and 11, slot 3 holds item 2
        // and slot 8 holds item 5.
        hero().inventory = new byte[] {4, 10, 11, 2, 0, 0, 0, 0, 5};
        hero().hp = 50;
        assertTrue(open(phone, 2).contains("特效药"));
        phone.press(FIRE);
        phone.press(FIRE);
        // Healing from 50 stops at the maximum of 100, and the used item leaves slot 0 empty.
        assertEquals(100, hero().hp);
        assertEquals(0, hero().inventory[0]);
        phone.press(DOWN);
        phone.press(FIRE);
        phone.press(FIRE);
        assertEquals(10, hero().equipSlots[0]);
        assertEquals(56 + 10, hero().computePower());
        // Equipping weapon 11 swaps weapon 10 out into the slot emptied in slot 0, and the power
        // rises from 56 + 10 to 56 + 25.
        phone.press(DOWN);
        phone.press(FIRE);
        phone.press(FIRE);
        assertEquals(11, hero().equipSlots[0]);
        assertEquals(10, hero().inventory[0]);
        assertEquals(56 + 25, hero().computePower());
        phone.press(DOWN);
        phone.press(FIRE);
        // RIGHT picks drop instead of use; dropping empties slot 3 and leaves hp untouched.
        phone.press(RIGHT);
        phone.press(FIRE);
        assertEquals(0, hero().inventory[3]);
        assertEquals(100, hero().hp);
        phone.press(FIRE);
        assertTrue(phone.frame().contains("木剑"));
        // Eight DOWN presses reach slot 8, where no use action is shown; eight more leave the
        // cursor there, so the list does not wrap.
        for (int i = 0; i < 8; i++) {
            phone.press(DOWN);
        }
        assertTrue(phone.frame().contains("仙丹"));
        assertFalse(phone.frame().contains("使用"));
        for (int i = 0; i < 8; i++) {
            phone.press(DOWN);
        }
        assertTrue(phone.frame().contains("仙丹"));
        assertTrue(phone.press(RIGHT_SOFT).contains("状态"));
        phone.press(FIRE);
        // The second status page shows the equipped weapon 11 by name.
        assertTrue(phone.press(DOWN).contains("铁剑"));
    }

    @Test
    public void aWeaponTakenOffInAFullBagTakesTheSlotOfTheNewOne() {
        Phone phone = newGame();
        hero().inventory = new byte[] {11, 1, 1, 1, 1, 1, 1, 1, 1};
        // Weapon 10 and an attackBonus of 10 match what equipping it through the menu gave in the
        // previous test.
        hero().equipSlots[0] = 10;
        hero().attackBonus = 10;
        open(phone, 2);
        phone.press(FIRE);
        phone.press(FIRE);
        // With no free slot, weapon 10 goes into slot 0, the slot weapon 11 came from.
        assertEquals(11, hero().equipSlots[0]);
        assertEquals(10, hero().inventory[0]);
        assertEquals(56 + 25, hero().computePower());
    }

    @Test
    public void aSaveIsWrittenAndTheOldMemoryRestoresHeroMapAndPosition() {
        Phone phone = newGame();
        toMapTwo(phone);
        // One step down from the entry moves the hero to y 24, which the load must restore.
        phone.press(DOWN);
        hero().money = 777;
        open(phone, 3);
        assertTrue(phone.press(FIRE).contains("存盘成功！"));
        phone.press(RIGHT_SOFT);
        phone.press(RIGHT);
        phone.press(RIGHT);
        phone.press(FIRE);
        phone.press(DOWN);
        phone.press(FIRE);
        // Quitting to the main menu has put the money back to 100, so the 777 after the load can
        // only come from the save.
        assertEquals(100, hero().money);
        // DOWN selects the load entry on the main menu, and the extra frame lets the loaded map
        // appear.
        phone.press(DOWN);
        phone.press(FIRE);
        phone.frame();
        assertEquals(300, phone.scene());
        assertEquals(777, hero().money);
        assertEquals(2, map().mapId);
        assertEquals(24, map().hero.y);
    }

    @Test
    public void theOldMemoryWithNoSaveSaysSoAndTheRightSoftKeyGoesBack() {
        // The store is deleted so that no earlier test's save exists.
        try {
            RecordStore.deleteRecordStore("data");
        } catch (Exception noStore) {
            // nothing saved yet
        }
        Phone phone = StartAndMenuTest.atMainMenu();
        phone.press(DOWN);
        assertTrue(phone.press(FIRE).contains("没有存储记录！"));
        assertTrue(phone.press(RIGHT_SOFT).contains("旧的回忆"));
    }

    @Test
    public void quitGoesBackToTheMainMenuAndANewGameStartsAfresh() {
        Phone phone = newGame();
        toMapTwo(phone);
        phone.press(DOWN);
        hero().money = 5;
        open(phone, 3);
        // DOWN then FIRE on the system page quits to the main menu.
        phone.press(DOWN);
        phone.press(FIRE);
        assertTrue(phone.frame().contains("新的历程"));
        assertEquals(100, phone.scene());
        phone.press(FIRE);
        phone.frame();
        // A new game after quitting starts with 100 gold on map 1 at the start position, not with
        // the 5 set before.
        assertEquals(100, hero().money);
        assertEquals(1, map().mapId);
        assertEquals(48, map().hero.y);
    }

    @Test
    public void aShopDoorSellsAtThePriceIntoTheFirstFreeSlotAndBuysBackAtHalf() {
        Phone phone = newGame();
        // Enemies are cleared so that no wanderer blocks the walk to the door.
        map().clearEnemies();
        hero().inventory[0] = 3;
        map().hero.setPosition(80, 80);
        // The first UP only turns the hero; the second steps into the shop door and opens scene
        // 400.
        phone.press(UP);
        assertTrue(phone.press(UP).contains("购买物品"));
        assertEquals(400, phone.scene());
        phone.press(FIRE);
        phone.press(DOWN);
        assertTrue(phone.press(FIRE).contains("价格：80"));
        phone.press(FIRE);
        assertEquals(20, hero().money);
        // Slot 0 already holds item 3, so the bought item goes to slot 1, and 100 - 80 leaves 20
        // gold.
        assertEquals(2, hero().inventory[1]);
        assertTrue(phone.press(RIGHT_SOFT).isEmpty());
        assertEquals(300, phone.scene());
        phone.press(UP);
        phone.press(DOWN);
        phone.press(FIRE);
        // Selling item 3 pays 75, and 20 + 75 gives the 95 checked below.
        assertTrue(phone.press(FIRE).contains("回收价格：75"));
        phone.press(FIRE);
        assertEquals(95, hero().money);
        assertEquals(0, hero().inventory[0]);
        assertTrue(phone.press(RIGHT_SOFT).isEmpty());
    }

    @Test
    public void theShopSaysWhenGoldIsShortOrTheBagIsFull() {
        Phone phone = newGame();
        map().clearEnemies();
        map().hero.setPosition(80, 80);
        phone.press(UP);
        phone.press(UP);
        phone.press(FIRE);
        // The fifth entry costs more than the 100 gold, so buying it fails and the money is
        // unchanged.
        for (int i = 0; i < 4; i++) {
            phone.press(DOWN);
        }
        phone.press(FIRE);
        assertTrue(phone.press(FIRE).contains("金币不足"));
        assertEquals(100, hero().money);
        phone.press(FIRE);
        hero().inventory = new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1};
        // UP goes back to a cheaper entry, but the full bag now refuses it.
        phone.press(UP);
        phone.press(FIRE);
        phone.press(FIRE);
        assertTrue(phone.press(FIRE).contains("装备已满"));
        assertEquals(100, hero().money);
    }
}
