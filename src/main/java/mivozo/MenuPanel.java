/*
 * Runs the in-game menu as a string state machine: screen holds one of the menu labels and
 * handleKey moves the cursors for it. OK calls doAction(screen), back calls doAction("返回"), and
 * paintScreen draws the map and then that screen's box. paintScreen also sets itemCount, paged and
 * inItemList for the screen it draws, so the limits handleKey applies come from the last paint.
 * MainCanvas polls getExitCode on each tick, where 300 returns to the map and 100 to the title.
 * Status values and item names are copied from hero 1 into string arrays by refreshItemLabels, so
 * they change only when it runs.
 */
package mivozo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPanel
{
    /**
     * 1-based highlighted row for the main, system and use screens; handleKey keeps it between 1
     * and itemCount.
     */
    private byte cursorPos;
    private byte itemCount;
    /**
     * 1-based page of the status list, with itemsPerPage (5) rows per page.
     */
    private byte page;
    private byte itemsPerPage;
    private byte pageOffset;
    /**
     * Highlighted row, 0 to 4, of the five-row item window; itemScroll counts the slots scrolled
     * past, so the chosen slot is itemCursor + itemScroll.
     */
    private byte itemCursor;
    private byte itemScroll;
    /**
     * Set by painting the item screen; it lets Up and Down move itemCursor.
     */
    private boolean inItemList;
    private boolean saveSuccess = false;
    /**
     * Set by painting, and true only on the status screen, where Up and Down turn pages instead of
     * moving cursorPos.
     */
    private boolean paged;
    private boolean needsRedraw;
    /**
     * Current menu state, compared by string content against the same literals used as labels.
     */
    private String screen;
    /**
     * Set only when leaving "菜单", so back from status, items or system returns there.
     */
    private String previousScreen;
    private String[] mainMenuItems = {"状态", "物品", "系统"};
    private String[] attributeLabels =
    {
        "名   字:",
        "等   级:",
        "经验值:",
        "生命值:",
        "功力值:",
        "攻击力:",
        "防御力:",
        "金   钱:",
        "武   器:"
    };
    private String[] systemMenuItems = {"存    盘", "退    出"};
    private String[] itemNames = new String[9];
    private String[] itemMenuItems = {"使用", "丢弃"};
    private int selectedIndex;
    private GameData game;
    private int exitCode;
    private String[] attributeValues = new String[13];
    private int lastIndex;
    private MainCanvas gameCanvas;

    public MenuPanel()
    {
        resetMenu();
    }

    /**
     * Returns to the top menu on page 1 with the first row and first item slot selected. It also
     * reloads the labels, so the status screen shows current stats.
     */
    public void resetMenu()
    {
        screen = "菜单";
        paged = false;
        inItemList = false;
        itemCount = (byte)mainMenuItems.length;
        page = 1;
        cursorPos = 1;
        itemsPerPage = 5;
        exitCode = 0;
        itemCursor = 0;
        itemScroll = 0;
        refreshItemLabels();
    }

    /**
     * attributeValues slots 0 to 8 follow attributeLabels in order; numbers are turned into text
     * with StringBuffer, and exp and hp are shown as current/limit pairs.
     */
    public void refreshItemLabels()
    {
        attributeValues[0] = GameData.getHero(1).name;
        attributeValues[1] = new StringBuffer().append(GameData.getHero(1).level).append("").toString();
        attributeValues[2] = new StringBuffer().append(GameData.getHero(1).exp).append("/").append(GameData.getHero(1).expToNext).toString();
        attributeValues[3] = new StringBuffer().append(GameData.getHero(1).hp).append("/").append(GameData.getHero(1).maxHp).toString();
        attributeValues[4] = new StringBuffer().append(GameData.getHero(1).agility).append("").toString();
        attributeValues[5] = new StringBuffer().append(GameData.getHero(1).computePower()).append("").toString();
        attributeValues[6] = new StringBuffer().append(GameData.getHero(1).computeDefense()).append("").toString();
        attributeValues[7] = new StringBuffer().append(GameData.getHero(1).money).append("").toString();
        // An equipment or inventory id of 0 means empty and shows "---", which doAction("物品")
        // checks to refuse empty slots.
        if(GameData.getHero(1).equipSlots[0] != 0)
        {
            attributeValues[8] = GameData.getItem(GameData.getHero(1).equipSlots[0]).name;
        }
        else
        {
            attributeValues[8] = "---";
        }
        // Only the first itemNames.length (9) inventory ids are listed.
        for(int i = 0; i < itemNames.length; i++)
        {
            byte itemId = GameData.getHero(1).inventory[i];
            if(itemId != 0)
            {
                itemNames[i] = GameData.getItem(itemId).name;
            }
            else
            {
                itemNames[i] = "---";
            }
        }
    }

    public int getExitCode()
    {
        return exitCode;
    }

    /**
     * Left and right (-3, -4) move cursorPos within 1..itemCount; Up and Down do the same or turn
     * pages, and in the item list they also move the item window.
     */
    public void handleKey(int keycode)
    {
        switch(keycode)
        {
        case -4: // '\uFFFC'
            if(cursorPos != itemCount)
            {
                cursorPos++;
            }
            break;

        case -3: // '\ufffd'
            if(cursorPos != 1)
            {
                cursorPos--;
            }
            break;

        case -2: // '\uFFFE'
            if(paged)
            {
                // The page count is itemCount / itemsPerPage rounded up: for the 9 status rows, 9
                // % 5 = 4, so there are 9 / 5 + 1 = 2 pages.
                if(page < (itemCount % itemsPerPage != 0 ? itemCount / itemsPerPage + 1 : itemCount / itemsPerPage))
                {
                    page++;
                }
            }
            else
            if(cursorPos != itemCount)
            {
                cursorPos++;
            }
            // Down moves the highlight until it passes row 4, then scrolls instead. From
            // itemScroll 4 and itemCursor 4 it still runs, because 4 < 9 - 4, leaving itemScroll
            // 5, which paintScreen pulls back to 4 before drawing.
            if(inItemList && (itemScroll < itemNames.length - 4))
            {
                itemCursor++;
                if(itemCursor > 4)
                {
                    itemScroll++;
                    itemCursor = 4;
                }
            }
            break;

        case -1: // '\uFFFF'
            if(paged)
            {
                if(page > 1)
                {
                    page--;
                }
            }
            else
            if(cursorPos != 1)
            {
                cursorPos--;
            }
            // Up moves the highlight to row 0, then scrolls back; with both at 0 nothing changes.
            if(inItemList && (itemScroll > 0 || itemCursor > 0))
            {
                itemCursor--;
                if(itemCursor < 0)
                {
                    itemScroll--;
                    itemCursor = 0;
                }
            }
            break;

        // OK acts on the current screen, while back takes the "返回" branch of doAction whatever the
        // screen.
        case -5: // '\uFFFB'
            doAction(screen);
            break;

        case -7: // '\uFFF9'
            doAction("返回");
            break;
        }
    }

    public void paintScreen(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, 8));
        // The map is painted first, so each menu box is drawn over the current map.
        GameData.getMapScene(GameData.getHero(1).id).paint(g);
        if(screen.equals("菜单"))
        {
            int index;

            // Set when returning to this screen; it causes one more map paint and is then cleared.
            if(needsRedraw)
            {
                GameData.getMapScene(GameData.getHero(1).id).paint(g);
                needsRedraw = false;
            }
            g.setColor(0x2e3192);
            // Anchored to screenHeight, the play-area height, so the main menu sits bottom-left.
            g.fillRect(1, ImageBank.screenHeight - 57, 32, 55);
            g.setColor(0xffffff);
            g.drawRect(3, ImageBank.screenHeight - 55, 27, 50);
            // Resets the cursor limit to the three main entries on every frame this screen is
            // shown.
            itemCount = (byte)mainMenuItems.length;
            for(index = 0; index < mainMenuItems.length; index++)
            {
                if(index == cursorPos - 1)
                {
                    g.setColor(0xd6f640);
                } else
                {
                    g.setColor(0xffffff);
                }
                // Rows are 15 px apart. Row 0 lands at screenHeight - 51, inside the frame that
                // starts at screenHeight - 55.
                g.drawString(mainMenuItems[index], 5, (index + 1) * 15 + ImageBank.screenHeight - 66, 0);
            }

            paged = false;
        } else
        if(screen.equals("状态"))
        {
            int index;

            itemCount = (byte)attributeLabels.length;
            // setColor ignores the top byte, so this is the same blue as the other boxes.
            g.setColor(0x902e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(0xffffff);
            g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
            // Draws rows page*5-5 up to the smaller of page*5 and 9, so page 2 shows rows 5 to 8.
            for(index = page * itemsPerPage - itemsPerPage; index < (page * itemsPerPage > attributeLabels.length ? attributeLabels.length : page * itemsPerPage); index++)
            {
                g.setColor(0xffffff);
                // The row position is index % itemsPerPage: row 7 becomes position 2, drawn 2*16 +
                // 8 below the box top. Values start 40 px right of the labels.
                g.drawString(attributeLabels[index], (ImageBank.screenWidth - 110) / 2 + 8, (index >= itemsPerPage ? index - itemsPerPage * (index / itemsPerPage) : index) * 16 + (ImageBank.screenHeight - 100) / 2 + 8, g.TOP | g.LEFT);
                g.setColor(0xffffff);
                g.drawString(attributeValues[index], (ImageBank.screenWidth - 110) / 2 + 48, (index >= itemsPerPage ? index - itemsPerPage * (index / itemsPerPage) : index) * 16 + (ImageBank.screenHeight - 100) / 2 + 8, g.TOP | g.LEFT);
                // The "V" marker is shown while a later page exists.
                if(page < (itemCount % itemsPerPage != 0 ? itemCount / itemsPerPage + 1 : itemCount / itemsPerPage))
                {
                    g.setColor(0xb6dbff);
                    g.drawString("V", (ImageBank.screenWidth - 110) / 2 + 90, (ImageBank.screenHeight - 100) / 2 + 14 + 70, g.TOP | g.LEFT);
                }
            }

            paged = true;
        } else
        if(screen.equals("物品"))
        {
            int index;

            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(0xffffff);
            g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
            // Five visible rows, taken from slots itemScroll to itemScroll + 4 of the nine names.
            for(index = 0; index < 5; index++)
            {
                if(index == itemCursor)
                {
                    g.setColor(0xd6f640);
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], (ImageBank.screenWidth - 110) / 2 + 6, index * 16 + (ImageBank.screenHeight - 100) / 2 + 8, g.TOP | g.LEFT);
                } else
                {
                    g.setColor(0xffffff);
                }
                // Pulls back the scroll of 5 that handleKey can leave, so index + itemScroll stays
                // at most 8.
                if(itemScroll == 5)
                {
                    itemScroll--;
                }
                g.drawString(itemNames[index + itemScroll], (ImageBank.screenWidth - 110) / 2 + 20, index * 16 + (ImageBank.screenHeight - 100) / 2 + 8, g.TOP | g.LEFT);
            }

            // Marks the list active so Up and Down move itemCursor; with paged false they also
            // move cursorPos, which doAction("物品") resets to 1.
            inItemList = true;
            paged = false;
        } else
        if(screen.equals("系统"))
        {
            int index;

            itemCount = (byte)systemMenuItems.length;
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(0xffffff);
            g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
            for(index = 0; index < systemMenuItems.length; index++)
            {
                if(index == cursorPos - 1)
                {
                    g.setColor(0xd6f640);
                } else
                {
                    g.setColor(0xffffff);
                }
                if(index == 0)
                {
                    g.drawString(systemMenuItems[index], (ImageBank.screenWidth - 110) / 2 + 30, index * 20 + (ImageBank.screenHeight - 100) / 2 + 20, g.TOP | g.LEFT);
                } else
                {
                    g.drawString(systemMenuItems[index], (ImageBank.screenWidth - 110) / 2 + 30, index * 20 + (ImageBank.screenHeight - 100) / 2 + 20, g.TOP | g.LEFT);
                }
            }

            paged = false;
        } else
        if(screen.equals("存盘"))
        {
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(0xffffff);
            g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
            g.setColor(0xffffff);
            g.drawString("返回", (ImageBank.screenWidth - 110) / 2 + 80, (ImageBank.screenHeight - 100) / 2 + 82, g.TOP | g.LEFT);
            // saveSuccess holds the result of the last HolySword.saveGame call made from the
            // system screen.
            if(saveSuccess)
            {
                g.drawString("存盘成功！", (ImageBank.screenWidth - 110) / 2 + 25, (ImageBank.screenHeight - 100) / 2 + 35, g.TOP | g.LEFT);
            } else
            {
                g.drawString("存盘不成功！", (ImageBank.screenWidth - 110) / 2 + 25, (ImageBank.screenHeight - 100) / 2 + 35, g.TOP | g.LEFT);
            }
            paged = false;
        } else
        if(screen.equals("使用"))
        {
            int index;

            // Two choices, so left and right keep cursorPos at 1 or 2.
            itemCount = (byte)itemMenuItems.length;
            g.setColor(0x2e3192);
            g.fillRect((ImageBank.screenWidth - 110) / 2, (ImageBank.screenHeight - 100) / 2, 110, 100);
            g.setColor(0xffffff);
            g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 95);
            g.drawRect((ImageBank.screenWidth - 110) / 2 + 2, (ImageBank.screenHeight - 100) / 2 + 2, 105, 70);

            // Shows the description of the item in the chosen slot, read live from GameData rather
            // than from itemNames.
            g.drawString(GameData.getItem(GameData.getHero(1).inventory[itemCursor + itemScroll]).description, (ImageBank.screenWidth - 110) / 2 + 16, (ImageBank.screenHeight - 100) / 2 + 11, g.TOP | g.LEFT);
            for(index = 0; index < itemMenuItems.length; index++)
            {
                if(index == cursorPos - 1)
                {
                    g.setColor(0xd6f640);
                    // Choices sit 45 px apart, and the hand image marks the chosen one.
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], index * 45 + (ImageBank.screenWidth - 110) / 2 + 8, (ImageBank.screenHeight - 100) / 2 + 78, g.TOP | g.LEFT);
                } else
                {
                    g.setColor(0xffffff);
                }
                g.drawString(itemMenuItems[index], index * 45 + (ImageBank.screenWidth - 110) / 2 + 21, (ImageBank.screenHeight - 100) / 2 + 78, g.TOP | g.LEFT);
            }

            paged = false;
        }
    }

    /**
     * Called with the current screen on OK and with "返回" on back; a branch that opens a list
     * screen resets cursorPos to 1.
     */
    public void doAction(String command)
    {
        if(command.equals("菜单"))
        {
            // Opens the main entry under the cursor (1 status, 2 items, 3 system) and reloads the
            // labels so they are current.
            previousScreen = screen;
            screen = mainMenuItems[cursorPos - 1];
            cursorPos = 1;
            refreshItemLabels();
            itemCursor = 0;
            itemScroll = 0;
        } else
        if(command.equals("物品"))
        {
            // Empty slots, labelled "---", are ignored, so the use screen opens only on a filled
            // slot.
            if(!itemNames[itemCursor + itemScroll].equals("---"))
            {
                screen = "使用";
                cursorPos = 1;
                // Cleared here and set again the next time the item list is painted.
                inItemList = false;
            }
        } else
        if(command.equals("使用"))
        {
            if(cursorPos == 1)
            {
                // Option 1 clears the slot and uses the item, so a weapon taken off has room even
                // in a full bag. Option 2 only clears it.
                byte itemId = GameData.getHero(1).inventory[itemCursor + itemScroll];
                GameData.getHero(1).clearSlot(itemCursor + itemScroll);
                GameData.getHero(1).useItem(itemId);
            } else
            if(cursorPos == 2)
            {
                GameData.getHero(1).clearSlot(itemCursor + itemScroll);
            }
            // After either choice the labels are reloaded, and back takes the panel to the item
            // list.
            refreshItemLabels();
            doAction("返回");
        } else
        if(command.equals("系统"))
        {
            switch(cursorPos)
            {
            case 1: // '\001'
                // Option 1 saves and opens the result screen.
                saveSuccess = HolySword.saveGame();
                screen = "存盘";
                break;

            case 2: // '\002'
                // Option 2 asks MainCanvas to return to the title, and sets ImageBank.lastIndex to
                // -1 with it.
                exitCode = 100;
                ImageBank.lastIndex = -1;
                break;
            }
        } else
        if(command.equals("返回"))
        {
            // Back from the top menu sets exit code 300, so MainCanvas returns to the map.
            if(screen.equals("菜单") || screen.equals("返回"))
            {
                exitCode = 300;
            } else
            if(screen.equals("使用"))
            {
                cursorPos = 1;
                screen = "物品";
            } else
            if(screen.equals("存盘"))
            {
                screen = "菜单";
                cursorPos = 1;
                page = 1;
                needsRedraw = true;
            } else
            {
                // Status, items and system go back to previousScreen, which was set when they were
                // opened.
                screen = previousScreen;
                cursorPos = 1;
                page = 1;
                needsRedraw = true;
            }
        }
    }
}
