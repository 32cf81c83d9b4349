/*
 * Runs a shop screen in which hero 1 buys from a list of up to six shop item ids or sells from the
 * first nine bag slots. start resets the cursors and fills the name tables; a key stored with
 * setPendingKey is acted on by the next tick, which then reloads the names and gold. A two-level
 * state machine drives it: menuLevel picks main menu, buying or selling, and state picks the panel
 * paint draws, with Ok and Back sent to onBuyCommand or onSellCommand. tick returns exitCode,
 * which every leaving path sets to 300 and only start resets to 0.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

public class ShopDialog
{


    public ShopDialog()
    {
        // Each option array holds two entries; subCursor counts from 1, so 1 picks the first and 2
        // the second, and Ok on the second only returns to the list.
        buyOptions = (new String[] {
            "\u8D2D\u4E70", "\u8FD4\u56DE"
        });
        sellOptions = (new String[] {
            "\u5356\u51FA", "\u8FD4\u56DE"
        });
        modeNames = (new String[] {
            "\u8D2D\u4E70\u7269\u54C1", "\u5356\u51FA\u7269\u54C1"
        });
        // Entry 0 is shown from the buy loop's occupied-slot branch and entry 1 when addItem
        // returns false.
        errorMessages = (new String[] {
            "\u88C5\u5907\u5DF2\u6EE1", "\u91D1\u5E01\u4E0D\u8DB3"
        });
        // The shop list has room for six names and the bag list for nine, so start may pass at
        // most six ids and the hero inventory needs at least nine slots.
        shopItemNames = new String[6];
        bagItemNames = new String[9];
    }

    /**
     * Must run before tick or paint, since refreshNames reads shopItemIds. menuCursor and
     * subCursor start at 1 because they count from 1, while the list cursors and scrolls start at
     * 0.
     */
    public void start(int id, byte itemIds[])
    {
        shopId = id;
        shopItemIds = itemIds;
        state = 0;
        menuLevel = 0;
        menuCursor = 1;
        exitCode = 0;
        subCursor = 1;
        stateFlag = 1;
        canTrade = true;
        cursorX = 0;
        scrollX = 0;
        bagCursor = 0;
        bagScroll = 0;
        refreshNames();
    }

    public void refreshNames()
    {
        // gold is a copy of hero 1's money, so it shows a trade only after this method runs again.
        gold = GameData.getHero(1).money;
        for(int i = 0; i < shopItemIds.length; i++)
        {
            // Id 0 marks an empty entry and shows "---"; the buy and sell Ok paths test for that
            // text to refuse an empty row.
            byte itemId = shopItemIds[i];
            if(itemId != 0)
                shopItemNames[i] = GameData.getItem(itemId).name;
            else
                shopItemNames[i] = "---";
        }

        for(int j = 0; j < bagItemNames.length; j++)
        {
            // Only the first nine inventory slots are listed, whatever the inventory length.
            byte bagItemId = GameData.getHero(1).inventory[j];
            if(bagItemId != 0)
                bagItemNames[j] = GameData.getItem(bagItemId).name;
            else
                bagItemNames[j] = "---";
        }

    }

    public void setPendingKey(int keyCode)
    {
        pendingKey = keyCode;
    }

    /**
     * Acts on pendingKey according to menuLevel; the key is not cleared here, so another tick
     * without a new key repeats the same action.
     */
    public void handleKey()
    {
        if(menuLevel == 0)
            switch(pendingKey)
            {
            case -7: 
                // -7 on the main menu leaves at once with exit code 300.
                exitCode = 300;
                break;

            case -1: 
                // menuCursor stays between 1 and the two mode names and does not wrap.
                menuCursor = menuCursor != 1 ? --menuCursor : menuCursor;
                break;

            case -2: 
                menuCursor = menuCursor != modeNames.length ? ++menuCursor : menuCursor;
                break;

            case -5: 
                // Cursor 1 opens the buy list (state 1, menuLevel 1) and 2 the sell list (state 4,
                // menuLevel 2).
                if(menuCursor == 1)
                {
                    state = 1;
                    menuLevel = 1;
                } else
                if(menuCursor == 2)
                {
                    state = 4;
                    menuLevel = 2;
                }
                break;
            }
        else
        if(menuLevel == 1)
            switch(pendingKey)
            {
            // In the buy and sell branches -5 and -7 only pass Ok or Back on, so the current state
            // decides what each one does.
            case -5: 
                onBuyCommand("Ok");
                break;

            case -7: 
                onBuyCommand("Back");
                break;

            case -3: 
                subCursor = subCursor != 1 ? --subCursor : subCursor;
                break;

            case -4: 
                subCursor = subCursor != buyOptions.length ? ++subCursor : subCursor;
                break;

            case -2: 
                // List moves need canTrade, which is false on the confirm panels. The cursor walks
                // rows 0 to 3; a move past row 3 scrolls by one instead, and no move is allowed
                // once scrollX reaches 3 (six names minus three).
                if(canTrade && scrollX < shopItemNames.length - 3)
                {
                    cursorX++;
                    if(cursorX > 3)
                    {
                        scrollX++;
                        cursorX = 3;
                    }
                }
                break;

            case -1: 
                // Up mirrors down: the cursor climbs to row 0, then the list scrolls back until
                // scrollX is 0.
                if(canTrade && (scrollX > 0 || cursorX > 0))
                {
                    cursorX--;
                    if(cursorX < 0)
                    {
                        scrollX--;
                        cursorX = 0;
                    }
                }
                break;
            }
        else
        if(menuLevel == 2)
            switch(pendingKey)
            {
            case -5: 
                onSellCommand("Ok");
                break;

            case -7: 
                onSellCommand("Back");
                break;

            case -3: 
                subCursor = subCursor != 1 ? --subCursor : subCursor;
                break;

            case -4: 
                subCursor = subCursor != sellOptions.length ? ++subCursor : subCursor;
                break;

            case -2: 
                // A move is allowed while bagScroll is at most 5 (nine names minus four), so
                // scrolling can reach 6.
                if(canTrade && bagScroll <= bagItemNames.length - 4)
                {
                    bagCursor++;
                    if(bagCursor > 3)
                    {
                        bagScroll++;
                        bagCursor = 3;
                    }
                }
                break;

            case -1: 
                if(canTrade && (bagScroll > 0 || bagCursor > 0))
                {
                    bagCursor--;
                    if(bagCursor < 0)
                    {
                        bagScroll--;
                        bagCursor = 0;
                    }
                }
                break;
            }
    }

    public int tick()
    {
        // The key is handled before the names are reloaded, so a trade made by this key already
        // shows in the names and gold that paint uses next.
        handleKey();
        refreshNames();
        return exitCode;
    }

    /**
     * Handles Ok and Back on the buy path; any other string, and any call outside menuLevel 1,
     * changes nothing.
     */
    public void onBuyCommand(String s)
    {
        if(s.equals("Back"))
        {
            // Back from the buy list or from a message leaves with code 300 and resets the list
            // position, while Back on the confirm panel (state 2) does nothing.
            if(menuLevel == 1 && state == 1)
            {
                exitCode = 300;
                state = 0;
                menuLevel = 0;
                cursorX = 0;
                scrollX = 0;
            } else
            if(menuLevel == 1 && state == 3)
            {
                exitCode = 300;
                state = 0;
                menuLevel = 0;
                cursorX = 0;
                scrollX = 0;
            }
        } else
        if(s.equals("Ok"))
            if(menuLevel == 1 && state == 1)
            {
                // The selected row is cursorX + scrollX; an empty row keeps the list open,
                // otherwise the confirm panel opens on its first option with list keys locked.
                if(!shopItemNames[cursorX + scrollX].equals("---"))
                {
                    state = 2;
                    subCursor = 1;
                    canTrade = false;
                }
            } else
            if(menuLevel == 1 && state == 2)
            {
                if(subCursor == 1)
                {
                    // The item goes into the first empty bag slot; a full bag shows the first error message
                    for(int i = 0; i < GameData.getHero(1).inventory.length; i++)
                    {
                        if(GameData.getHero(1).inventory[i] != 0)
                        {
                            state = 3;
                            message = errorMessages[0];
                            canTrade = true;
                            continue;
                        }
                        // A false result from addItem shows the second error message and returns
                        // the list to its top.
                        if(GameData.getHero(1).addItem(GameData.getItem(shopItemIds[cursorX + scrollX]).x, GameData.getItem(shopItemIds[cursorX + scrollX]).height))
                        {
                            // Reloading here updates the list and gold before the buy list is
                            // shown again.
                            refreshNames();
                            state = 1;
                            canTrade = true;
                        } else
                        {
                            state = 3;
                            message = errorMessages[1];
                            canTrade = true;
                            cursorX = 0;
                            scrollX = 0;
                        }
                        // The break ends the loop at the first slot that reaches addItem, so one
                        // Ok buys at most one item.
                        break;
                    }

                } else
                if(subCursor == 2)
                    state = 1;
                // Whichever option was taken, list keys are unlocked again on leaving the confirm
                // panel.
                canTrade = true;
            } else
            if(menuLevel == 1 && state == 3)
            {
                // Ok on a message also leaves with code 300 but, unlike Back, keeps the list
                // position.
                exitCode = 300;
                state = 0;
                menuLevel = 0;
            }
    }

    /**
     * Handles Ok and Back on the sell path. Back acts only on the sell list, and the sell confirm
     * branch checks state 5 alone, without menuLevel.
     */
    public void onSellCommand(String s)
    {
        if(s.equals("Back"))
        {
            if(menuLevel == 2 && state == 4)
            {
                exitCode = 300;
                state = 0;
                menuLevel = 0;
                bagCursor = 0;
                bagScroll = 0;
                // menuCursor goes back to 1 here, which the buy Back path does not do.
                menuCursor = 1;
            }
        } else
        if(s.equals("Ok"))
            if(menuLevel == 2 && state == 4)
            {
                // Empty bag rows ("---") cannot be picked; otherwise the confirm panel opens on
                // its first option with list keys locked.
                if(!bagItemNames[bagCursor + bagScroll].equals("---"))
                {
                    state = 5;
                    subCursor = 1;
                    canTrade = false;
                }
            } else
            if(state == 5)
            {
                // The sale price is read before clearSlot clears the slot. Integer division drops
                // the remainder, so a price of 15 pays 7 gold.
                if(subCursor == 1)
                {
                    // Items sell back for half their price
                    GameData.getHero(1).earnMoney(GameData.getItem(GameData.getHero(1).inventory[bagCursor + bagScroll]).height / 2);
                    GameData.getHero(1).clearSlot(bagCursor + bagScroll);
                    refreshNames();
                    state = 4;
                    canTrade = true;
                } else
                if(subCursor == 2)
                    state = 4;
                // Whichever option was taken, list keys are unlocked again on leaving the confirm
                // panel.
                canTrade = true;
            }
    }

    /**
     * The map is drawn first as the backdrop, then the panel for the current state. Panels are
     * centred, so with screenWidth 176 the 110-wide box starts at (176 - 110) / 2 = 33. Anchor 20 is
     * TOP | LEFT, and anchor 0 is treated the same.
     */
    public void paint(Graphics g)
    {
        GameData.getMapScene(GameData.getHero(1).id).paint(g);
        switch(state)
        {
        case 0: 
            g.setColor(0x2e3192);
            // The main menu panel is 90 by 44 and each name sits 15 pixels below the last: with
            // screenHeight 208 the first is at (208 - 44) / 2 + 15 - 3 = 94. The highlight uses
            // menuCursor - 1 because menuCursor counts from 1.
            g.fillRect((ImageBank.screenWidth - 90) / 2, (ImageBank.screenHeight - 44) / 2, 90, 44);
            g.setColor(255, 255, 255);
            g.drawRect(2 + (ImageBank.screenWidth - 90) / 2, 2 + (ImageBank.screenHeight - 44) / 2, 85, 39);
            for(int j = 0; j < modeNames.length; j++)
            {
                if(j == menuCursor - 1)
                    g.setColor(214, 246, 64);
                else
                    g.setColor(255, 255, 255);
                g.drawString(modeNames[j], 20 + (ImageBank.screenWidth - 90) / 2, (ImageBank.screenHeight - 44) / 2 + 15 * (j + 1) - 3, 0);
            }

            break;

        case 3: 
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 70) / 2, (ImageBank.screenHeight - 22) / 2, 70, 22);
            g.setColor(255, 255, 255);
            g.drawRect(2 + (ImageBank.screenWidth - 70) / 2, 2 + (ImageBank.screenHeight - 22) / 2, 65, 17);
            // message is set only on the buy path just before state 3, so this panel shows one of
            // the two error texts.
            g.drawString(message, 10 + (ImageBank.screenWidth - 70) / 2, 5 + (ImageBank.screenHeight - 22) / 2, 20);
            break;

        case 1: 
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 2 + (ImageBank.screenHeight - 100) / 2, 105, 95);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 77 + (ImageBank.screenHeight - 100) / 2, 105, 20);
            g.drawString("\u5269\u4F59\u91D1\u5E01\uFF1A", 9 + (ImageBank.screenWidth - 110) / 2, 81 + (ImageBank.screenHeight - 100) / 2, 20);
            g.drawString(String.valueOf(gold), 66 + (ImageBank.screenWidth - 110) / 2, 83 + (ImageBank.screenHeight - 100) / 2, 20);
            // Four rows are visible, 16 pixels apart; row k shows name k + scrollX, and the hand
            // image marks the row equal to cursorX.
            for(int k = 0; k < 4; k++)
            {
                if(k == cursorX)
                {
                    g.setColor(214, 246, 64);
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], 6 + (ImageBank.screenWidth - 110) / 2, 8 + (ImageBank.screenHeight - 100) / 2 + k * 16, 20);
                } else
                {
                    g.setColor(255, 255, 255);
                }
                // Painting pulls scrollX back from 3 to 2, so the last visible row, 3 + 2 = 5,
                // stays inside the six names.
                if(scrollX == 3)
                    scrollX = 2;
                g.drawString(shopItemNames[k + scrollX], 20 + (ImageBank.screenWidth - 110) / 2, 8 + (ImageBank.screenHeight - 100) / 2 + k * 16, 20);
            }

            break;

        case 4: 
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 2 + (ImageBank.screenHeight - 100) / 2, 105, 95);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 77 + (ImageBank.screenHeight - 100) / 2, 105, 20);
            g.drawString("\u5269\u4F59\u91D1\u5E01\uFF1A", 9 + (ImageBank.screenWidth - 110) / 2, 81 + (ImageBank.screenHeight - 100) / 2, 20);
            g.drawString(String.valueOf(gold), 66 + (ImageBank.screenWidth - 110) / 2, 83 + (ImageBank.screenHeight - 100) / 2, 20);
            for(int l = 0; l < 4; l++)
            {
                if(l == bagCursor)
                {
                    g.setColor(214, 246, 64);
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], 6 + (ImageBank.screenWidth - 110) / 2, 8 + (ImageBank.screenHeight - 100) / 2 + l * 16, 20);
                } else
                {
                    g.setColor(255, 255, 255);
                }
                // Likewise bagScroll 6 is pulled back to 5, keeping the last row at 3 + 5 = 8, the
                // last of the nine bag names.
                if(bagScroll == 6)
                    bagScroll = 5;
                g.drawString(bagItemNames[l + bagScroll], 20 + (ImageBank.screenWidth - 110) / 2, 8 + (ImageBank.screenHeight - 100) / 2 + l * 16, 20);
            }

            break;

        case 5: 
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 2 + (ImageBank.screenHeight - 100) / 2, 105, 95);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 2 + (ImageBank.screenHeight - 100) / 2, 105, 70);
            // The sell list opens this panel only for a named row, so the selected slot holds an
            // item. The price line shows height / 2, the same amount onSellCommand pays.
            g.drawString(GameData.getItem(GameData.getHero(1).inventory[bagCursor + bagScroll]).description, 16 + (ImageBank.screenWidth - 110) / 2, 8 + (ImageBank.screenHeight - 100) / 2, 20);
            g.drawString("\u56DE\u6536\u4EF7\u683C\uFF1A" + GameData.getItem(GameData.getHero(1).inventory[bagCursor + bagScroll]).height / 2, 16 + (ImageBank.screenWidth - 110) / 2, 56 + (ImageBank.screenHeight - 100) / 2, 20);
            for(int i = 0; i < sellOptions.length; i++)
            {
                if(i == subCursor - 1)
                {
                    g.setColor(214, 246, 64);
                    // The two options sit side by side 45 pixels apart, and the hand marks index
                    // subCursor - 1.
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], 8 + (ImageBank.screenWidth - 110) / 2 + i * 45, 78 + (ImageBank.screenHeight - 100) / 2, 20);
                } else
                {
                    g.setColor(255, 255, 255);
                }
                g.drawString(sellOptions[i], 21 + (ImageBank.screenWidth - 110) / 2 + i * 45, 78 + (ImageBank.screenHeight - 100) / 2, 20);
            }

            break;

        case 2: 
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 2 + (ImageBank.screenHeight - 100) / 2, 105, 95);
            g.drawRect(2 + (ImageBank.screenWidth - 110) / 2, 2 + (ImageBank.screenHeight - 100) / 2, 105, 70);
            // Shows the selected shop item's description and its height field as the price, the
            // same value the buy path passes to addItem.
            g.drawString(GameData.getItem(shopItemIds[cursorX + scrollX]).description, 16 + (ImageBank.screenWidth - 110) / 2, 11 + (ImageBank.screenHeight - 100) / 2, 20);
            g.drawString("\u4EF7\u683C\uFF1A" + GameData.getItem(shopItemIds[cursorX + scrollX]).height, 16 + (ImageBank.screenWidth - 110) / 2, 56 + (ImageBank.screenHeight - 100) / 2, 20);
            for(int i = 0; i < buyOptions.length; i++)
            {
                if(i == subCursor - 1)
                {
                    g.setColor(214, 246, 64);
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], 8 + (ImageBank.screenWidth - 110) / 2 + i * 45, 78 + (ImageBank.screenHeight - 100) / 2, 20);
                } else
                {
                    g.setColor(255, 255, 255);
                }
                g.drawString(buyOptions[i], 23 + (ImageBank.screenWidth - 110) / 2 + i * 45, 78 + (ImageBank.screenHeight - 100) / 2, 20);
            }

            break;
        }
    }

    private String buyOptions[];
    private String sellOptions[];
    private String modeNames[];
    private String errorMessages[];
    private String shopItemNames[];
    private String bagItemNames[];
    public int gold;
    private String message;
    /**
     * cursorX is the highlighted row among the four shown (0 to 3) and scrollX how many shop names
     * are scrolled past; their sum indexes shopItemIds and shopItemNames.
     */
    private byte cursorX;
    private byte scrollX;
    /**
     * bagCursor and bagScroll work the same way for the bag list; their sum indexes bagItemNames
     * and the hero inventory.
     */
    private byte bagCursor;
    private byte bagScroll;
    private byte stateFlag;
    // 0 main menu, 1 buy list, 2 buy confirm, 3 message, 4 sell list, 5 sell confirm
    public byte state;
    private byte shopItemIds[];
    private byte menuCursor;
    // 0 main menu, 1 buying, 2 selling
    private byte menuLevel;
    /**
     * subCursor chooses between the two confirm options and counts from 1.
     */
    private byte subCursor;
    private int pendingKey;
    public int shopId;
    public int exitCode;
    /**
     * False while a confirm panel is open, which blocks the list up and down keys.
     */
    private boolean canTrade;
}
