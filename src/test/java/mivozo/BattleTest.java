/*
 * Drives battles through the Phone helper and checks them by the strings painted, the hero's
 * fields and the battle screen's private fields read by reflection. meet puts a monster one tile
 * under the hero and presses down so the hero walks into it, which must switch to scene 500.
 * choose then moves the battle menu cursor right from where it stands and fires. Hero 1, the map
 * scenes and ImageBank are static and shared by every test, so each test starts from newGame or
 * meet and overwrites the fields it relies on, such as attackBonus or hp.
 */
package mivozo;

import static mivozo.MenuAndShopTest.hero;
import static mivozo.Phone.*;
import static mivozo.WorldTest.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Random;

import org.junit.Test;

public class BattleTest {

    /** A new game, the hero at entry 1 of the map, walking down into the monster put below him. */
    static Phone meet(int mapId, int monster) {
        return meet(newGame(), mapId, monster);
    }

    static Phone meet(Phone phone, int mapId, int monster) {
        // The map id and entry are set before a frame so that the frame shows that map and its
        // monsters exist before actor looks them up.
        hero().id = mapId;
        hero().turn = 1;
        phone.frame();
        // Monsters have charId 700 plus their number, and 16 pixels is one tile, so this puts the
        // monster directly under the hero.
        actor(700 + monster).setPosition(map().hero.x, map().hero.y + 16);
        assertTrue(phone.press(DOWN).contains("攻击"));
        assertEquals(500, phone.scene());
        return phone;
    }

    static BattleScreen battle() {
        return GameData.getBattleScreen();
    }

    static void frames(Phone phone, int n) {
        for (int i = 0; i < n; i++) {
            phone.frame();
        }
    }

    /** Picks menu entry 1 攻击, 2 防御, 3 物品 or 4 逃跑. */
    static List<String> choose(Phone phone, int entry) {
        // Entry 1 takes no RIGHT presses and entry 4 takes three, counted from entry 1, so the
        // cursor must be on entry 1 first.
        for (int i = 1; i < entry; i++) {
            phone.press(RIGHT);
        }
        return phone.press(FIRE);
    }

    @Test
    public void victoryShowsGoldExpLevelAndTheDroppedItemAndPutsTheMonsterBackOnFreeFloor() {
        Phone phone = meet(2, 1);
        // The first tile drawn for the monster lies under the hero, so another one is drawn.
        set(actor(701), "random", new Random() {
            int[] draws = {18, 2, 2, 2};
            int n;

            public int nextInt() {
                return n < draws.length ? draws[n++] : super.nextInt();
            }
        });
        // A bonus this large makes the first attack kill, so the battle ends after one turn.
        hero().attackBonus = 1000;
        choose(phone, 1);
        // The rewards take two frames: gold first, then level and dropped item.
        assertTrue(phone.frame().contains("获得金钱：10"));
        List<String> shown = phone.frame();
        assertTrue(shown.contains("等级为：2"));
        assertTrue(shown.contains("获得：小药水"));
        // The new game starts with 100 gold, plus the 10 won.
        assertEquals(110, hero().money);
        assertEquals(1, hero().inventory[0]);
        phone.press(FIRE);
        assertEquals(300, phone.scene());
        RandomSpawner monster = actor(701);
        // The tile under the monster's new position, found by dividing its pixel position by 16,
        // must be the map's floor tile.
        assertEquals(GameData.getTileMap(2).floorTile, GameData.getTileMap(2).tiles[monster.y / 16][monster.x / 16]);
        assertFalse(ImageBank.collides(monster, map().hero));
        assertEquals(16, monster.x);
    }

    @Test
    public void aFullBagGetsNoDroppedItem() {
        Phone phone = newGame();
        // All nine slots hold an item, so the drop has nowhere to go.
        hero().inventory = new byte[] {3, 3, 3, 3, 3, 3, 3, 3, 3};
        meet(phone, 2, 2);
        hero().attackBonus = 1000;
        choose(phone, 1);
        phone.frame();
        assertTrue(phone.frame().contains("物品已满"));
    }

    @Test
    public void aMonsterWalkingIntoTheHeroOpensTheBattle() {
        Phone phone = newGame();
        hero().id = 2;
        hero().turn = 1;
        phone.frame();
        RandomSpawner monster = actor(701);
        monster.setPosition(map().hero.x, map().hero.y + 16);
        // With stepsLeft at -1 the monster is left to its own movement, and the loop gives it up
        // to three frames to start the battle, stopping as soon as the scene leaves 300.
        monster.setFacing(0);
        set(monster, "stepsLeft", -1);
        for (int i = 0; i < 3 && phone.scene() == 300; i++) {
            phone.frame();
        }
        assertEquals(500, phone.scene());
        assertEquals(1, battle().enemyId);
    }

    @Test
    public void beatingABossRemovesItAndKeepsThatMapsMonstersAwayAlsoAfterASave() {
        // Monster 3 on map 2 is the boss here; the two frames show the rewards and FIRE leaves the
        // battle.
        Phone phone = meet(2, 3);
        hero().attackBonus = 1000;
        choose(phone, 1);
        frames(phone, 2);
        phone.press(FIRE);
        assertNull(actor(703));
        assertEquals(2, ImageBank.lastIndex);
        HolySword.saveGame();
        // lastIndex is reset before the load so that seeing 2 again afterwards proves that it came
        // from the save.
        ImageBank.lastIndex = -1;
        HolySword.loadGame();
        hero().turn = 1;
        // A mapId of -1 no longer matches the hero's map, so the next frame builds map 2 again
        // from the loaded state.
        map().mapId = -1;
        phone.frame();
        assertNull(actor(701));
        // Map 3 still gets its monster, so only the beaten boss's map is kept clear.
        hero().id = 3;
        phone.frame();
        assertNotNull(actor(704));
    }

    @Test
    public void defeatShowsMissionFailedThenTheEpilogueThenTheTitle() {
        Phone phone = meet(2, 2);
        // With 1 hp, the enemy's hit after the defend choice is fatal.
        hero().hp = 1;
        choose(phone, 2);
        assertTrue(phone.frame().contains("任务失败"));
        assertTrue(phone.press(FIRE).contains("后    语"));
        phone.press(FIRE);
        assertEquals(100, phone.scene());
        assertEquals(0, phone.mainMenu().state);
        // hp is back to 100 once the title is reached, so the lost game leaves no trace.
        assertEquals(100, hero().hp);
    }

    @Test
    public void beatingDankeShowsTheEndingThenTheTitle() {
        Phone phone = meet(4, 9);
        hero().attackBonus = 5000;
        choose(phone, 1);
        frames(phone, 2);
        assertTrue(phone.frame().contains("丹柯终于打死了，这股神秘"));
        phone.press(FIRE);
        assertEquals(100, phone.scene());
        assertEquals(4, ImageBank.lastIndex);
    }

    @Test
    public void defendTakesTheBaseOffOneEnemyHitOnly() {
        Phone phone = meet(2, 1);
        hero().agility = 5;
        choose(phone, 2);
        phone.frame();
        // Fire while the enemy's hit still animates is ignored: no second hit.
        phone.press(FIRE);
        frames(phone, 2);
        // The defended hit takes 30 - 13 = 17, so hp is 83; the next plain hit takes 30 + 30 - 13
        // = 47, as the next asserts show.
        assertEquals(100 - (30 - 13), hero().hp);
        // The cursor stays on the last entry chosen, so LEFT takes it from 2 back to 1 before
        // choose counts from there.
        phone.press(LEFT);
        choose(phone, 1);
        frames(phone, 4);
        assertEquals(83 - (30 + 30 - 13), hero().hp);
        // The hero's hit is 20 + 20 - 15 = 25, leaving the enemy 275 of 300.
        assertEquals(300 - (20 + 20 - 15), get(battle(), "enemyHp"));
    }

    @Test
    public void hitsAtOrBelowZeroStillTakeTwo() {
        Phone phone = meet(2, 1);
        // These values push both sides' computed hits to zero or below, and each hit still takes
        // 2: 300 becomes 298 and 100 becomes 98.
        hero().agility = 100;
        hero().attackBonus = -300;
        choose(phone, 1);
        frames(phone, 4);
        assertEquals(298, get(battle(), "enemyHp"));
        assertEquals(98, hero().hp);
    }

    @Test
    public void anItemIsUsedOrDroppedAndCostsTheTurn() {
        Phone phone = newGame();
        hero().inventory = new byte[] {2, 3, 0, 0, 0, 0, 0, 0, 0};
        hero().hp = 20;
        meet(phone, 2, 1);
        assertTrue(choose(phone, 3).contains("中药水"));
        assertTrue(phone.press(FIRE).contains("使用"));
        phone.press(FIRE);
        frames(phone, 3);
        // The potion in slot 0 heals 40, then the enemy hits for 30 + 30 - 49 = 11, so 20 becomes
        // 49.
        assertEquals(20 + 40 - (30 + 30 - 49), hero().hp);
        // Using slot 0 leaves slot 1 where it was.
        assertEquals(3, hero().inventory[1]);
        choose(phone, 3);
        // DOWN goes to slot 1, FIRE opens its actions and RIGHT picks the drop action instead of
        // use.
        phone.press(DOWN);
        phone.press(FIRE);
        phone.press(RIGHT);
        phone.press(FIRE);
        frames(phone, 3);
        assertEquals(0, hero().inventory[1]);
        // Dropping still hands the enemy its turn, so another 11 comes off the hp.
        assertEquals(49 - 11, hero().hp);
    }

    @Test
    public void fleeingNeverWorksAgainstABossAndAFailureGivesTheEnemyItsTurn() {
        Phone phone = meet(2, 3);
        // The large hp lets ten failed flees pass without a defeat.
        hero().maxHp = hero().hp = 100000;
        for (int i = 0; i < 10; i++) {
            assertTrue(choose(phone, 4).contains("逃跑不成功！"));
            phone.press(FIRE);
            frames(phone, 3);
            // Three LEFT presses take the cursor from entry 4 back to entry 1, so the next
            // choose(phone, 4) lands on flee again.
            phone.press(LEFT);
            phone.press(LEFT);
            phone.press(LEFT);
        }
        // Each failure gives the boss one hit of 30 + 60 - 49 = 41.
        assertEquals(100000 - 10 * (30 + 60 - 49), hero().hp);
        phone = meet(2, 1);
        // Fleeing from an ordinary monster can succeed; the loop ends at the first try without the
        // failure text, within 40 tries.
        for (int i = 0; i < 40 && choose(phone, 4).contains("逃跑不成功！"); i++) {
            phone.press(FIRE);
            frames(phone, 3);
            phone.press(LEFT);
            phone.press(LEFT);
            phone.press(LEFT);
        }
        assertEquals(300, phone.scene());
    }
}
