/*
 * Turns raw key codes into a pending key and a pending direction, then on each tick hands them to
 * whichever screen sceneId names. It then reads that screen's result code, switches sceneId from
 * it and paints the same screen. keyPressed and keyReleased only record state, and run consumes it
 * through handleInput, updateScene and paint, in that order. Map, shop and battle screens are
 * fetched from GameData on every call, by the hero's current map id or by targetId, so targetId
 * must be set before sceneId moves to 400. hideNotify drops running to false, which freezes input
 * and updates and shows a pause overlay until an OK-type press resumes.
 */
package mivozo;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One thread runs input, update and repaint about every 67 ms. sceneId chooses the screen: 100
 * worldScreen, 200 menu, 300 map, 400 shop, 500 battle.
 */
public class MainCanvas extends FullCanvas implements Runnable
{
    /**
     * Last key code waiting for the next handleInput; every scene clears it after one delivery, so
     * a press acts once.
     */
    private int pendingKey;
    /**
     * Direction-only copy of the last arrow press; on the map it survives until the key is
     * released, so holding a direction keeps sending it.
     */
    private int pendingAction;
    public volatile Thread gameThread;
    /**
     * True from any keyPressed until keyReleased, whatever the key.
     */
    private boolean keyHeld;
    private MainMenu worldScreen;
    private MenuPanel menuScreen;
    private int sceneId;
    /**
     * Shop id, monster id or talk target taken from the map's last 4xx, 7xx or 6xx result; the
     * shop scene reads it on every tick.
     */
    private int targetId;
    /**
     * False after hideNotify; while false the loop keeps ticking, but handleInput and updateScene
     * do nothing and paint shows the pause overlay.
     */
    private boolean running;
    public static boolean paused;

    public MainCanvas()
    {
        // Height is fixed at 184 rather than read from the canvas; the pause overlay adds 24 to
        // cover the rest of the screen.
        ImageBank.screenWidth = getWidth();
        ImageBank.screenHeight = 184;
        worldScreen = new MainMenu(this);
        menuScreen = new MenuPanel();
        sceneId = 100;
        startThread();
        running = true;
    }

    /**
     * Marks the current map's tile map and scene with mapId -1 and clears hero 1's kind and
     * attackBonus; called when the menu or a battle returns to sceneId 100.
     */
    public void resetGame()
    {
        GameData.getTileMap(GameData.getHero(1).id).mapId = -1;
        GameData.getMapScene(GameData.getHero(1).id).mapId = -1;
        GameData.getHero(1).kind = -1;
        GameData.getHero(1).attackBonus = 0;
    }

    /**
     * Creates the loop thread once; run keeps looping only while gameThread still refers to the
     * running thread.
     */
    public void startThread()
    {
        if(gameThread == null)
            gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * The system calls this when the canvas is hidden; the next OK-type press then restores
     * running instead of acting.
     */
    public void hideNotify()
    {
        running = false;
    }

    public void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        default:
            break;

        // Digit, star and hash keys other than 5 collapse into KEY_NUM0 (48), so the screens see
        // one generic key for all of them.
        case -10: 
        case 42: 
        case 35: 
        case 48: // '0'
        case 49: // '1'
        case 50: // '2'
        case 51: // '3'
        case 52: // '4'
        case 54: // '6'
        case 55: // '7'
        case 56: // '8'
        case 57: // '9'
            pendingKey = KEY_NUM0;
            break;

        // -7 passes through unchanged; MenuPanel treats it as back.
        case -7: // '\uFFF9'
            pendingKey = -7;
            break;

        case -6: // '\uFFFA'
        case -5: // '\uFFFB'
        case 53: // '5'
            // When paused, this press only resumes and is not queued, so it cannot trigger a menu
            // choice.
            if(!running)
            {
                running = true;
                break;
            }
            pendingKey = -5;
            break;

        // Arrow codes go into both fields: pendingKey for single-step screens and pendingAction
        // for the map's held movement.
        case -1: // '\uFFFF'
            pendingAction = -1;
            pendingKey = -1;
            break;

        case -2: // '\uFFFE'
            pendingAction = -2;
            pendingKey = -2;
            break;

        case -3: // '\ufffd'
            pendingAction = -3;
            pendingKey = -3;
            break;

        case -4: // '\uFFFC'
            pendingAction = -4;
            pendingKey = -4;
            break;
        }
        // Set for every key, including unmapped ones that leave pendingKey unchanged.
        keyHeld = true;
    }

    public void keyReleased(int keyCode)
    {
        keyHeld = false;
    }

    public void handleInput()
    {
        if(running)
        {
            switch(sceneId)
            {
            default:
                break;

            case 100: 
                worldScreen.setCommand(pendingKey);
                pendingKey = 0;
                pendingAction = 0;
                break;

            case 200: 
                menuScreen.handleKey(pendingKey);
                pendingKey = 0;
                pendingAction = 0;
                break;

            case 300: 
                GameData.getMapScene(GameData.getHero(1).id).setInput(pendingKey, pendingAction);
                pendingKey = 0;
                // pendingAction is kept while the key is down, so the next tick resends the
                // direction with pendingKey 0.
                if(!keyHeld)
                    pendingAction = 0;
                break;

            case 400: 
                // Shop dialogs are kept per targetId, so this relies on the targetId from the 4xx
                // result that opened the shop.
                GameData.getShopDialog(targetId).setPendingKey(pendingKey);
                pendingKey = 0;
                pendingAction = 0;
                break;

            case 500: 
                GameData.getBattleScreen().handleKeyPress(pendingKey);
                pendingKey = 0;
                pendingAction = 0;
                break;
            }
        }
    }

    public void updateScene()
    {
        if(running)
            switch(sceneId)
            {
            default:
                break;

            case 100: 
                int result = worldScreen.getResult();
                // 300 leaves the title screen for the map. The menu is reset, and both logo images
                // are released and marked -1 so they are not released twice. updateScene then runs
                // again at once, so the map's first update happens in this same tick.
                if(result == 300)
                {
                    menuScreen.resetMenu();
                    worldScreen.state = 0;
                    if(ImageBank.logo1Image != -1)
                    {
                        ImageBank.releaseImage(ImageBank.logo1Image);
                        ImageBank.logo1Image = -1;
                    }
                    if(ImageBank.logo2Image != -1)
                    {
                        ImageBank.releaseImage(ImageBank.logo2Image);
                        ImageBank.logo2Image = -1;
                    }
                    sceneId = 300;
                    updateScene();
                    break;
                }
                // 900 ends the application through the HolySword singleton.
                if(result == 900)
                    HolySword.getInstance().quit();
                break;

            case 200: 
                result = menuScreen.getExitCode();
                // Exit 300 returns to the map and clears BattleScene.exitRequested. The resetMenu
                // call also zeroes exitCode, so the code is not seen again.
                if(result == 300)
                {
                    menuScreen.resetMenu();
                    BattleScene.exitRequested = false;
                    sceneId = 300;
                }
                if(result == 100)
                {
                    worldScreen.reset();
                    worldScreen.state = 1;
                    resetGame();
                    sceneId = 100;
                }
                break;

            case 300: 
                result = GameData.getMapScene(GameData.getHero(1).id).update();
                // 3xx: map change, encoded as map id * 10 + entry point
                if(result > 300 && result < 400)
                {
                    // Example: 325 gives map id (325 - 300) / 10 = 2 and turn 25 % 10 = 5. The
                    // bounds are exclusive, so exactly 300 or 400 matches no range.
                    GameData.getHero(1).id = (result - 300) / 10;
                    GameData.getHero(1).turn = (result - 300) % 10;
                }
                // 6xx talks to townsperson (result - 600).
                if(result > 600 && result < 700)
                {
                    targetId = result - 600;
                    GameData.getMapScene(GameData.getHero(1).id).setTalkTarget(targetId);
                }
                // 4xx opens shop (result - 400).
                if(result > 400 && result < 500)
                {
                    targetId = result - 400;
                    sceneId = 400;
                }
                // 7xx starts a battle with monster (result - 700). 200 opens the menu.
                if(result > 700 && result < 800)
                {
                    targetId = result - 700;
                    // The battle is started before the scene switch, so the battle screen's first
                    // update already has its monster.
                    GameData.getBattleScreen().startBattle(targetId);
                    sceneId = 500;
                }
                if(result == 200)
                    sceneId = 200;
                break;

            case 400: 
                result = GameData.getShopDialog(targetId).tick();
                if(result == 300)
                {
                    sceneId = 300;
                    // Reset so this shop does not report 300 again the next time it is entered.
                    GameData.getShopDialog(targetId).exitCode = 0;
                }
                break;

            case 500: 
                result = GameData.getBattleScreen().getResult();
                if(result == 300)
                {
                    sceneId = 300;
                    break;
                }
                // 100 from a battle returns to the title with worldScreen.state 0, where the
                // menu's exit uses state 1; both run resetGame.
                if(result == 100)
                {
                    worldScreen.reset();
                    worldScreen.state = 0;
                    resetGame();
                    sceneId = 100;
                }
                break;
            }
    }

    public void paint(Graphics g)
    {
        // Proportional, bold, small system font (MIDP values 64, 1, 8); MenuPanel sets its own
        // font over this.
        g.setFont(Font.getFont(64, 1, 8));
        if(running)
            switch(sceneId)
            {
            default:
                break;

            case 100: 
                worldScreen.paint(g);
                break;

            case 200: 
                menuScreen.paintScreen(g);
                break;

            case 300: 
                GameData.getMapScene(GameData.getHero(1).id).paint(g);
                break;

            case 400: 
                GameData.getShopDialog(targetId).paint(g);
                break;

            case 500: 
                GameData.getBattleScreen().render(g);
                break;
            }
        else
        {
            drawPausedOverlay(g);
        }
    }

    public void drawPausedOverlay(Graphics g)
    {
        g.setColor(0x2e3192);
        // Fills screenHeight + 24 = 208 rows, so the overlay reaches past the 184-row play area.
        g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
        g.setColor(0xffffff);
        g.drawRect(2, 2, ImageBank.screenWidth - 5, (ImageBank.screenHeight + 24) - 5);
        g.drawString("游戏暂停中", ImageBank.screenWidth / 2, 10, g.HCENTER | g.TOP);
        g.drawString("继续", 10, (ImageBank.screenHeight + 24) - 25, g.LEFT | g.TOP);
    }

    public void run()
    {
        // The loop ends once gameThread is changed to another thread or to null; the field is
        // volatile, so this thread sees that change.
        for(Thread currentThread = Thread.currentThread(); currentThread == gameThread;)
        {
            try
            {
                handleInput();
                updateScene();
                repaint();
                // serviceRepaints blocks until paint has run, so the input, update and paint of
                // one tick do not overlap the next tick.
                serviceRepaints();
                System.gc();
            }
            catch(Exception e)
            {
                // An exception in one tick is printed, and the loop goes on to the next tick.
                System.err.println((new StringBuffer()).append("run error:").append(e).toString());
            }
            try
            {
                synchronized(this)
                {
                    // wait needs this object's monitor, hence the synchronized block; a tick lasts
                    // its own work plus up to 67 ms.
                    wait(67L);
                }
            }
            catch(InterruptedException ie)
            {
                System.err.println((new StringBuffer()).append("sss:").append(ie).toString());
            }
        }
    }
}
