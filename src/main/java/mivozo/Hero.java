/*
 * Holds the player character's stats, money, equipped weapon and inventory, and saves and restores
 * them as bytes. Inventory and equip slots hold item ids, with 0 meaning empty; useItem and the
 * power figure look item values up through GameData. serialize and deserialize share one fixed
 * field order that also covers the hero's map position from GameData and the camera values in
 * ImageBank. That order must stay the same in both methods, and the hero's map scene must exist
 * when either method runs.
 */
package mivozo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class Hero {
	public String name;
	public int kind, id;
	private int defense;
	/**
	 * Reset to 0 by init; DataLoader.defineSprites chooses its sprite layout from this value for
	 * hero 1.
	 */
	public int turn;
	public int hp;
	public int attack;
	public int agility;
	private int score;
	public int exp;
	public int expToNext;
	public int maxHp, maxMp, level;
	
	public int money;
	public byte[] equipSlots = new byte[2];
	public byte[] inventory = new byte[10];
	public int attackBonus;
	
	public int coins;
	public byte[] extraData;
	
	public void init(int kind, int id, int hp, int at, int exp, int maxHp, int maxMp, int expToNext, int level, 
			int money, int agility, int coins, String name, byte[] equipSlots, byte[] inventory, byte[] extraData) {
		this.kind = kind;
		this.id = id;
		this.hp = hp;
		this.attack = at;
		this.exp = exp;
		this.expToNext = expToNext;
		this.maxHp = maxHp;
		this.maxMp = maxMp;
		this.level = level;
		this.money = money;
		this.agility = agility;
		this.coins = coins;
		
		this.name = name;
		this.equipSlots = equipSlots;
		this.inventory = inventory;
		this.extraData = extraData;
		turn = 0;
	}

	public void earnMoney(int m){
		money += m;
	}
	public void spendMoney(int m){
		money -= m;
	}
	public void addExp(int point) {
		exp += point;
		// Several levels can be gained from one award, because levelUp subtracts the threshold and
		// then raises it.
		while (exp >= expToNext) {
			levelUp();
		}
	}
	public void levelUp() {
		Random r = new Random();
		level++;
		// Example going from level 1 to level 2: max hp 100 becomes 100 + 12 + 2 = 114, and max mp
		// 20 becomes 20 + 8 + 2 = 30.
		maxHp = maxHp + 12 + level;
		maxMp = maxMp + 8 + level;
		// The unsigned shift makes the random int non-negative, so the modulo yields 0–3 and
		// agility rises by 2–5.
		agility += (2 + (r.nextInt() >>> 1) % 4);
		if(exp >= expToNext){ 
			exp -= expToNext;
		}
		// The threshold roughly doubles, so a threshold of 20 becomes 40–43.
		expToNext = expToNext * 2 + (r.nextInt() >>> 1) % 4;
	}
	public int computeDefense() {
		// The result is cached in the field that serialize writes, so a save stores the value from
		// the last call. With 23 agility the result is 49.
		defense = agility * 2 + 3;
		return defense;
	}
	public void useItem(int index){
		switch(GameData.getItem(index).y){
		// Healing items restore their width value in hp, capped at max hp.
		case -3:
			hp += GameData.getItem(index).width;
			if(hp > maxHp){
				hp  = maxHp;
			}
			break;
		// Equipping adds the new weapon's width to attackBonus. The weapon that was equipped goes
		// back into the inventory and its bonus is removed. The new item's x value becomes the
		// equipped id.
		case -1:				
			attackBonus += GameData.getItem(index).width;;			
			int i;		
			// the previously equipped item goes back into the first free inventory slot
			for(i = 0; i < inventory.length; i++){
				if(inventory[i] == 0x00){
					inventory[i] = equipSlots[0];
					if(equipSlots[0] != 0x00){
						attackBonus -= GameData.getItem(equipSlots[0]).width;
					}
					break;
				}
			}
			equipSlots[0] = (byte) GameData.getItem(index).x;
			break;
		}
	}
	public void clearSlot(int pos){
		if(pos < inventory.length)
			inventory[pos] = 0x00;
	}
	public boolean addItem(int ind, int price){
		// Nothing is charged when money is short.
		if(money < price)
			return false;
		int i;
		boolean flag = false;
		for(i = 0; i < inventory.length; i++){
			if(inventory[i] == 0x00){
				inventory[i] = (byte) ind;
				money -= price;
				return true;
			}
		}
		// Reached only when no slot is empty, so any non-empty inventory returns false here
		// without charging.
		for(i = 0; i < inventory.length; i++){
			if(inventory[i] != 0x00){
				flag = true;}
		}
		return !flag;
	}
	public int computePower(){
		// With 23 agility and no weapon bonus the result is 23 × 2 + 0 + 10 = 56.
		score = agility * 2 + attackBonus + 10; 
		return score;
	}
	public byte[] serialize(){
		byte[] b = null;
		try{
			ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
			DataOutputStream dataOutputStream=new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeInt(kind);
			dataOutputStream.writeInt(id);
			dataOutputStream.writeInt(turn);
			dataOutputStream.writeInt(hp);
			dataOutputStream.writeInt(attack);
			dataOutputStream.writeInt(exp);
			dataOutputStream.writeInt(expToNext);
			dataOutputStream.writeInt(maxHp);
			dataOutputStream.writeInt(maxMp);
			dataOutputStream.writeInt(level);
			dataOutputStream.writeInt(money);
			dataOutputStream.writeInt(agility);
			// The power value is recomputed at save time, while the defense value written two
			// lines below is whatever computeDefense last cached.
			dataOutputStream.writeInt(computePower());
			dataOutputStream.writeInt(attackBonus);
			dataOutputStream.writeInt(defense);
			dataOutputStream.writeInt(coins);
			dataOutputStream.writeInt(ImageBank.lastIndex);
			dataOutputStream.writeUTF(name);
			dataOutputStream.writeInt(GameData.getMapScene(id).hero.x);
			dataOutputStream.writeInt(GameData.getMapScene(id).hero.y);
			dataOutputStream.writeInt(ImageBank.cameraX);
			dataOutputStream.writeInt(ImageBank.cameraY);

			// Both arrays are written byte by byte after the 21 ints and the name. deserialize
			// reads them back using the arrays' current lengths, so the lengths must match those
			// at save time.
			for(int i = 0 ; i < equipSlots.length; i++){
				dataOutputStream.writeByte(equipSlots[i]);
			}
			
			for(int i = 0 ; i < inventory.length; i++){
				dataOutputStream.writeByte(inventory[i]);
			}
			
			b=byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			dataOutputStream.close();
		}catch(Exception e){
		}
		// This is null if any write threw.
		return b;
		
	}
	public void deserialize(byte[] b){
		try{
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(b);
			DataInputStream dataInputStream=new DataInputStream(byteArrayInputStream);	
			
			kind = dataInputStream.readInt();
			id = dataInputStream.readInt();
			turn = dataInputStream.readInt();          
			hp = dataInputStream.readInt();            
			attack = dataInputStream.readInt();       
			exp = dataInputStream.readInt();             
			expToNext = dataInputStream.readInt(); 
			maxHp = dataInputStream.readInt();       
			maxMp = dataInputStream.readInt();        
			level = dataInputStream.readInt();       
			money = dataInputStream.readInt();
			agility = dataInputStream.readInt();
			// This restores the saved power value directly; it is not recomputed from agility.
			score = dataInputStream.readInt();            
			attackBonus = dataInputStream.readInt();       
			defense = dataInputStream.readInt();    
			coins = dataInputStream.readInt();  
			ImageBank.lastIndex = dataInputStream.readInt();
			name = dataInputStream.readUTF();
			GameData.getMapScene(id).hero.x = dataInputStream.readInt();
			GameData.getMapScene(id).hero.y = dataInputStream.readInt();
			ImageBank.cameraX = dataInputStream.readInt();
			ImageBank.cameraY = dataInputStream.readInt();
			for(int i = 0 ; i < equipSlots.length; i++){
				equipSlots[i] = dataInputStream.readByte();
			}
			
			for(int i = 0 ; i < inventory.length; i++){
				inventory[i] = dataInputStream.readByte();
			}
			byteArrayInputStream.close();
			dataInputStream.close();      
		}catch(IOException e){
		}
	}
}
