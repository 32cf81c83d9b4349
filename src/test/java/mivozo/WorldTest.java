/*
 * Checks the map scene, which means walking, walls, the camera, exits, talks, wandering, pause and
 * the tile and trigger lookups behind them. newGame starts from the main menu and leaves the hero
 * on map 1. map, actor and toMapTwo are the helpers that BattleTest and MenuAndShopTest also use.
 * map is looked up by the hero's current map id, so after any exit it returns the new map.
 */
package mivozo;

import static mivozo.Phone.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class WorldTest {

    static Phone newGame() {
        Phone phone = StartAndMenuTest.atMainMenu();
        // The map scene is shared by the tests and keeps the last key an earlier test handed it.
        map().setInput(0, 0);
        // The frame after FIRE shows the loading text, and the extra frame shows map 1.
        assertTrue(phone.press(FIRE).contains("游戏加载中……"));
        phone.frame();
        return phone;
    }

    static BattleScene map() {
        return GameData.getMapScene(GameData.getHero(1).id);
    }

    static RandomSpawner actor(int charId) {
        // Returns null when no actor has that id, which tests use to check that one was removed.
        for (RandomSpawner actor : map().enemies) {
            if (actor.charId == charId) {
                return actor;
            }
        }
        return null;
    }

    /** Steps the hero through the exit at the bottom of the town onto map 2. */
    static void toMapTwo(Phone phone) {
        map().clearEnemies();
        // Two DOWN presses from here turn the hero and step it through the exit below.
        map().hero.setPosition(144, 288);
        phone.press(DOWN);
        phone.press(DOWN);
    }

    @Test
    public void newGameShowsMapOneWithTheHeroAtItsStartAndTheHud() {
        Phone phone = newGame();
        assertEquals(300, phone.scene());
        Walker hero = map().hero;
        assertEquals(1, GameData.getHero(1).id);
        assertEquals(32, hero.x);
        assertEquals(48, hero.y);
        assertNotEquals(-1, ImageBank.barImage);
        assertNotNull(actor(601));
    }

    @Test
    public void anArrowTurnsTheHeroTheNextStepsWallsBlockAndTheCameraFollows() {
        Phone phone = newGame();
        map().clearEnemies();
        Walker hero = map().hero;
        phone.press(LEFT);
        // The first press only turns the hero; the next two move it 8 pixels each, from 32 to 16,
        // and a wall stops the fourth.
        assertEquals(6, hero.kind);
        assertEquals(32, hero.x);
        phone.press(LEFT);
        phone.press(LEFT);
        assertEquals(16, hero.x);
        phone.press(LEFT);
        assertEquals(16, hero.x);
        hero.setPosition(16, 80);
        // Forty frames of RIGHT take the hero to x 288, and the camera's 144 shows up as the tile
        // map's -144.
        phone.hold(RIGHT, 40);
        assertEquals(288, hero.x);
        assertEquals(144, ImageBank.cameraX);
        assertEquals(-144, GameData.getTileMap(1).x);
    }

    @Test
    public void anExitLoadsTheNextMapAtTheMatchingEntryAndBack() {
        Phone phone = newGame();
        toMapTwo(phone);
        assertEquals(2, GameData.getHero(1).id);
        assertEquals(1, GameData.getHero(1).turn);
        assertEquals(2, map().mapId);
        assertEquals(144, map().hero.x);
        // Map 2's entry puts the hero at 144,16, and going back up puts it at y 296 on map 1.
        assertEquals(16, map().hero.y);
        phone.press(UP);
        phone.press(UP);
        assertEquals(1, map().mapId);
        assertEquals(296, map().hero.y);
    }

    @Test
    public void walkingIntoATownspersonOpensTheTwoPageTalkAndTheyFaceTheHero() {
        Phone phone = newGame();
        Walker hero = map().hero;
        RandomSpawner folk = actor(601);
        String text = GameData.getTownsperson(1).dialogText;
        phone.canvas.keyPressed(DOWN);
        for (int i = 0; i < 2; i++) {
            // The townsperson is put back under the hero on each frame while DOWN is held, so its
            // own wandering cannot move it out of the way.
            folk.setPosition(hero.x, hero.y + 16);
            phone.frame();
        }
        phone.canvas.keyReleased(DOWN);
        List<String> shown = phone.frame();
        // The first page starts with the text's first 10 characters, and the second page holds the
        // text from index 20.
        assertTrue(shown.contains(text.substring(0, 10)));
        // The townsperson is turned to face the hero.
        assertEquals(1, folk.kind);
        assertTrue(phone.press(FIRE).contains(text.substring(20)));
        assertFalse(phone.press(FIRE).contains(text.substring(20)));
        assertEquals(300, phone.scene());
    }

    @Test
    public void anArrowClosesTheTalkBox() {
        Phone phone = newGame();
        map().clearEnemies();
        map().setTalkTarget(2);
        assertTrue(phone.frame().contains(GameData.getTownsperson(2).dialogText.substring(0, 10)));
        List<String> shown = phone.press(RIGHT);
        assertFalse(shown.contains(GameData.getTownsperson(2).dialogText.substring(0, 10)));
        // The arrow only closes the box; the hero does not move or turn.
        assertEquals(32, map().hero.x);
    }

    @Test
    public void townspeopleAndMonstersWanderAtRandom() {
        Phone phone = newGame();
        int[] before = {actor(601).x, actor(601).y, actor(602).x, actor(602).y};
        for (int i = 0; i < 60; i++) {
            phone.frame();
        }
        assertFalse(before[0] == actor(601).x && before[1] == actor(601).y && before[2] == actor(602).x && before[3] == actor(602).y);
        toMapTwo(phone);
        int x = actor(701).x, y = actor(701).y;
        // The monster on map 2 may stand still for a while, so it gets up to 60 frames to move.
        for (int i = 0; i < 60 && x == actor(701).x && y == actor(701).y; i++) {
            phone.frame();
        }
        assertFalse(x == actor(701).x && y == actor(701).y);
    }

    @Test
    public void hidingTheCanvasPausesUntilFire() {
        Phone phone = newGame();
        phone.canvas.hideNotify();
        assertTrue(phone.frame().contains("游戏暂停中"));
        // The right soft key does not resume; FIRE does, and the map is drawn again with no text.
        assertTrue(phone.press(RIGHT_SOFT).contains("游戏暂停中"));
        assertTrue(phone.press(FIRE).isEmpty());
        assertEquals(300, phone.scene());
    }

    @Test
    public void tilesUnderTheLeadingEdgeBlockOnlyOffTheGrid() {
        // Works on the town tile map alone, with no Phone and no frames.
        TileMap town = GameData.getTileMap(1);
        Region edge = new Region();
        edge.setQuad(32, 32, 48, 64);
        assertArrayEquals(new int[] {-1, -1}, town.getBlockingTiles(edge));
        edge.setQuad(56, 56, 48, 64);
        assertArrayEquals(new int[] {2, 2}, town.getBlockingTiles(edge));
        edge.setQuad(24, 24, 56, 72);
        assertArrayEquals(new int[] {1, 1}, town.getBlockingTiles(edge));
        edge.setQuad(88, 88, 56, 72);
        assertArrayEquals(new int[] {2, 3}, town.getBlockingTiles(edge));
    }

    @Test
    public void anExitMatchesItsEdgeWithinEightPixelsAndWinsOverWalls() {
        newGame();
        map().clearEnemies();
        Walker hero = map().hero;
        Region edge = new Region();
        edge.setQuad(136, 152, 320, 320);
        // The edge at 136–152 on row 320 matches exit 321; 8 pixels left, at 128–144, nothing
        // matches.
        assertEquals(321, hero.findTrigger(edge));
        edge.setQuad(128, 144, 320, 320);
        assertEquals(-1, hero.findTrigger(edge));
        edge.setQuad(72, 88, 72, 72);
        assertEquals(401, hero.findTrigger(edge));
        edge.setQuad(40, 56, 72, 72);
        // A different edge gives 300, so the trigger returned depends on where the edge lies.
        assertEquals(300, hero.findTrigger(edge));
    }
}
