/*
 * Moves a Walker in short random bursts and places it on a random floor tile. tickSpawnTimer
 * returns tryMove's result, or -1 when no move was tried.
 */
package mivozo;

import java.util.Random;

public class RandomSpawner extends Walker
{
    private int stepsLeft;
    private int stepDelay = 2;
    private int delayTimer;
    private Random random;
    private int[][] tileMap = new int[4][4];
    private BattleScene encounterZone;
    private BattleScreen currentEnemy;

    public RandomSpawner()
    {
        random = new Random();
    }

    public int tickSpawnTimer()
    {
        int result = -1;
        // With stepDelay 2 the timer cycles 0, 2, 1, 0, so only every third call acts; stepsLeft 0
        // skips tryMove and keeps the result -1.
        if(delayTimer == 0)
            delayTimer = stepDelay;
        else
            delayTimer--;
        if(delayTimer == 0)
        {
            setAction(stepsLeft);
            if(stepsLeft == 0 || (result = tryMove()) != -1)
            {
                // (nextInt() >>> 1) is never negative, so % 4 + 1 gives 1 to 4 and stepsLeft
                // becomes -1 to -4.
                stepsLeft = -((random.nextInt() >>> 1) % 4 + 1);
            }
        }
        return result;
    }

    public void placeRandomSpawn()
    {
        boolean valid = true;
        while(valid)
        {
            // Picks a tile on a 20x20 grid until it lands on floor that canPlace accepts, in
            // pixels (x16).
            x = (random.nextInt() >>> 1) % 20;
            y = (random.nextInt() >>> 1) % 20;
            int mapId = GameData.getHero(1).id;
            if(GameData.getTileMap(mapId).tiles[y][x] != GameData.getTileMap(mapId).floorTile)
                continue;
            // Tile coordinates are checked before scaling. If canPlace refuses, the next pass
            // overwrites x and y, and the loop goes on until a tile fits.
            x *= 16;
            y *= 16;
            if(canPlace())
            {
                break;
            }
        }   
    }
}
