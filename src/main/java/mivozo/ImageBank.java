/*
 * Keeps a fixed pool of up to seven images loaded from resources and hands out their slot indexes,
 * which the drawing methods then use to find the image to draw. Each getter loads its image once
 * on first call and caches the slot index in a static field; releaseAll clears those fields and
 * the slots so the next getter call loads again. The rest is drawing and geometry helpers: cutting
 * a sheet into equal cells, drawing one cell of a sheet (plain or mirrored) through a clip
 * rectangle, a rectangle overlap test and the camera's far edges.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBank
{
    public static int lastIndex = -1;
    /**
     * Slots filled by loadImage; a null entry is free, and the indexes stored in the cached fields
     * below point into this array.
     */
    public static Image images[] = new Image[7];
    public static Image tiles[] = new Image[0x28];
    public static int screenWidth;
    public static int screenHeight;
    public static int cameraX;
    public static int cameraY;
    public static int stepSize = 8;
    /**
     * Each cached slot index stays at NO_VALUE until its getter loads the image, then holds the
     * slot returned by loadImage.
     */
    public static int actorImage = -1;
    public static int titleImage = -1;
    public static int handImage  = -1;
    public static int arenaBackImage = -1;
    public static int anykeyImage = -1;
    public static int dazhaoImage = -1;
    public static int arenaImage = -1;
    public static int barImage = -1;
    public static int logo1Image = -1;
    public static int logo2Image = -1;
    public static int fontImage = -1;


    /**
     * Sentinel the getters compare against to decide whether to load; releaseAll writes it back to
     * every cached index.
     */
    public static final int NO_VALUE = -1;
    public static final int STATE_TWO  = -2;
    public static final int STATE_THREE = -3;
    public static final int STATE_FOUR = -4;
    public static final int STATE_FIVE = -5;
    public static final int STATE_SEVEN = -7;

    public static final int CODE_48 = 48;

    public static final int CODE_50 = 50;

    public static final int CODE_100 = 100;

    public static final int CODE_200 = 200;

    public static final int CODE_300 = 300;

    public static final int CODE_400 = 400;

    public static final int CODE_500 = 500;

    public static final int CODE_600 = 600;

    public static final int CODE_700 = 700;

    public static final int CODE_800 = 800;

    public static final int CODE_900 = 900;

    
    /**
     * Right edge of the visible area in world coordinates, e.g. cameraX 40 with screenWidth 176
     * gives 216.
     */
    public static int getCameraRight()
    {
        return cameraX + screenWidth;
    }

    public static int getCameraBottom()
    {
        return cameraY + screenHeight;
    }

    // Loads the image into the first free slot and returns that slot's index
    public static int loadImage(String path)
    {
        int i = 0;
        try
        {
            // i survives the loop, so when every slot is taken the method returns images.length
            // rather than a usable index.
            for(; i < images.length; i++)
            {
                if(images[i] == null)
                {
                    images[i] = Image.createImage(path);
                    return i;
                }
            }

            return i;
        }
        catch(Exception exception)
        {
            // On failure the error is only printed, and the returned i is the free slot that was
            // being filled, which is still null.
            System.err.println((new StringBuffer()).append("Image Error: ").append(exception).append(" Path: ").append(path).toString());
        }

        return i;
    }

    
    public static int getArenaImage()
    {
        if(arenaImage == NO_VALUE)
            arenaImage = loadImage("/image/arena.png");

        return arenaImage;
    }

    public static int getActorImage()
    {
        if(actorImage == NO_VALUE)
            actorImage = loadImage("/image/actor.png");

        return actorImage;
    }

    public static int getBarImage()
    {
        if(barImage == NO_VALUE)
            barImage = loadImage("/image/bar.png");

        return barImage;
    }

    public static int getTitleImage()
    {
        if(titleImage == NO_VALUE)
            titleImage = loadImage("/image/title.png");

        return titleImage;
    }

    public static int getArenaBackImage()
    {
        // Loads the same resource path as getArenaImage but through its own cached field, so the
        // two getters fill separate slots.
        if(arenaBackImage == NO_VALUE)
            arenaBackImage = loadImage("/image/arena.png");

        return arenaBackImage;
    }

    public static int getHandImage()
    {
        if(handImage == NO_VALUE)
            handImage = loadImage("/image/hand.png");

        return handImage;
    }

    public static int getAnykeyImage()
    {
        if(anykeyImage == NO_VALUE)
            anykeyImage = loadImage("/image/anykey.png");

        return anykeyImage;
    }

    public static int getDazhaoImage()
    {
        if(dazhaoImage == NO_VALUE)
            dazhaoImage = loadImage("/image/dazhao.png");

        return dazhaoImage;
    }

    public static int getLogo1Image()
    {
        if(logo1Image == NO_VALUE)
            logo1Image = loadImage("/image/logo1.png");

        return logo1Image;
    }

    public static int getLogo2Image()
    {
        if(logo2Image == NO_VALUE)
            logo2Image = loadImage("/image/logo2.png");

        return logo2Image;
    }

    public static int getFontImage()
    {
        if(fontImage == NO_VALUE)
            fontImage = loadImage("/image/font.png");

        return fontImage;
    }

    
    /**
     * Clearing the slot lets loadImage reuse it; the collector is asked to run right away to free
     * the image memory.
     */
    public static void releaseImage(int index)
    {
        images[index] = null;
        System.gc();
    }

    public static void releaseAll()
    {
        actorImage = NO_VALUE;
        arenaImage = NO_VALUE;
        barImage   = NO_VALUE;
        titleImage = NO_VALUE;
        handImage  = NO_VALUE;
        anykeyImage = NO_VALUE;
        dazhaoImage = NO_VALUE;
        logo1Image  = NO_VALUE;
        logo2Image  = NO_VALUE;
        arenaBackImage = NO_VALUE;
        fontImage = NO_VALUE;
        // Every slot is emptied, so the next getter calls start filling from slot 0 again.
        for(int i = 0; i < images.length; i++)
        {
            images[i] = null;
            System.gc();
        }

    }

    // Two regions overlap when their combined extent on each axis is smaller than the sum of their sizes
    public static boolean collides(Region region, Region other)
    {
        int left;
        int right;
        if(region.x < other.x)
        {
            left = region.x;
            right = other.getRight();
        } else
        {
            left = other.x;
            right = region.getRight();
        }
        int top;
        int bottom;
        if(region.y < other.y)
        {
            top = region.y;
            bottom = other.getBottom();
        } else
        {
            top = other.y;
            bottom = region.getBottom();
        }
        // With region at x 0 and other at x 5, both 10 wide, the span is 15, which is under 20, so
        // they overlap on x; at x 10 the span is 20, so edges that only touch do not count.
        return right - left < region.width + other.width && bottom - top < region.height + other.height;
    }

    /**
     * Cells are numbered row by row, columns per row, each width by height pixels.
     */
    public static Image[] splitImage(Image image, int columns, int count, int width, int height)
    {
        Image parts[] = new Image[count];
        for(int index = 0; index < count; index++)
        {
            try
            {
                parts[index] = Image.createImage(width, height);
            }
            catch(Exception exception) { }
            // For index 5 with 4 columns of 16 by 16, the cell starts at 16, 16 in the source
            // sheet.
            int offsetX = index % columns * width;
            int offsetY = index / columns * height;
            // Drawing the sheet shifted by minus the cell offset into a cell-sized image keeps
            // only that cell; anchor 20 is top-left.
            parts[index].getGraphics().drawImage(image, -offsetX, -offsetY, 20);
        }

        image = null;
        System.gc();
        return parts;
    }

    public static void drawTile(Graphics g, int x, int y, int width, int height, int tile, int imageIndex)
    {
        // Tiles are numbered row by row across the sheet, so the tile count per row comes from the
        // sheet width.
        int numTilesX = images[imageIndex].getWidth() / width;
        int numTilesY = images[imageIndex].getHeight() / height;

        g.setClip(x, y, width, height);
        // The sheet is placed so the chosen tile lands at x, y and the clip hides everything else,
        // e.g. tile 5 on a 64-wide sheet of 16-wide tiles is column 1, row 1.
        g.drawImage(images[imageIndex], x - (tile % numTilesX) * width, y - (tile / numTilesX) * height, 20);
        g.setClip(0, 0, 300, 300);
    }
    
    // Draws the tile flipped horizontally, one pixel column at a time
    public static void drawTileMirrored(Graphics g, int x, int y, int width, int height, int tileIndex, int imageIndex) {
        int numTilesX = images[imageIndex].getWidth() / width;
        int numTilesY = images[imageIndex].getHeight() / height;
        int startX = x - (tileIndex % numTilesX) * width;
        int startY = y - (tileIndex / numTilesX) * height;

        for (int i = 0; i < width; i++) {

            // Each one-pixel clip column is filled from the opposite side of the tile: destination
            // column x + width - 1 - i shows tile column i, so with width 16 the rightmost column,
            // x + 15, shows tile column 0.
            g.setClip(x + width - i -1, y, 1, height);
            g.drawImage(images[imageIndex], startX + width - (i * 2) -1, startY, 20);
        }
        
       g.setClip(0, 0, 300, 300);
    }
}
