/*
 * Runs the title sequence and the start menu as a small state machine. update turns the current
 * state and the last key code into the next state, and paint draws the screen for whichever state
 * is current. The caller stores a key code with setCommand and polls getResult, which runs update
 * first and then returns result. result stays 0 until a save loads or the loading screen has been
 * painted (300), or the goodbye screen is confirmed (900). paint is part of that flow: in the
 * loading state it writes result and ImageBank.lastIndex as well as drawing.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

public class MainMenu {
    /**
     * Values for state; update and paint each switch on them, and the two logo states come before
     * HOME in the start sequence.
     */
    private static final byte LOGO_START = -1;
    private static final byte LOGO_END = -2;
    private static final byte HOME = 0;
    private static final byte MAIN_MENU = 1;
    private static final byte ABOUT = 2;
    private static final byte HELP = 4;
    private static final byte HELP_BACK = 5;
    private static final byte HELP_BACK2 = 6;
    private static final byte NO_SAVE = 7;
    private static final byte GOODBYE = 9;
    private static final byte LOADING = 10;
    
    /**
     * Menu entries are numbered from 1 in display order to match selected, so paint highlights row
     * selected - 1.
     */
    private static final byte NEW_GAME = 1;
    private static final byte LOAD_GAME = 2;
    private static final byte HELP_ITEM = 3;
    private static final byte ABOUT_ITEM = 4;
    private static final byte EXIT = 5;
    /**
     * Counts painted home-screen frames from 0 to 5; the prompt is drawn only while it is 0.
     */
    private byte blinkPhase = 0;
    private byte reserved;
    /**
     * Labels in display order; the array length is the largest value selected can take.
     */
    private String[] menuItems = {
        "新的历程",
        "旧的回忆",
        "游戏帮助",
        "关于游戏",
        "退出游戏"
    };
    /**
     * Current screen; reset puts it at LOGO_START.
     */
    public int state;
    /**
     * 1-based menu position, which update keeps between 1 and menuItems.length.
     */
    public int selected;
    /**
     * Last raw key code from setCommand; update reads it but never clears it.
     */
    public int command;
    /**
     * Value handed out by getResult: 0, 300 or 900.
     */
    private int result;
    private MainCanvas game;
    
    public MainMenu(MainCanvas g) {
        game = g;
        reset();
    }

    /**
     * Returns to the first logo with the first item selected and result cleared; command and
     * blinkPhase keep their values.
     */
    public void reset() {
        state = LOGO_START;
        selected = NEW_GAME;
        result = 0;
    }

    /**
     * Moves at most one state per call. command is not cleared here, so a held code acts on every
     * call: with command -2 and selected at 1, four calls take selected to 5 and later calls leave
     * it there.
     */
    public void update() {
        if (state == LOGO_START) {  // sleep 2 seconds
            // Sleeps on the calling thread, so the logo stays up for two seconds and that thread
            // does nothing else meanwhile; an interrupt only cuts the wait short, and the state
            // still advances.
            try { Thread.currentThread().sleep(2000); }
            catch(InterruptedException ex) {}
            state = LOGO_END;
            return;
        } else if (state == LOGO_END) {  // sleep 2 seconds
            try { Thread.currentThread().sleep(2000); }
            catch(InterruptedException ex) {}
            state = HOME;
            return;
        }
        // Any nonzero code leaves the home screen, so a command of 0 is how no key is expressed.
        if ((command != 0) && (state == HOME)) {
            state = MAIN_MENU; // home screen->main menu
            return;
        }
        // menu; commands are raw key codes
        if (state == MAIN_MENU) {
            switch(command) {
            case -1: // up
                // No wrap-around: up on the first item and down on the last are ignored.
                if(selected != 1) selected--;
                break;
            case -2: // down
                if(selected != menuItems.length) selected++;
                break;
            case -5: // fire
                switch (selected) {
                case NEW_GAME:
                    // Only switches to the loading screen; result becomes 300 once paint has drawn
                    // that screen.
                    state = LOADING;
                    break;
                case LOAD_GAME:
                    // loadGame reads the save and is true when there was one, so the check sees the stored
                    // data; on success state stays MAIN_MENU and only result changes.
                            if(HolySword.loadGame()) {
                                result = 300;
                            }else{
                                state = NO_SAVE;
                            }
                    break;
                case ABOUT_ITEM:
                    state = ABOUT;
                    break;
                case HELP_ITEM:
                    state = HELP;
                    break;
                // Only shows the goodbye screen; result changes there, on -5.
                case EXIT:
                    state = GOODBYE;
                    break;
            } // end switch(selected)
            break;
            }
        } else if (state == ABOUT) {
            // Only -7 leaves this screen; any other code keeps it.
            switch (command) {
                case -7: // right soft key
                    state = MAIN_MENU;
                    break;
            }
        } else if (state == HELP) {
            switch (command) {
                case -2:
                    state = HELP_BACK;
                    break;
            }
        } else if (state == HELP_BACK) {
            switch (command) {
                case -2:
                    state = HELP_BACK2;
                    break;
                case -1:
                    state = HELP;
                    break;
            }
        } else if (state == HELP_BACK2) {
            switch (command) {
                case -7:
                    state = MAIN_MENU;
                    break;
                case -1:
                    state = HELP_BACK;
                    break;
            }
        } else if (state == NO_SAVE) {
            switch (command) {
                case -7:
                    state = MAIN_MENU;
                    break;
            }
        } else if (state == GOODBYE) {
            // -5 sets result to 900 and the state itself does not change; no other code is handled
            // here.
            switch (command) {
                case -5:
                    result = 900;
                    break;
            }
        }
    }

    /**
     * Stores the key code for the next update; storing 0 stops the previous key from acting again.
     */
    public void setCommand(int cmd) {
        command = cmd;
    }

    /**
     * Runs update before reading result, so each poll also advances the menu and, in a logo state,
     * blocks for two seconds.
     */
    public int getResult() {
        update();
        return result;
    }

    public void paint(Graphics g) {

        // The title image is always drawn first as the backdrop and each state paints over it. The
        // screen is screenWidth wide and screenHeight + 24 high.
        g.setColor(0x756E35);
        g.drawImage(ImageBank.images[ImageBank.getTitleImage()],
                (ImageBank.screenWidth - ImageBank.images[ImageBank.getTitleImage()].getWidth()) / 2,
                (ImageBank.screenHeight + 24 - ImageBank.images[ImageBank.getTitleImage()].getHeight()) / 2,
                Graphics.TOP | Graphics.LEFT);

        // Apart from HOME, every state covers the backdrop with its own fill before drawing.
        switch (state) {
            case LOGO_START:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.drawImage(ImageBank.images[ImageBank.getLogo1Image()],
                            (ImageBank.screenWidth -
                            ImageBank.images[ImageBank.getLogo1Image()].getWidth()) / 2,
                            (ImageBank.screenHeight + 24 -
                            ImageBank.images[ImageBank.getLogo1Image()].getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                break;
            case LOGO_END:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.drawImage(ImageBank.images[ImageBank.getLogo2Image()],
                            (ImageBank.screenWidth -
                            ImageBank.images[ImageBank.getLogo2Image()].getWidth()) / 2,
                            (ImageBank.screenHeight + 24 -
                            ImageBank.images[ImageBank.getLogo2Image()].getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                break;
            // home screen
            case HOME:
                g.drawImage(ImageBank.images[ImageBank.getTitleImage()],
                                (ImageBank.screenWidth - ImageBank.images[ImageBank.getTitleImage()].getWidth()) / 2,
                                (ImageBank.screenHeight + 24 - ImageBank.images[ImageBank.getTitleImage()].getHeight()) / 2,
                                Graphics.TOP | Graphics.LEFT);
                // The prompt appears on one frame in six: blinkPhase runs 0, 1, … 5 and wraps back
                // to 0, so it flashes at the paint rate divided by six.
                if(blinkPhase == 0) {
                    // MIDP setColor(int) ignores the top byte, so the leading 0x0F here, like 0x80
                    // and 0x90 below, has no effect on the color.
                    g.setColor(0x0FF44444);
                    g.drawString("按任意键进入！", ImageBank.screenWidth / 2, (ImageBank.screenHeight + 24) - 17, Graphics.HCENTER | Graphics.TOP);
                }
                blinkPhase = (blinkPhase == 5) ? 0 : (byte)(blinkPhase + 1);
                break;
            // main menu
            case MAIN_MENU:
                g.setColor(0x756E35);
                // Fills only screenHeight rows, which leaves the bottom 24 rows to the backdrop
                // drawn before the switch.
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight);
                g.drawImage(ImageBank.images[ImageBank.getTitleImage()],
                                (ImageBank.screenWidth - ImageBank.images[ImageBank.getTitleImage()].getWidth()) / 2,
                                (ImageBank.screenHeight + 24 - ImageBank.images[ImageBank.getTitleImage()].getHeight()) / 2,
                                Graphics.TOP | Graphics.LEFT);
                g.setColor(0x802E3192);
                // A 108 by 120 box centered in the screenWidth by screenHeight + 24 area; on a
                // 176-pixel-wide screen its left edge is (176 - 108) / 2 = 34, so the text starts
                // at 64 and the hand at 49.
                g.fillRect((ImageBank.screenWidth-108) / 2, (ImageBank.screenHeight+24-120) / 2, 108, 120);
                g.setColor(255, 255, 255);
                g.drawRect((ImageBank.screenWidth-108) / 2 + 1, (ImageBank.screenHeight+24-120) / 2 + 1, 105, 117);
                for (int i = 0; i < menuItems.length; i++) {
                    // Rows are 17 pixels apart, starting 10 pixels below the box top; the selected
                    // row gets the highlight color and the hand image 15 pixels in, left of its
                    // text.
                    if (i == selected - 1) {
                        g.setColor(0xD6, 0xF6, 0x40);
                        g.drawImage(ImageBank.images[ImageBank.getHandImage()],
                                        (ImageBank.screenWidth - 108) / 2 + 15, 
                                        i * 17 + (ImageBank.screenHeight + 24 - 120) / 2 + 10,
                                        0);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    g.drawString(menuItems[i],
                            (ImageBank.screenWidth - 108) / 2 + 30,
                            i * 17 + (ImageBank.screenHeight + 24-120) / 2 + 10,
                            0);
                }
                break;
            case ABOUT:
                g.setColor(0x2E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("关于",
                        ImageBank.screenWidth / 2, 5,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("发行：青石游艺", 15, 20, Graphics.TOP | Graphics.LEFT);
                g.drawString("www.publisher.example", 55, 35, Graphics.TOP | Graphics.LEFT);
                g.drawString("制作：远山工作室", 15, 50, Graphics.TOP | Graphics.LEFT);
                g.drawString("www.studio.example", 55, 65, Graphics.TOP | Graphics.LEFT);
                g.drawString("版本号：100_1.0", 15, 80, Graphics.TOP | Graphics.LEFT);
                g.drawString("监 制：张  明", 15, 95, Graphics.TOP | Graphics.LEFT);
                g.drawString("策 划：李  华", 15, 110, Graphics.TOP | Graphics.LEFT);
                g.drawString("程 序：王强", 15, 125, Graphics.TOP | Graphics.LEFT);
                g.drawString("美 工：赵磊", 15, 140, Graphics.TOP | Graphics.LEFT);
                g.drawString("检 测：孙丽  钱峰", 15, 155, Graphics.TOP | Graphics.LEFT);
                g.drawString("移 植：王强", 15, 170, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回", ImageBank.screenWidth - 30, ImageBank.screenHeight + 24 - 18, Graphics.TOP | Graphics.LEFT);
                break;
            // First help page. drawString does not wrap, so each fixed string is one screen line,
            // placed 15 pixels below the previous one.
            case HELP:
                g.setColor(0x2E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("帮    助",
                        ImageBank.screenWidth / 2 - 15, 5,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("主人公达美是一个憨厚、真诚、", 5, 20,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("勇敢痴情的男子，在他的家乡有", 5, 35,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("一个从小和他青梅竹马、两小无", 5, 50,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("猜的恋人。他的恋人出生时就带", 5, 65,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("有一块蓝宝石，一次他和他的恋", 5, 80,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("人在山上游玩，一场很诡秘的龙", 5, 95,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("卷风过后，他的恋人就无影无踪", 5, 110,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("了，达美为了寻找他生命的全部", 5, 125,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("，闯入了充满危险而陌生的领域", 5, 140,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("，展开了惊险刺激的拯救任务。", 5, 155,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏规则：", 5, 170,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("V", ImageBank.screenWidth - 18,
                        ImageBank.screenHeight + 24 - 18,
                        Graphics.TOP | Graphics.LEFT);
                break;
            // Second help page, the only one where both -1 and -2 change the page.
            case HELP_BACK:
                g.setColor(0x902E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("达美只能在城镇里购买 9件物品",
                        5, 5,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("，武器只有在物品栏里才能卖掉",
                        5, 20,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("。在完成自己的任务时会遇到怪", 5, 35,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("物打败他们来增加经验，每一关", 5, 50,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("的关底都有一个大怪，打死他才", 5, 65,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("能过关。", 5, 80,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("操作方式：", 5, 95,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("方向键上、下、左、右来移动达", 5, 110,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("美，红色和蓝色分别代表达美的", 5, 125,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("生命值和经验值。数字键 5和左", 5, 140,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("软键是确定键和显示菜单键，右", 5, 155,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("软键是返回键。", 5, 170,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("V", ImageBank.screenWidth - 18, ImageBank.screenHeight + 24 - 18,
                        Graphics.TOP | Graphics.LEFT);
                break;
            // Last help page, the only one that update lets -7 leave for the menu.
            case HELP_BACK2:
                g.setColor(0x902E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("青石客服电话：",
                        5, 5,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("010-55501234",
                        15, 20,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("客服 E-mail：", 5, 35,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("help@publisher.example", 15, 50,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString("返回", ImageBank.screenWidth - 30, ImageBank.screenHeight + 24 - 18,
                        Graphics.TOP | Graphics.LEFT);
                break;
            // Shown when loadGame returns false; -7 goes back to the menu.
            case NO_SAVE:
                g.setColor(0x2E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("没有存储记录！", 20, 20, 0);
                g.drawString("返回", ImageBank.screenWidth - 30, ImageBank.screenHeight + 24 - 18,
                        Graphics.TOP | Graphics.LEFT);
                break;
            // The label at the bottom left goes with the -5 key, which sets result to 900.
            case GOODBYE:
                g.setColor(0x2E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("感谢使用青石产品，请访问", ImageBank.screenWidth / 2, 25,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("www.publisher.example",
                        ImageBank.screenWidth / 2, 40,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("获得更多的娱乐!",
                        ImageBank.screenWidth / 2, 55,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("确定", 8, ImageBank.screenHeight + 24 - 18,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case LOADING:
                g.setColor(0x2E3192);
                g.fillRect(0, 0, ImageBank.screenWidth, ImageBank.screenHeight + 24);
                g.setColor(255, 255, 255);
                g.drawRect(2, 2, ImageBank.screenWidth - 5, ImageBank.screenHeight + 24 - 5);
                g.drawString("游戏加载中……", ImageBank.screenWidth / 2, 104, Graphics.HCENTER | Graphics.TOP);
                // result is set during paint, so getResult reports 300 only after this screen has
                // been drawn at least once, and the loading text is visible before the caller acts
                // on it.
                result = 300;
                // Also resets ImageBank.lastIndex to -1 in the same frame.
                ImageBank.lastIndex = -1;
                break;
        }

    }
}
