/*
 * Moves a 16 by 16 actor on the current map by one step per tryMove call and draws it as a 16 by
 * 32 sprite. kind holds both direction and walking frame: 0–1 up, 2–3 right, 4–5 down and 6–7
 * left. tryMove puts the leading edge one step ahead into the probe region, and findTrigger tests
 * that edge against map exits, blocking tiles, the hero and the other actors, in that order. The
 * actor moves only when nothing is hit.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

public class Walker extends Region {
    public int charId, action;
    /**
     * Scratch region for the step under test; its quad is zeroed again after each test.
     */
    private Region probe = new Region();
    /**
     * Sprite frame numbers indexed by kind; kinds past the end of the array reuse frame kind - 4,
     * mirrored.
     */
    private byte[] frames;

    public Walker() {}

    public void init(int id, int flags_, int x_, int y_, int facing, byte[] frames) {
        charId = id;
        super.setBounds(x_, y_, 16, 16);
        flags = flags_;
        setFacing(facing);
        this.frames = frames;
    }

    public void setFacing(int facing) {
        kind = facing;
        probe.kind = facing;
    }

    public void setAction(int action_) {
        action = action_;
    }

    // switches between the two walking frames of the current direction
    private void switchWalkFrame() {
        switch(kind) {
            case 0:
                kind = 1;
                break;
            case 1:
                kind = 0;
                break;
            case 2:
                kind = 3;
                break;
            case 3:
                kind = 2;
                break;
            case 4:
                kind = 5;
                break;
            case 5:
                kind = 4;
                break;
            case 6:
                kind = 7;
                break;
            case 7:
                kind = 6;
                break;
        }
    }

    /**
     * Action -4, -3, -2 and -1 mean right, left, down and up. A key for a new direction only turns
     * the actor, so the first press never moves it; a further press moves it stepSize pixels.
     * Returns -1 after a move, otherwise what stopped it: an exit id, 300 for a blocking tile, or
     * an actor's charId.
     */
    public int tryMove() {
    	int collided = -1;

    	probe.setBounds(x, y, width, height);
        switch (action) {
            case -4: // right
                if((kind == 2) || (kind == 3)) {
                    probe.translate(ImageBank.stepSize, 0);
                    int right = getRight()+ImageBank.stepSize;
                    // The quad is the right edge one step ahead, a vertical line, which is the
                    // shape getBlockingTiles needs to pick the tiles it crosses.
                    probe.setQuad(right, right, y, getBottom());
                } else
                    kind = 2;
                break;
            case -3: // left
                if((kind == 6) || (kind == 7)) {
                    probe.translate(-ImageBank.stepSize, 0);
                    int left = x-ImageBank.stepSize;
                    probe.setQuad(left, left, y, getBottom());
                } else
                    kind = 6;
                break;
            case -2: // down
                if((kind == 4) || (kind == 5)) {
                    probe.translate(0, ImageBank.stepSize);
                    int bottom = getBottom() + ImageBank.stepSize;
                    probe.setQuad(x, getRight(), bottom, bottom);
                } else
                    kind = 4;
                break;
            case -1: // up
                if((kind == 0) || (kind == 1)) {
                    probe.translate(0, -ImageBank.stepSize);
                    int top = y-ImageBank.stepSize;
                    probe.setQuad(x, getRight(), top, top);
                } else
                    kind = 1;
                break;
        }
        // An unmoved probe means the actor only turned, so nothing is tested and -1 is returned.
        if (probe.x != x || probe.y !=y) {
            collided = findTrigger(probe);
            probe.setQuad(0, 0, 0, 0);
            if(collided == -1) {
                switchWalkFrame();
                // The frame toggles only on a real step, so an actor that is blocked or only
                // turning keeps its frame.
                setPosition(probe.x, probe.y);
            }
        }
        return collided;
    }

    public void paint(Graphics g) {

        if(isOnScreen()) {
            // The sprite's top sits one tile above the region, so the region covers the lower
            // half. With six frames, left kinds 6 and 7 draw frames 2 and 3 mirrored.
            if(kind < frames.length)
                ImageBank.drawTile(g, getLeft(), getTop()-height, width, height * 2, frames[kind], flags);
            else
                ImageBank.drawTileMirrored(g, getLeft(), getTop()-height, width, height * 2, frames[kind-4], flags);
        }
    }

    public int findTrigger(Region region) {
        // The map comes from the id of getHero(1), whichever actor is testing.
        int mapid = GameData.getHero(1).id;
        int[] triggeredTiles = {-1, -1};

        // check for blocking tiles
        triggeredTiles = GameData.getTileMap(mapid).getBlockingTiles(region);
        // check for exits
        for(int i = 0; i < GameData.getMapScene(mapid).triggers.length; i++) {
            // A trigger row is id, left, right, top, bottom: the edge must lie within left and
            // right with 8 pixels of slack and match top and bottom exactly. Exits are checked
            // before blocking tiles, so they take precedence.
            if (region.corners[0] >= GameData.getMapScene(mapid).triggers[i][1]-8 &&
                    region.corners[1] <= GameData.getMapScene(mapid).triggers[i][2]+8 &&
                    region.corners[2] == GameData.getMapScene(mapid).triggers[i][3] &&
                    region.corners[3] == GameData.getMapScene(mapid).triggers[i][4]) {                
                return GameData.getMapScene(mapid).triggers[i][0];
            }
        }
        // A tile blocks when its number is positive and differs from the floor tile.
        if ((triggeredTiles[0] != GameData.getTileMap(mapid).floorTile && triggeredTiles[0] > 0) || (triggeredTiles[1] != GameData.getTileMap(mapid).floorTile &&
						 triggeredTiles[1] > 0)) {
            // blocked by a tile
            return 300;
        }
        // check for player collision
        if (charId != GameData.getMapScene(mapid).hero.charId) {
            if(ImageBank.collides(region, GameData.getMapScene(mapid).hero)) {
                return GameData.getMapScene(mapid).hero.charId;
            }
        }
        // check for npc collision
        for(int i = 0; i < GameData.getMapScene(mapid).enemies.length; i++) {
            // Actors with charId 0 are skipped, as is this actor itself.
            if(charId != GameData.getMapScene(mapid).enemies[i].charId &&
                    GameData.getMapScene(mapid).enemies[i].charId != 0 &&
                    ImageBank.collides(region, GameData.getMapScene(mapid).enemies[i])) {
                return GameData.getMapScene(mapid).enemies[i].charId;
            }
        }
        return -1; // no collision
    }

    /**
     * This walker's own edge quad is never set, so findTrigger on it tests only the overlap with
     * the hero and the other actors.
     */
    public boolean canPlace() {
        return findTrigger(this) == -1;
    }
}
