/*
 * Runs one map screen. init releases title-screen images, places the hero and fills a pool of ten
 * actor slots from spawn tables. Each frame, the caller passes keys through setInput, calls update
 * to move the hero, scroll the camera and get a result code, then calls paint. paint draws the
 * tiles, the actors in top order, an optional talk box and the HUD. A slot is free when its charId
 * is 0. Enemy ids are offset by 600, NPC ids by 700 and the hero's by 800. A nonzero talkId means
 * a conversation is open: it freezes hero movement and shows the dialog box.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class BattleScene {

    public int mapId;
    public Walker hero = new Walker();
    /**
     * Fixed pool of ten reusable actor slots; a slot whose charId is 0 counts as free and is
     * skipped when updating and painting.
     */
    public RandomSpawner[] enemies = new RandomSpawner[10];
    public int[][] triggers;
    private int keyCode;
    private int moveDirection;
    private String message;
    private boolean active;
    private String line1 = null;
    private String line2 = null;
    /**
     * Dialog page shown, 1 or 2; it goes back to 1 whenever a conversation closes.
     */
    private byte textPage = 1;
    private int[][] npcSpawns;
    /**
     * Zero means no open conversation; otherwise it holds the townsperson id passed to
     * setTalkTarget.
     */
    private int talkId;
    /**
     * Static, so it is shared by every scene; only applyExit sets it.
     */
    public static boolean exitRequested = false;

    /**
     * Steps run in order: free title images, clear slots, place hero, fix camera, then fill slots.
     * heroPos rows are read as charId, top, left, and spawn rows as id, image, top, left.
     */
    public void init(int mapId,
            int[] heroPos,
            int[][] enemySpawns,
            int[][] npcDefs,
            int[][] triggerEvents) {

        // Only handles that are set are released; -1 marks an image as already freed.
        if (ImageBank.titleImage != -1) {
            ImageBank.releaseImage(ImageBank.titleImage);
            ImageBank.titleImage = -1;
        }
        if (ImageBank.anykeyImage != -1) {
            ImageBank.releaseImage(ImageBank.anykeyImage);
            ImageBank.anykeyImage = -1;
        }
        if (ImageBank.fontImage != -1) {
            ImageBank.releaseImage(ImageBank.fontImage);
            ImageBank.fontImage = -1;
        }

        resetEnemies();
        // The returned index is discarded here; each later call fetches it again.
        ImageBank.getActorImage();

        this.mapId = mapId;
        this.triggers = triggerEvents;
        this.npcSpawns = npcDefs;

        initHero(1, ImageBank.getActorImage(),
                heroPos[0], heroPos[1], heroPos[2],
                GameData.getHero(1).extraData);
        // Must come after initHero, because the clamp reads hero.x and hero.y.
        clampCamera();
        centerOnMap(mapId);

        // The first init creates the ten slot objects. Later inits only free them, because
        // spawnEnemy and spawnNpc read charId without a null check.
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) {
                enemies[i] = new RandomSpawner();
            } else {
                enemies[i].charId = 0;
            }
        }

        // Rows with id 0 are skipped. Once all ten slots are taken, further rows place nothing.
        for (int i = 0; i < enemySpawns.length; i++) {
            if (enemySpawns[i][0] != 0) {
                spawnEnemy(enemySpawns[i][0],
                        enemySpawns[i][1],
                        enemySpawns[i][2],
                        enemySpawns[i][3]);
            }
        }

        // NPC rows are spawned only when ImageBank.lastIndex is below this map id; otherwise they
        // are ignored.
        if (ImageBank.lastIndex < mapId) {
            for (int i = 0; i < npcDefs.length; i++) {
                if (npcDefs[i][0] != 0) {
                    spawnNpc(npcDefs[i][0],
                            npcDefs[i][1],
                            npcDefs[i][2],
                            npcDefs[i][3]);
                }
            }
        }
    }

    private void initHero(int aId, int image,
            int charId, int top, int left,
            byte[] anim) {
        hero.init(aId + 800, image, top, left, charId, anim);
    }

    private void centerOnMap(int mapId) {
        GameData.getTileMap(mapId).centerCamera();
    }

    /**
     * Fills the first free slot and returns. The sprite comes from GameData's shared townsperson
     * object, so the reference is taken at call time.
     */
    private void spawnEnemy(int aId, int image, int top, int left) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].charId == 0) {
                enemies[i].init(aId + 600, ImageBank.getActorImage(),
                        image, top, left,
                        GameData.getTownsperson(aId).sprite);
                return;
            }
        }
    }

    /**
     * Same slot search as spawnEnemy, but with a 700 offset and the sprite from getMonster.
     */
    public void spawnNpc(int aId, int image, int top, int left) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].charId == 0) {
                enemies[i].init(aId + 700, ImageBank.getActorImage(),
                        image, top, left,
                        GameData.getMonster(aId).sprite);
                return;
            }
        }
    }

    /**
     * Centres the camera on the hero, clamped to the map. Example with a 176-wide screen and a
     * 320-wide map: hero.x 40 gives -48, clamped to 0; hero.x 300 gives 212, clamped to 144.
     */
    private void clampCamera() {
        final int targetX = hero.x - ImageBank.screenWidth / 2;
        final int targetY = hero.y - ImageBank.screenHeight / 2;

        if (targetX < 0) {
            ImageBank.cameraX = 0;
        } else if (targetX > GameData.getTileMap(mapId).getWidth() - ImageBank.screenWidth) {
            ImageBank.cameraX = GameData.getTileMap(mapId).getWidth() - ImageBank.screenWidth;
        } else {
            ImageBank.cameraX = targetX;
        }

        if (targetY < 0) {
            ImageBank.cameraY = 0;
        } else if (targetY > GameData.getTileMap(mapId).getHeight() - ImageBank.screenHeight) {
            ImageBank.cameraY = GameData.getTileMap(mapId).getHeight() - ImageBank.screenHeight;
        } else {
            ImageBank.cameraY = targetY;
        }
    }

    /**
     * Frees slots by zeroing charId and keeps the objects for reuse; null slots are skipped, so
     * this runs before the pool exists.
     */
    public void clearEnemies() {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null && enemies[i].charId != 0) {
                enemies[i].charId = 0;
            }
        }
    }

    public void resetEnemies() {
        clearEnemies();
    }

    /**
     * The key is kept for setTalkTarget and applyExit; the direction reaches the hero only while
     * no conversation is open.
     */
    public void setInput(int keyCode, int direction) {
        this.keyCode = keyCode;
        this.moveDirection = direction;
        if (talkId == 0) {
            hero.setAction(moveDirection);
        }
    }

    /**
     * Picks one result per frame. It starts with tryMove's value, or talkId+600 while talking,
     * then an attacking enemy id replaces it, and a pressed -5 can finally replace it with 200. A
     * tryMove result of -1 also scrolls the camera. Example: talking to townsperson 5 with no
     * attacker returns 605.
     */
    public int update() {
        int result = 0;
        int spawnId;
        if (talkId == 0) {
            spawnId = hero.tryMove();
        } else {
            spawnId = talkId + 600;
        }
        if (spawnId == -1) {
            moveCamera();
        }
        recenterCamera();
        result = -1;
        if ((result = findAttackingEnemy()) != -1) {
            spawnId = result;
        }
        result = spawnId;

        result = applyExit(result);
        return result;
    }

    /**
     * Uses the last key from setInput. -5 on page 1 turns to page 2, and -5 on page 2 closes the
     * conversation. Any direction key (-1 to -4) closes it from either page.
     */
    public void setTalkTarget(int spawnId) {
        talkId = spawnId;
        message = GameData.getTownsperson(spawnId).dialogText;
        if (keyCode == -5 && textPage == 1) {
            textPage = 2;
        } else if (keyCode == -5 && textPage == 2) {
            talkId = 0;
            textPage = 1;
        } else if (keyCode == -3 || keyCode == -4 || keyCode == -1 || keyCode == -2) {
            talkId = 0;
            textPage = 1;
        }
    }

    /**
     * Acts only outside a conversation. It clears keyCode so that the same press does not trigger
     * again on the next frame.
     */
    public int applyExit(int result) {
        if (talkId == 0) {
            if (keyCode == -5) {
                exitRequested = true;
                result = 200;
                keyCode = 0;
            }
        }
        return result;
    }

    public int tryHeroMove() {
        return hero.tryMove();
    }

    public void recenterCamera() {
        GameData.getTileMap(mapId).centerCamera();
    }

    /**
     * Skips free slots and ids 703, 706 and 709. For every other slot except the talk target, it
     * advances tickSpawnTimer each call. It picks the slot when that returns the hero's charId and
     * the id lies in 701 to 799; a later slot overrides an earlier one. The talk target's kind is
     * instead set from hero.kind in pairs: 0 and 1 give 4, 2 and 3 give 6, 4 and 5 give 1, 6 and 7
     * give 2. Any exception is printed and the id found so far is returned.
     */
    public int findAttackingEnemy() {
        int charId = -1;
        try {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i] != null && enemies[i].charId != 0
                        && enemies[i].charId != 703
                        && enemies[i].charId != 706
                        && enemies[i].charId != 709) {
                    if (talkId + 600 != enemies[i].charId) {
                        if (enemies[i].tickSpawnTimer() == hero.charId
                                && (enemies[i].charId) > 700
                                && (enemies[i].charId) < 800) {
                            charId = enemies[i].charId;
                        }
                    } else {
                        switch (hero.kind) {
                            case 0:
                            case 1:
                                enemies[i].kind = 4;
                                break;
                            case 2:
                            case 3:
                                enemies[i].kind = 6;
                                break;
                            case 4:
                            case 5:
                                enemies[i].kind = 1;
                                break;
                            case 6:
                            case 7:
                                enemies[i].kind = 2;
                                break;
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            System.out.println("RobotEx: " + ex);
        }
        return charId;
    }

    /**
     * Drawing order matters: clear, tiles, actors, overlay over the actors, talk box, and the HUD
     * last.
     */
    public void paint(final Graphics g) {
        final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight);

        GameData.getTileMap(mapId).paintTiles(g);
        paintEntities(g);
        GameData.getTileMap(mapId).paintOverlay(g);

        if (talkId != 0) {
            g.setColor(0x002e3192);
            // A box 128 wide centred horizontally; on a 176-wide screen it starts at x 24.
            g.fillRect((ImageBank.screenWidth - 128) / 2, ImageBank.screenHeight - 37, 128, 35);
            g.setColor(255, 255, 255);
            g.drawRect((ImageBank.screenWidth - (128)) / 2 + 2, ImageBank.screenHeight - 35, 123, 30);
            // Ten characters per line: page 1 shows characters 0 to 19, page 2 from 20 on. A
            // message shorter than 20 characters leaves the rest of the box empty.
            switch (textPage) {
                case 1:
                    // A message under 10 characters fits whole on the first line.
                    if (message.length() < 10) {
                        line1 = message.substring(0, message.length());
                        line2 = "";
                    } else {
                        line1 = message.substring(0, 10);
                        line2 = message.substring(10, Math.min(20, message.length()));
                    }
                    break;
                case 2:
                    // Math.min keeps substring in range when the message is shorter than 20.
                    // Messages of 30 or more put characters 20 to 29 on line one and all the rest
                    // on line two.
                    if (message.length() < 30) {
                        line1 = message.substring(Math.min(20, message.length()));
                        line2 = "";
                    } else {
                        line1 = message.substring(20, 30);
                        line2 = message.substring(30);
                    }
                    break;
            }
            g.drawString(line1, (ImageBank.screenWidth - (128)) / 2 + 5, ImageBank.screenHeight - 33, 20);
            g.drawString(line2, (ImageBank.screenWidth - (128)) / 2 + 5, ImageBank.screenHeight - 18, 20);

            // A small page marker below the text, drawn in opaque yellow ARGB.
            dg.fillTriangle((ImageBank.screenWidth / 2) + 3, ImageBank.screenHeight - 4,
                    (ImageBank.screenWidth / 2) + 6, ImageBank.screenHeight - 8,
                    (ImageBank.screenWidth / 2), ImageBank.screenHeight - 8,
                    0xFFFFFF00);
        }

        paintHud(g);
    }

    /**
     * Uses fixed coordinates laid out for a 176x208 screen. Bar widths scale to 107 px, for
     * example hp 50 of maxHp 100 gives 53 px. maxHp and expToNext must be nonzero for the integer
     * division.
     */
    public void paintHud(final Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(38, 198, 108, 10);
        g.setColor(255, 255, 255);
        g.fillRect(38, 198, 108, 10);
        g.setColor(255, 0, 0);
        g.fillRect(39, 199, GameData.getHero(1).hp * 107 / GameData.getHero(1).maxHp, 3);
        // A single int is read as 0xRRGGBB, so 255 is blue.
        g.setColor(255);
        g.fillRect(39, 202, GameData.getHero(1).exp * 107 / GameData.getHero(1).expToNext, 3);
        g.setColor(0);
        g.fillRect(0, 182, 35, 181);
        ImageBank.drawTile(g, 12, 186, 16, 16, 32, ImageBank.getActorImage());
        g.drawImage(ImageBank.images[ImageBank.getBarImage()], 0, 176, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Like paint but without actors or a talk box, and the clear size is fixed at 176x208.
     */
    public void paintFrame(final Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 176, 208);
        GameData.getTileMap(mapId).paintTiles(g);
        GameData.getTileMap(mapId).paintOverlay(g);
        paintHud(g);
    }

    /**
     * Draws in painter's order by scanning tops in steps of 4, so lower actors cover higher ones.
     * Only actors whose top is a multiple of 4 within the screen height get drawn, and the hero
     * goes before enemies on the same row.
     */
    public void paintEntities(final Graphics g) {
        for (int i = 0; i < ImageBank.screenHeight; i += 4) {
            if (hero.getTop() == i) {
                hero.paint(g);
            }
            for (int j = 0; j < enemies.length; j++) {
                if (enemies[j] != null && enemies[j].charId != 0
                        && enemies[j].getTop() == i) {
                    enemies[j].paint(g);
                }
            }
        }
    }

    /**
     * Scrolls by stepSize only when the hero is past the screen's centre line in the movement
     * direction and the camera is not already at that map edge.
     */
    public void moveCamera() {
        final int midX = ImageBank.screenWidth / 2;
        final int midY = ImageBank.screenHeight / 2;
        // Direction key codes: -1 up, -2 down, -3 left, -4 right
        switch (moveDirection) {
            case -3:
                if (hero.getLeft() < (ImageBank.screenWidth - hero.width) / 2
                        && ImageBank.cameraX > 0) {
                    ImageBank.cameraX -= ImageBank.stepSize;
                }
                break;
            case -1:
                if (hero.getTop() < (ImageBank.screenHeight - hero.height / 2) / 2
                        && ImageBank.cameraY > 0) {
                    ImageBank.cameraY -= ImageBank.stepSize;
                }
                break;
            case -2:
                if (hero.getTop() > (ImageBank.screenHeight - hero.height / 2) / 2
                        && ImageBank.getCameraBottom() < GameData.getTileMap(mapId).getHeight()) {
                    ImageBank.cameraY += ImageBank.stepSize;
                }
                break;
            case -4:
                if (hero.getLeft() > (ImageBank.screenWidth - hero.width) / 2
                        && ImageBank.getCameraRight() < GameData.getTileMap(mapId).getWidth()) {
                    ImageBank.cameraX += ImageBank.stepSize;
                }
                break;
        }
    }

    /**
     * Returns the same array that was passed to init.
     */
    public int[][] getNpcSpawns() {
        return npcSpawns;
    }
}
