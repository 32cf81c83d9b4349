/*
 * Holds one map's grid of tile numbers, draws it in two passes and reports which tiles a moving
 * edge touches. init stores the grid and works out how many tiles fit on screen, centerCamera
 * shifts the map by the camera offset, and both paint methods draw only the visible window plus
 * one tile on the leading side. Positive entries are drawn over the floor tile in the first pass,
 * and non-positive entries are drawn by their absolute value in the overlay pass.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Region {
    public int mapId, viewCols, viewRows;
    public byte floorTile;
    public byte[][] tiles = new byte[20][20];  // map tiles, not image tiles

    public TileMap() {}

    public void init(int id, byte floor, byte[][] table) {
        mapId = id;
        // These bounds give width and height of 16, which every grid calculation below uses as the
        // tile size.
        super.setBounds(0, 0, 16, 16);
        floorTile = floor;
        tiles = table;
        // Whole columns that fit on screen, e.g. 176 / 16 = 11.
        viewCols = ImageBank.screenWidth / width;
        // Division binds first: 32 / 16 = 2, so viewRows is screenHeight - 2 (184 gives 182), which
        // leaves toRow at tiles.length when painting.
        viewRows = ImageBank.screenHeight - 32 / height;
        loadImages();
    }

    public void loadImages() {
    	int         i = 0;

    	try {
            // Loads only empty slots, so repeat calls reuse images; the first failure ends the
            // loop and leaves the later slots null.
            for(i = 0; i < 40; i++) {
                if(ImageBank.tiles[i] == null)
                    ImageBank.tiles[i] = Image.createImage("/mapImage/m" + i + ".png");
            }
        } catch (Exception e) {
            System.err.println("load map image error:" + e.toString() + "i:" + i);
    	}
    }

    public void centerCamera() {
        x = -ImageBank.cameraX;
        y = -ImageBank.cameraY;
    }

    public int getWidth() {
    	return tiles[0].length * width;
    }

    public int getHeight() {
    	return tiles.length * height;
    }

    public int[] getBlockingTiles(Region region) {
        int[] tile = {-1, -1};

        // corners 0 and 1 are x values and 2 and 3 are y values. An edge lying exactly on a tile
        // boundary, or at a negative coordinate, has a remainder that is not positive and returns
        // {-1, -1}.
        if ( ((region.corners[0] == region.corners[1]) && (region.corners[0] % width > 0) && (region.corners[1] % width > 0 )) ||
             ((region.corners[2] == region.corners[3]) && (region.corners[2] % height > 0) && (region.corners[3] % height > 0 )) ) {
            // region edge is not aligned to the tile grid
            if ((region.corners[3] > ((region.corners[2]/height)*height)+height) ||
                    (region.corners[1] > ((region.corners[0]/width)*width)+width) ) {
                //region involves two tiles
                for(int i=0; i<2; i++)
                    tile[i] = tiles[region.corners[i+2]/height][region.corners[i]/width];
            } else {
    	        tile[0] = tile[1] = tiles[region.corners[2]/height][region.corners[0]/width];
            }
        }
        return tile;
    }

    public void paintTiles(Graphics g) {
    	int 		fromColumn, toColumn, fromRow, toRow;

        g.drawRect(0, 0, 250, 250);
    	// clip area of map that is onscreen
    	fromColumn=Math.abs(x/width);
    	fromRow=Math.abs(y/height);
        if((fromColumn+viewCols) < tiles[0].length)
            toColumn = (fromColumn+viewCols)+1;
        else
            toColumn = tiles[0].length;
        if((fromRow+viewRows) < tiles.length)
            toRow = (fromRow+viewRows)+1;
        else
            toRow = tiles.length;
        if(fromColumn > 0) --fromColumn;
        if(fromRow > 0) --fromRow;
    	for(int r = fromRow; r < toRow; ++r)
            for(int col = fromColumn; col < toColumn; ++col) {
                g.drawImage(ImageBank.tiles[floorTile],
                            col*width+x, r*height+y, Graphics.TOP|Graphics.LEFT);
                // The floor is drawn under every cell, and positive entries are drawn on top of
                // it.
                if(tiles[r][col] > 0) {
                    g.drawImage(ImageBank.tiles[tiles[r][col]],
                                col*width+x, r*height+y, Graphics.TOP|Graphics.LEFT);
                }
            }
    }

    public void paintOverlay(Graphics g) {
    	int 		fromColumn, toColumn, fromRow, toRow;
        int         tileId = 0;

    	// clip area of map that is onscreen
    	fromColumn=Math.abs(x/width);
    	fromRow=Math.abs(y/height);
        if((fromColumn+viewCols) < tiles[0].length)
            toColumn = (fromColumn+viewCols)+1;
        else
            toColumn = tiles[0].length;
        if((fromRow+viewRows) < tiles.length)
            toRow = (fromRow+viewRows)+1;
        else
            toRow = tiles.length;
        if(fromColumn > 0) --fromColumn;
        if(fromRow > 0) --fromRow;
    	for(int r = fromRow; r < toRow; ++r)
            for(int col = fromColumn; col < toColumn; ++col) {
                // non-positive entries are overlay tiles
                if (tiles[r][col] <= 0) {
                    tileId = Math.abs(tiles[r][col]);
                    g.drawImage(ImageBank.tiles[tileId],
                                col*width+x, r*height+y, Graphics.TOP|Graphics.LEFT);
                }
            }
    }
}
