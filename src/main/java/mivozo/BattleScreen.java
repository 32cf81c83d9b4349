/*
 * Runs a turn-based fight between hero 1 and one monster, drawn over the current map scene.
 * startBattle resets all state, handleKeyPress moves the cursors and routes confirm and back to
 * selectOption, getResult advances the fight one animation phase per call through updateBattle,
 * and render draws the current state. screenState chooses the overlay, battlePhase chooses the
 * sprite poses and damage number, and updating blocks new choices while a turn plays out.
 * menuCursor also holds hidden values 5 to 8 after a win, a loss or a failed flee, and these pick
 * the follow-up step on the next confirm. render must run after state changes, because it sets
 * menuCount and moves screenState from 6 to 9 to 11.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BattleScreen
{
    
    /**
     * Index of the first item name shown in the five-row item list; the selected slot is
     * cursorIndex + scrollOffset, so offset 3 with row 2 selects slot 5.
     */
    private byte scrollOffset = 0;
    /**
     * Highlighted row of the item list, kept between 0 and 4 by the up and down key handling.
     */
    private byte cursorIndex = 0;
    /**
     * When true, the up and down keys scroll the item list; it is set only while the list
     * (screenState 2) is open.
     */
    private boolean inItemList;
    /**
     * One-based cursor: 1 to 4 index menuLabels, 1 to 2 index itemActions, and 5 to 8 are
     * follow-up selectors set after a battle outcome.
     */
    private int menuCursor;
    /**
     * Upper bound for the right key; render sets it to 4 on the main menu and 2 on the item action
     * panel.
     */
    private byte menuCount;
    /**
     * Chooses which branch of selectOption a confirm press runs: main menu, item list or item
     * action.
     */
    private String menuTitle;
    /**
     * Overlay that render draws: 1 menu, 2 item list, 3 item actions, 6 and 9 win results, 7
     * defeat, 10 failed flee, 11 and 12 full-screen text.
     */
    private int screenState;
    /**
     * One entry per inventory slot of hero 1, holding "---" for empty slots; selectOption uses
     * that marker to ignore empty picks.
     */
    private String[] itemNames;
    private String[] itemActions = { "使用", "丢弃" };
    /**
     * True while a turn animates; updateBattle only acts while it is set, and confirm presses are
     * ignored.
     */
    private boolean updating;
    /**
     * Whether render draws the screenState overlay on top of the fighters; the attack phases clear
     * it to hide the menu.
     */
    private boolean needsRedraw;
    private boolean paused;
    private int savedCursor;
    /**
     * Animation step from 1 to 5: 1 and 2 are the hero's attack, 3 shows its damage, 4 is the
     * monster's attack and 5 shows that damage.
     */
    private int battlePhase;
    /**
     * Return value of addItem for the monster's drop, read by the screenState 9 panel.
     */
    private boolean itemObtained;
    /**
     * Monster id passed to GameData.getMonster; enemyId + 700 matches the charId of its spawner on
     * the map.
     */
    public int enemyId;
    /**
     * Damage dealt to the monster in phase 2 and shown above it in phase 3.
     */
    private int incomingDamage;
    /**
     * Damage dealt to the hero in phase 4 and shown above the hero in phase 5.
     */
    private int outgoingDamage;
    /**
     * Value returned by getResult: 500 while the fight runs, and 300 or 100 after some follow-up
     * choices.
     */
    private int result;
    /**
     * Monster hit points for this fight, clamped at 0 by updateBattle; 0 ends the fight in the
     * hero's favour.
     */
    private int enemyHp;
    /**
     * Set by the second menu entry and cleared after the next monster attack, which then skips its
     * flat 30 bonus.
     */
    private boolean defending;
    /**
     * Gates the left, right and back keys; it is cleared once the fight reaches an outcome screen.
     */
    private boolean inMenu;
    /**
     * Order of these labels fixes menuCursor 1 to 4 in selectOption and their x positions (i * 40)
     * in render.
     */
    private static final String[] menuLabels = { "攻击", "防御", "物品", "逃跑" };
    
    public BattleScreen()
    {
        this.itemNames = new String[9];
    }
    
    /**
     * Must be called before the other methods for each fight; it resets the cursors, phases and
     * flags, puts the cursor on the first menu entry and refills the monster's hit points.
     */
    public void startBattle(final int enemyId) {
        this.enemyId = enemyId;
        this.inMenu = true;
        this.needsRedraw = true;
        this.paused = false;
        this.defending = false;
        this.inItemList = false;
        this.menuCursor = 1;
        this.screenState = 1;
        this.menuTitle = "菜单";
        this.menuCount = (byte)BattleScreen.menuLabels.length;
        this.battlePhase = 1;
        this.incomingDamage = 0;
        this.outgoingDamage = 0;
        this.enemyHp = GameData.getMonster(enemyId).maxHp;
        // Stays 500 until a follow-up choice in selectOption replaces it.
        this.result = 500;
        this.loadItemNames();
    }
    
    /**
     * Copies the names of hero 1's first nine inventory slots; it is rerun after an item is used
     * or dropped so the list matches the bag.
     */
    public void loadItemNames() {
        for (int i = 0; i < this.itemNames.length; ++i) {
            final byte itemId = GameData.getHero(1).inventory[i];
            // Item id 0 means an empty slot and is shown as "---".
            if (itemId != 0) {
                this.itemNames[i] = GameData.getItem(itemId).name;
            }
            else {
                this.itemNames[i] = "---";
            }
        }
    }
    
    /**
     * This runs one battle step before returning the result. startBattle sets 500, and some
     * selections change it to 300 or 100 for the caller to read.
     */
    public int getResult() {
        this.updateBattle();
        return this.result;
    }
    
    /**
     * After a win, updates the spawners of the map scene looked up by hero 1's id whose charId
     * equals enemyId + 700; for example, enemy 4 matches spawner charId 704.
     */
    private void removeBeatenMonster() {
        final RandomSpawner[] enemies = GameData.getMapScene(GameData.getHero(1).id).enemies;
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i].charId != 0 && enemies[i].charId == this.enemyId + 700) {
                // Spawners 703, 706 and 709 are set to 0, so the charId != 0 test skips them from
                // then on; any other match is moved to a new random spot.
                if (enemies[i].charId == 703 || enemies[i].charId == 706 || enemies[i].charId == 709) {
                    enemies[i].charId = 0;
                }
                else {
                    GameData.getMapScene(GameData.getHero(1).id).enemies[i].placeRandomSpawn();
                }
            }
        }
    }
    
    // Advances the battle animation by one phase per call.
    public void updateBattle() {
        Thread.currentThread();
        // With no turn in progress, nothing changes, and getResult only reports result.
        if (this.updating) {
            switch (this.battlePhase) {
                case 1: {
                    this.battlePhase = 2;
                    // Hides the menu overlay while the hero's attack animates.
                    this.needsRedraw = false;
                    try
                    {
                        Thread.currentThread();
                        // Each phase blocks the calling thread for 150 ms, so the five phases of a
                        // turn take about 750 ms of getResult calls.
                        Thread.sleep(150L);
                    }
                    catch (InterruptedException ex) {}
                    break;
                }
                case 2: {
                    this.battlePhase = 3;
                    // Damage is 20 plus hero power minus monster defense; for example, power 15
                    // and defense 10 give 25, and 100 hp drops to 75.
                    this.incomingDamage = 20 + (GameData.getHero(1).computePower() - GameData.getMonster(this.enemyId).defense);
                    if (this.incomingDamage > 0) {
                        this.enemyHp = ((this.enemyHp - this.incomingDamage < 0) ? 0 : (this.enemyHp - this.incomingDamage));
                    }
                    else {
                        // A non-positive result still removes 2 hp, and hp is clamped at 0.
                        this.enemyHp = ((this.enemyHp - 2 < 0) ? 0 : (this.enemyHp - 2));
                    }
                    if (this.enemyHp == 0) {
                        GameData.getHero(1).earnMoney(GameData.getMonster(this.enemyId).gold);
                        GameData.getHero(1).addExp(GameData.getMonster(this.enemyId).exp);
                        // The gold and experience rewards are added unconditionally, but the drop
                        // may not fit, so addItem's result is stored for the results panel.
                        this.itemObtained = GameData.getHero(1).addItem(GameData.getMonster(this.enemyId).dropItemId, 0);
                        this.screenState = 6;
                        // menuCursor 5 with screenState 6 sends the next confirm to the after-win
                        // branch of selectOption.
                        this.menuCursor = 5;
                        this.needsRedraw = true;
                        // Clearing updating here ends the turn before phases 3 to 5, so a beaten
                        // monster never strikes back.
                        this.updating = false;
                        this.inMenu = false;
                        // ImageBank.lastIndex changes only after defeating enemy 3, 6 or 9.
                        if (this.enemyId == 3) {
                            ImageBank.lastIndex = 2;
                        }
                        else if (this.enemyId == 6) {
                            ImageBank.lastIndex = 3;
                        }
                        else if (this.enemyId == 9) {
                            ImageBank.lastIndex = 4;
                        }
                        this.removeBeatenMonster();
                    }
                    try {
                        Thread.currentThread();
                        Thread.sleep(150L);
                    }
                    catch (InterruptedException ex2) {}
                    break;
                }
                case 3: {
                    // Phase 3 is also the entry point for defend, item use and a failed flee,
                    // which skip the hero's attack.
                    this.battlePhase = 4;
                    this.needsRedraw = false;
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(150L);
                    }
                    catch (InterruptedException ex3) {}
                    break;
                }
                case 4: {
                    this.battlePhase = 5;
                    if (this.defending) {
                        // While defending, damage is monster attack minus hero defense with no
                        // bonus; for example, attack 12 and defense 8 give 4, where a normal hit
                        // would give 34.
                        this.outgoingDamage = 0 + (GameData.getMonster(this.enemyId).attack - GameData.getHero(1).computeDefense());
                        this.defending = false;
                    }
                    else {
                        this.outgoingDamage = 30 + (GameData.getMonster(this.enemyId).attack - GameData.getHero(1).computeDefense());
                    }
                    if (this.outgoingDamage > 0) {
                        GameData.getHero(1).hp = ((GameData.getHero(1).hp - this.outgoingDamage < 0) ? 0 : (GameData.getHero(1).hp - this.outgoingDamage));
                    }
                    else {
                        // A non-positive hit becomes 2, and outgoingDamage is stored as 2 so phase
                        // 5 shows the amount actually taken.
                        GameData.getHero(1).hp = ((GameData.getHero(1).hp - (this.outgoingDamage = 2) < 0) ? 0 : (GameData.getHero(1).hp - this.outgoingDamage));
                    }
                    // At 0 hp the method returns at once without the usual sleep; battlePhase
                    // stays 5 and menuCursor 6 routes the next confirm to the defeat branch.
                    if (GameData.getHero(1).hp == 0) {
                        this.inMenu = false;
                        this.needsRedraw = true;
                        this.screenState = 7;
                        this.menuCursor = 6;
                        this.updating = false;
                        return;
                    }
                    this.needsRedraw = true;
                    try {
                        Thread.currentThread();
                        Thread.sleep(150L);
                    }
                    catch (InterruptedException ex4) {}
                    break;
                }
                case 5: {
                    // Wrapping back to phase 1 and clearing updating lets confirm presses reach
                    // selectOption again.
                    this.battlePhase = 1;
                    this.needsRedraw = true;
                    this.updating = false;
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(150L);
                    }
                    catch (InterruptedException ex5) {}
                    break;
                }
            }
        }
    }
    
    /**
     * Negative key codes move the cursors (-1 and -2 through the item list, -3 and -4 through the
     * menu), confirm (-5) or go back (-7); other codes are ignored.
     */
    public void handleKeyPress(final int keyCode) {
        switch (keyCode) {
            case -1: {
                // Moving up from row 0 scrolls the list instead: at offset 2 and row 0, the row
                // briefly becomes -1, then the offset drops to 1 and the row is set back to 0.
                if (this.inItemList && (this.scrollOffset > 0 || this.cursorIndex > 0)) {
                    --this.cursorIndex;
                    if (this.cursorIndex < 0) {
                        --this.scrollOffset;
                        this.cursorIndex = 0;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case -2: {
                // Down is accepted while scrollOffset < 5 (9 names minus 4); pressing past row 4
                // raises the offset and keeps the row at 4.
                if (this.inItemList && this.scrollOffset < this.itemNames.length - 4) {
                    ++this.cursorIndex;
                    if (this.cursorIndex > 4) {
                        ++this.scrollOffset;
                        this.cursorIndex = 4;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case -3: {
                if (this.inMenu) {
                    // Stops at 1; the cursor does not wrap to the last entry.
                    this.menuCursor = ((this.menuCursor == 1) ? this.menuCursor : (--this.menuCursor));
                    break;
                }
                break;
            }
            case -4: {
                if (this.inMenu) {
                    // Stops at menuCount, which render sets for the current panel, so the right
                    // key obeys the bound of the last drawn state.
                    this.menuCursor = ((this.menuCursor == this.menuCount) ? this.menuCursor : (++this.menuCursor));
                    break;
                }
                break;
            }
            case -5: {
                // A choice while a turn still animates would rewind its phase, so it is ignored.
                if (!this.updating) {
                    this.selectOption(this.menuTitle);
                }
                break;
            }
            case -7: {
                // Back is passed to selectOption as "返回", which only acts in screenState 2 or 3.
                if (this.inMenu) {
                    this.selectOption("返回");
                    break;
                }
                break;
            }
        }
    }
    
    public void selectOption(final String s) {
        if (s.equals("菜单")) {
            switch (this.menuCursor) {
                // Attack starts the turn at whatever battlePhase is current, which is 1 after
                // startBattle or after phase 5.
                case 1: {
                    this.updating = true;
                    break;
                }
                case 2: {
                    // Defend starts at phase 3, so the hero skips the attack and only the reduced
                    // monster strike follows.
                    this.updating = true;
                    this.defending = true;
                    this.battlePhase = 3;
                    break;
                }
                case 3: {
                    // Opens the item list and switches confirm to the item branch.
                    this.menuTitle = "物品";
                    this.screenState = 2;
                    this.menuCursor = 1;
                    this.inItemList = true;
                    break;
                }
                case 4: {
                    this.inMenu = false;
                    // The shifted random value is non-negative, so about one roll in three
                    // succeeds; enemies whose id is a multiple of 3 (3, 6, 9) can never be
                    // escaped.
                    if ((new Random().nextInt() >>> 1) % 3 == 0 && this.enemyId % 3 != 0) {
                        this.result = 300;
                        break;
                    }
                    // A failed flee shows screenState 10, and menuCursor 7 makes the next confirm
                    // run the monster's free attack.
                    this.screenState = 10;
                    this.menuCursor = 7;
                    break;
                }
                case 5: {
                    // Reached by confirming the win panels; enemy 9 moves on to the screenState 11
                    // text, while any other enemy sets result 300.
                    this.inMenu = true;
                    if (this.enemyId == 9) {
                        this.screenState = 11;
                        break;
                    }
                    this.result = 300;
                    break;
                }
                case 6: {
                    // Reached by confirming the defeat panel; menuCursor 8 makes the following
                    // confirm set result 100.
                    this.screenState = 12;
                    this.menuCursor = 8;
                    break;
                }
                case 7: {
                    // After a failed flee, this reopens the menu and plays phases 3 to 5, so the
                    // monster attacks once.
                    this.inMenu = true;
                    this.updating = true;
                    this.battlePhase = 3;
                    this.screenState = 1;
                    this.menuCursor = 1;
                    break;
                }
                case 8: {
                    this.result = 100;
                    break;
                }
            }
        }
        else if (s.equals("物品")) {
            // The selected slot is cursorIndex + scrollOffset; empty "---" slots do not open the
            // action panel.
            if (!this.itemNames[this.cursorIndex + this.scrollOffset].equals("---")) {
                this.menuTitle = "使用";
                this.savedCursor = this.menuCursor;
                this.screenState = 3;
                this.menuCursor = 1;
                this.inItemList = false;
            }
        }
        else if (s.equals("使用")) {
            // menuCursor 1 is the first itemActions entry and 2 the second; both end the hero's
            // turn by starting phase 3, so the monster attacks afterwards.
            if (this.menuCursor == 1) {
                // The slot is cleared first, so a weapon taken off has room even in a full bag.
                final byte itemId = GameData.getHero(1).inventory[this.cursorIndex + this.scrollOffset];
                GameData.getHero(1).clearSlot(this.cursorIndex + this.scrollOffset);
                GameData.getHero(1).useItem(itemId);
                this.screenState = 1;
                this.menuTitle = "菜单";
                this.updating = true;
                this.battlePhase = 3;
                // The list is reset to the top and reloaded, because the slot it pointed at has
                // just been emptied.
                this.scrollOffset = 0;
                this.cursorIndex = 0;
                this.loadItemNames();
            }
            else if (this.menuCursor == 2) {
                // Drops the item without using it, then passes the turn the same way.
                GameData.getHero(1).clearSlot(this.cursorIndex + this.scrollOffset);
                this.screenState = 1;
                this.menuTitle = "菜单";
                this.updating = true;
                this.battlePhase = 3;
                this.scrollOffset = 0;
                this.cursorIndex = 0;
                this.menuCursor = 1;
                this.loadItemNames();
            }
        }
        else if (s.equals("返回")) {
            // From the list, back returns to the main menu with the cursor on the first entry.
            if (this.screenState == 2) {
                this.updating = false;
                this.screenState = 1;
                this.menuCursor = 1;
                this.menuTitle = "菜单";
                this.inItemList = false;
                this.scrollOffset = 0;
                this.cursorIndex = 0;
            }
            else if (this.screenState == 3) {
                // From the action panel, back returns to the list; scrollOffset and cursorIndex
                // are kept, so the same item stays highlighted.
                this.screenState = 2;
                this.menuCursor = 1;
                this.menuTitle = "物品";
                this.inItemList = true;
            }
        }
    }
    
    /**
     * Paints back to front: map, arena image, names and hp bars, fighter sprites for battlePhase,
     * then the screenState overlay if needsRedraw is set.
     */
    public void render(final Graphics g) {
        GameData.getMapScene(GameData.getHero(1).id).paint(g);
        final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setFont(Font.getFont(0, 0, 8));
        // The arena image is centred horizontally: on a 176 px screen with a 120 px image it
        // starts at x 28.
        g.drawImage(ImageBank.images[ImageBank.getArenaImage()], (ImageBank.screenWidth - ImageBank.images[ImageBank.getArenaImage()].getWidth()) / 2, 96, 20);
        g.setColor(0, 0, 0);
        // Each name is drawn in black and then in white one pixel lower and to the right, which
        // gives a drop shadow.
        g.drawString(GameData.getMonster(this.enemyId).name, 3, 2, 20);
        g.setColor(255, 255, 255);
        g.drawString(GameData.getMonster(this.enemyId).name, 4, 3, 20);
        g.setColor(255, 255, 255);
        g.drawRect(2, 18, 45, 3);
        g.setColor(0, 0, 0);
        g.drawRect(3, 19, 43, 1);
        g.setColor(255, 0, 0);
        // The red bar width is enemyHp * 43 / maxHp; for example, 75 of 100 hp gives 32 px.
        g.drawRect(3, 19, this.enemyHp * 43 / GameData.getMonster(this.enemyId).maxHp, 1);
        g.setColor(0, 0, 0);
        g.drawString(GameData.getHero(1).name, ImageBank.screenWidth - 45, 2, 20);
        g.setColor(255, 255, 255);
        g.drawString(GameData.getHero(1).name, ImageBank.screenWidth - 44, 3, 20);
        g.setColor(255, 255, 255);
        g.drawRect(ImageBank.screenWidth - 47, 18, 45, 3);
        g.setColor(255, 0, 0);
        g.drawRect(ImageBank.screenWidth - 46, 19, 43, 1);
        // The hero bar is drawn fully red, then a black bar covers the lost share from the left;
        // 60 of 100 hp gives 43 - 25 = 18 px of black.
        if (GameData.getHero(1).hp != GameData.getHero(1).maxHp) {
            g.setColor(0, 0, 0);
            g.drawRect(ImageBank.screenWidth - 46, 19, 43 - GameData.getHero(1).hp * 43 / GameData.getHero(1).maxHp, 1);
        }
        // Sprite poses follow battlePhase, so each updateBattle step shows a different frame of
        // the exchange.
        switch (this.battlePhase) {
            case 1: {
                ImageBank.drawTile(g, ImageBank.screenWidth / 2 - 45, ImageBank.screenHeight - 102, 16, 32, GameData.getMonster(this.enemyId).sprite[3], ImageBank.getActorImage());
                ImageBank.drawTileMirrored(g, ImageBank.screenWidth / 2 + 35, ImageBank.screenHeight - 97, 16, 32, GameData.getHero(1).extraData[2], ImageBank.getActorImage());
                break;
            }
            case 2: {
                ImageBank.drawTileMirrored(g, ImageBank.screenWidth / 2 + 25, ImageBank.screenHeight - 102, 16, 32, GameData.getHero(1).extraData[3], ImageBank.getActorImage());
                g.drawImage(ImageBank.images[ImageBank.getDazhaoImage()], ImageBank.screenWidth / 2 + 5, ImageBank.screenHeight - 86, 20);
                ImageBank.drawTile(g, ImageBank.screenWidth / 2 - 50, ImageBank.screenHeight - 102, 16, 32, GameData.getMonster(this.enemyId).sprite[2], ImageBank.getActorImage());
                break;
            }
            case 3: {
                ImageBank.drawTile(g, ImageBank.screenWidth / 2 - 45, ImageBank.screenHeight - 102, 16, 32, GameData.getMonster(this.enemyId).sprite[3], ImageBank.getActorImage());
                ImageBank.drawTileMirrored(g, ImageBank.screenWidth / 2 + 35, ImageBank.screenHeight - 97, 16, 32, GameData.getHero(1).extraData[2], ImageBank.getActorImage());
                g.setColor(255, 255, 255);
                // Shows the damage as a negative number above the monster.
                g.drawString(String.valueOf(-this.incomingDamage), ImageBank.screenWidth / 2 - 45, ImageBank.screenHeight - 112, 20);
                break;
            }
            case 4: {
                try
                {
                    Thread.currentThread();
                    // This phase blocks the painting thread for 500 ms before drawing the
                    // monster's attack pose.
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex) {}
                ImageBank.drawTile(g, ImageBank.screenWidth / 2 + 27, ImageBank.screenHeight - 100, 16, 32, GameData.getMonster(this.enemyId).sprite[3], ImageBank.getActorImage());
                ImageBank.drawTileMirrored(g, ImageBank.screenWidth / 2 + 40, ImageBank.screenHeight - 97, 16, 32, GameData.getHero(1).extraData[3], ImageBank.getActorImage());
                break;
            }
            case 5: {
                ImageBank.drawTile(g, ImageBank.screenWidth / 2 - 45, ImageBank.screenHeight - 102, 16, 32, GameData.getMonster(this.enemyId).sprite[3], ImageBank.getActorImage());
                ImageBank.drawTileMirrored(g, ImageBank.screenWidth / 2 + 35, ImageBank.screenHeight - 97, 16, 32, GameData.getHero(1).extraData[2], ImageBank.getActorImage());
                g.setColor(255, 255, 255);
                g.drawString(String.valueOf(-this.outgoingDamage), ImageBank.screenWidth / 2 + 40, ImageBank.screenHeight - 112, 20);
                break;
            }
        }
        if (this.needsRedraw) {
            switch (this.screenState) {
                case 1: {
                    // Resets the right-key bound to the four main menu labels.
                    this.menuCount = (byte)BattleScreen.menuLabels.length;
                    dg.setARGBColor(-2144456302);
                    g.fillRect(0, ImageBank.screenHeight + 24 - 30, 176, 30);
                    g.setColor(255, 255, 255);
                    g.drawRect(2, ImageBank.screenHeight + 24 - 28, 171, 25);
                    g.setColor(255, 255, 255);
                    for (int i = 0; i < BattleScreen.menuLabels.length; ++i) {
                        // menuCursor is one-based, so entry i is highlighted when i == menuCursor
                        // - 1, with the hand image to its left.
                        if (i == this.menuCursor - 1) {
                            g.setColor(214, 246, 64);
                            g.drawImage(ImageBank.images[ImageBank.getHandImage()], i * 40 + 5, ImageBank.screenHeight + 24 - 21, 20);
                        }
                        else {
                            g.setColor(255, 255, 255);
                        }
                        g.drawString(BattleScreen.menuLabels[i], i * 40 + 20, ImageBank.screenHeight + 24 - 21, 20);
                    }
                    break;
                }
                case 2: {
                    dg.setARGBColor(-1876020846);
                    g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
                    // Shows five of the nine names starting at scrollOffset.
                    for (int i = 0; i < 5; ++i) {
                        if (i == this.cursorIndex) {
                            g.setColor(214, 246, 64);
                            g.drawImage(ImageBank.images[ImageBank.getHandImage()], (ImageBank.screenWidth - 110) / 2 + 6, i * 16 + (ImageBank.screenHeight - 100) / 2 + 8, 20);
                        }
                        else {
                            g.setColor(255, 255, 255);
                        }
                        // The down key can raise scrollOffset to 5; pulling it back to 4 keeps i +
                        // scrollOffset at most 8, the last index of itemNames.
                        if (this.scrollOffset == 5) {
                            this.scrollOffset = 4;
                        }
                        g.drawString(this.itemNames[i + this.scrollOffset], (ImageBank.screenWidth - 110) / 2 + 20, i * 16 + (ImageBank.screenHeight - 100) / 2 + 8, 20);
                    }
                    break;
                }
                case 3: {
                    // Limits the right key to the two itemActions entries.
                    this.menuCount = (byte)this.itemActions.length;
                    dg.setARGBColor(-1876020846);
                    g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
                    g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 70);
                    // Shows the description of the item in the selected slot, which selectOption
                    // has already checked is not empty.
                    g.drawString(GameData.getItem(GameData.getHero(1).inventory[this.cursorIndex + this.scrollOffset]).description, (ImageBank.screenWidth - 110) / 2 + 16, (ImageBank.screenHeight - 100) / 2 + 11, 20);
                    for (int i = 0; i < this.itemActions.length; ++i) {
                        if (i == this.menuCursor - 1) {
                            g.setColor(214, 246, 64);
                            g.drawImage(ImageBank.images[ImageBank.getHandImage()], i * 45 + (ImageBank.screenWidth - 110) / 2 + 8, (ImageBank.screenHeight - 100) / 2 + 78, 20);
                        }
                        else {
                            g.setColor(255, 255, 255);
                        }
                        g.drawString(this.itemActions[i], i * 45 + (ImageBank.screenWidth - 110) / 2 + 21, (ImageBank.screenHeight - 100) / 2 + 78, 20);
                    }
                    break;
                }
                case 6: {
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ex2) {}
                    GameData.getMapScene(GameData.getHero(1).id).paint(g);
                    dg.setARGBColor(-2144456302);
                    g.fillRect((ImageBank.screenWidth - 90) / 2, ImageBank.screenHeight / 2 - 30, 90, 22);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 90) / 2 + 2, ImageBank.screenHeight / 2 - 28, 85, 17);
                    g.drawString("获得金钱：" + GameData.getMonster(this.enemyId).gold, (ImageBank.screenWidth - 90) / 2 + 5, ImageBank.screenHeight / 2 - 25, 20);
                    dg.setARGBColor(-2144456302);
                    g.fillRect((ImageBank.screenWidth - 90) / 2, ImageBank.screenHeight / 2 + 6, 90, 22);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 90) / 2 + 2, ImageBank.screenHeight / 2 + 8, 85, 17);
                    g.drawString("获得经验：" + GameData.getMonster(this.enemyId).exp, (ImageBank.screenWidth - 90) / 2 + 5, ImageBank.screenHeight / 2 + 11, 20);
                    // Moving on to state 9 means the gold and experience panel is painted once,
                    // and the next render shows the level and drop panel.
                    this.screenState = 9;
                    break;
                }
                case 7: {
                    dg.setARGBColor(-2144456302);
                    g.fillRect((ImageBank.screenWidth - 90) / 2, (ImageBank.screenHeight - 44) / 2, 90, 44);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 90) / 2 + 2, (ImageBank.screenHeight - 44) / 2 + 2, 85, 39);
                    g.drawString("任务失败", (ImageBank.screenWidth - 90) / 2 + 20, (ImageBank.screenHeight - 44) / 2 + 7, 20);
                    g.drawString("游戏结束", (ImageBank.screenWidth - 90) / 2 + 20, (ImageBank.screenHeight - 44) / 2 + 25, 20);
                    break;
                }
                case 9: {
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ex3) {}
                    GameData.getMapScene(GameData.getHero(1).id).paint(g);
                    dg.setARGBColor(-2144456302);
                    g.fillRect((ImageBank.screenWidth - 90) / 2, ImageBank.screenHeight / 2 - 30, 90, 22);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 90) / 2 + 2, ImageBank.screenHeight / 2 - 28, 85, 17);
                    g.drawString("等级为：" + GameData.getHero(1).level, (ImageBank.screenWidth - 90) / 2 + 5, ImageBank.screenHeight / 2 - 25, 20);
                    dg.setARGBColor(-2144456302);
                    g.fillRect((ImageBank.screenWidth - 90) / 2, ImageBank.screenHeight / 2 + 6, 90, 22);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 90) / 2 + 2, ImageBank.screenHeight / 2 + 8, 85, 17);
                    // If addItem returned false, a bag-full message replaces the item name.
                    if (this.itemObtained) {
                        g.drawString("获得：" + GameData.getItem(GameData.getMonster(this.enemyId).dropItemId).name, (ImageBank.screenWidth - 90) / 2 + 5, ImageBank.screenHeight / 2 + 11, 20);
                    }
                    else {
                        g.drawString("物品已满", (ImageBank.screenWidth - 90) / 2 + 5, ImageBank.screenHeight / 2 + 11, 20);
                    }
                    // Only enemy 9 (709 - 700) goes on to the screenState 11 text after the
                    // results panel.
                    if (this.enemyId + 700 == 709) {
                        this.screenState = 11;
                        break;
                    }
                    break;
                }
                case 10: {
                    dg.setARGBColor(-2144456302);
                    g.fillRect((ImageBank.screenWidth - 90) / 2, (ImageBank.screenHeight - 22) / 2, 90, 22);
                    g.setColor(255, 255, 255);
                    g.drawRect((ImageBank.screenWidth - 90) / 2 + 2, (ImageBank.screenHeight - 22) / 2 + 2, 85, 17);
                    g.drawString("逃跑不成功！", (ImageBank.screenWidth - 90) / 2 + 5, (ImageBank.screenHeight - 22) / 2 + 5, 20);
                    break;
                }
                case 11: {
                    dg.setARGBColor(-1876020846);
                    // Covers the whole screen, including the 24 px below screenHeight used by the
                    // menu strip.
                    g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                    g.setColor(255, 255, 255);
                    g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                    g.setColor(255, 255, 255);
                    g.drawString("丹柯终于打死了，这股神秘", 30, 5, 20);
                    g.drawString("的力量也消失了，可我的爱人也", 5, 20, 20);
                    g.drawString("永远回不来了，我将用我一生的", 5, 35, 20);
                    g.drawString("时间来守护你的灵魂，来惩罚我", 5, 50, 20);
                    g.drawString("对你的疏忽。", 5, 65, 20);
                    g.drawString("", 5, 80, 20);
                    // Setting menuCursor 8 here makes the next confirm set result to 100.
                    this.menuCursor = 8;
                    break;
                }
                case 12: {
                    // Full-screen text reached after the defeat panel; menuCursor was already set
                    // to 8 in selectOption, so confirm sets result 100.
                    dg.setARGBColor(-1876020846);
                    g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                    g.setColor(255, 255, 255);
                    g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                    g.drawString("后    语", ImageBank.screenWidth / 2 - 15, 5, 20);
                    g.drawString("天空中洒下了丝丝细雨，那是达", 5, 20, 20);
                    g.drawString("美的眼泪，人的眼泪代表爱，而", 5, 35, 20);
                    g.drawString("鬼的眼泪代表重生，达美怎么能", 5, 50, 20);
                    g.drawString("放弃对爱的执着.....", 5, 65, 20);
                    g.drawString("确定", 8, ImageBank.screenHeight + 24 - 18, 20);
                    break;
                }
            }
        }
    }
}
