/*
 * Fills game objects with fixed definitions chosen by an integer id, and loads tile maps from
 * bundled binary resources. Each define method switches on the id and passes literal values to the
 * target's own init, set or start method. An id with no matching case leaves the target unchanged.
 * loadMap reads the resource "/data/<x>" as one leading byte followed by a grid whose size comes
 * from the array the TileMap already holds.
 */
package mivozo;

import java.io.InputStream;

public class DataLoader {
	/**
	 * Ids 1–5 all pass -3 as the second argument and ids 10–14 all pass -1; Hero.useItem chooses
	 * its behaviour by the item's y value, which is either -3 or -1.
	 */
	public void defineItem(int x, MenuItem loader){
		switch(x){
		case 1:
			loader.set(1, - 3, 30, 40, "小药水", "");
			break;
		case 2:
			loader.set(2, - 3, 40, 80, "中药水", "");
			break;
		case 3:
			loader.set(3, - 3, 60, 150, "大药水", "");
			break;
		case 4:
			loader.set(4, - 3, 100, 400, "特效药", "");
			break;
		case 5:
			loader.set(5, - 3, 1000, 600, "仙丹", "补生命值全满");
			break;
		case 10:
			loader.set(10, - 1, 10, 80, "木剑", "");
			break;
		case 11:
			loader.set(11, - 1, 25, 300, "铁剑", "");
			break;
		case 12:
			loader.set(12, - 1, 40, 600, "钢剑", "");
			break;
		case 13:
			loader.set(13, - 1, 60, 900, "宝剑", "");
			break;
		case 14:
			loader.set(14, - 1, 200, 3000, "圣剑", "");
			break;
		}
	}
	/**
	 * Only id 1 is defined; it gives the hero 100 hp, 100 max hp, 20 max mp, 100 money, 23
	 * agility, level 1, 20 exp to next level, two empty equip slots and nine empty inventory
	 * slots.
	 */
	public void defineHero(int x, Hero hero){
		switch(x){
		case 1:
			hero.init(1, 1, 100, 20, 1, 100, 20, 20, 1, 100, 23, 0, "达美", new byte[2], new byte[9], new byte[]{16, 17, 18, 19, 20, 21});
			break;
		}
	}
	public void loadMap(int x, TileMap tileMap){
		
		// getResourceAsStream returns null when the resource is missing, so the read below throws
		// and the catch prints the error instead.
		InputStream getbinaryfile = this.getClass().getResourceAsStream("/data/" + String.valueOf(x));
		try {						
			// End of stream gives -1 from read(), which stays -1 after the byte cast.
			int xt = (byte) getbinaryfile.read();
			byte[][] t = readGrid(tileMap.tiles, getbinaryfile);
			// The stream is closed only when reading and init complete; on an exception it is left
			// open.
			tileMap.init(x, (byte) xt, t);				
			getbinaryfile.close();
		} catch (Exception e) {
			System.out.println("ReadMapError: " + e);
		}
	}
	/**
	 * Fills the caller's array in place, row by row, reading height × width bytes, and returns
	 * that same array. A failed read is ignored for that cell, and past end of stream every
	 * remaining cell becomes -1.
	 */
	private static byte[][] readGrid(byte[][] grid, InputStream in) {
		final int width = grid[0].length;				
		final int height = grid.length;	
		int i, j;
		for (i = 0; i < height; i++) {
			for (j = 0; j < width; j++) {
				try{
					grid[i][j] =(byte) in.read();
				}catch(Exception e){}
			}
		}
		return grid;			
	}
	public void defineTileSet(int x, ShopDialog shopDialog){
		switch(x){
		case 1:
			shopDialog.start(1, new byte[]{1, 2, 3, 4, 5, 0});
			break;
		case 2:
			shopDialog.start(2, new byte[]{10, 11, 12, 13, 14, 0});
			break;
		}
	}
	public void defineStory(int x, Monster s){
		switch(x){
		case 1:
			s.init(1, 0, 0, 0, 0, 0, 0, 4, "村民", "达美！你昨天看到那场龙卷风了吗？真是空前绝后啊！", new byte[]{0, 1, 2, 3, 4, 5});
			break;
		case 2:
			s.init(2, 0, 0, 0, 0, 0, 0, 4, "村民", "听说城外驻扎一伙神秘的军队，也不知道他们要做什么。", new byte[]{0, 1, 2, 3, 4, 5});
			break;
		case 3:
			s.init(3, 0, 0, 0, 0, 0, 0, 4, "村民", "听从城外打猎回来的人说昨晚那场风就是他们通过高科技造成的！", new byte[]{0, 1, 2, 3, 4, 5});
			break;
		case 4:
			s.init(4, 0, 0, 0, 0, 0, 0, 4, "村民", "城外的神秘军队听说有三个头领呢，最厉害的叫丹柯。", new byte[]{0, 1, 2, 3, 4, 5});
			break;
		
		}
		
	}
	public void defineMonster(int i, Monster s){
		switch(i)
		{
		case 1:
			s.init(1, 300, 30, 15, 10,30, 1, 4, "士兵", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 2:
			s.init(2, 320, 30, 20,10,35,2, 4, "弓手", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 3:
			s.init(3, 600, 60, 30, 200,80, 3, 1, "左护法", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 4:
			s.init(4, 500, 60, 25, 70,45, 2, 4, "骑兵", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 5:
			s.init(5, 520, 65, 20, 75, 50, 3, 4, "术士", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 6:
			s.init(6, 1000, 85, 40, 800, 100, 4, 1, "右护法", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 7:
			s.init(7, 800, 80, 40, 140, 80, 3, 4, "精兵", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 8:
			s.init(8, 820, 85, 45, 135, 85, 4, 4, "巫师", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		case 9:
			s.init(9, 2000, 120, 50, 800, 500, 3, 1, "丹柯", "", new byte[]{8, 9, 10, 11, 12, 13});
			break;
		}
	}
	public void defineSprites(int x, BattleScene s){
		switch(x){
		case 1:
			// The first array given to init depends on the hero's turn value; a turn with no
			// matching case leaves t null and init receives null.
			int[] t = null;
			switch(GameData.getHero(1).turn){
			case 0:
				t = new int[]{4, 32, 48};
				break;
			case 1:
				t = new int[]{1, 144, 296};
				break;
			}
			s.init(1, t, new int[][]{{1, 48, 112, 4}, {2, 240, 144, 4}, {3, 64, 240, 4}, {4, 272, 272, 4}},  new int[0][],  new int[][]{{321, 144, 160, 320, 320}, {401, 80, 96, 72, 72}, {402, 208, 224, 72, 72}});
			break;
		case 2:
			t = null;
			switch(GameData.getHero(1).turn){
			case 1:
				t = new int[]{4, 144, 16};
				break;
			case 2:
				t = new int[]{1, 144, 296};
				break;
			}
			s.init(2, t, new int[0][],  new int[][]{{1, 48, 96, 4}, {2, 256, 224, 4}, {3, 144, 272, 4}},  new int[][]{{311, 144, 160, 8, 8}, {331, 144, 160, 320, 320}});
			break;
		case 3:
			t = null;
			switch(GameData.getHero(1).turn){
			case 1:
				t = new int[]{4, 224, 16};
				break;
			case 2:
				t = new int[]{1, 48, 296};
				break;
			}
			s.init(3, t, new int[0][],  new int[][]{{4, 96, 96, 4}, {5, 256, 192, 4}, {6, 48, 272, 4}},  new int[][]{{322, 224, 240, 8, 8}, {341, 48, 64, 320, 320}});
			break;
		case 4:
			t = null;
			switch(GameData.getHero(1).turn){
			case 1:
				t = new int[]{4, 128, 16};
				break;
			}
			// Layout 4 has a case for turn 1 only.
			s.init(4, t, new int[0][],  new int[][]{{7, 64, 128, 4}, {8, 240, 96, 4}, {9, 144, 256, 4}},  new int[][]{{332, 128, 144, 8, 8}});
			break;
		}
	}
}
