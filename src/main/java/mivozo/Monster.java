/*
 * Holds one monster's or townsperson's stats, text and sprite bytes, all set together by init.
 * GameData reloads one shared instance per kind, so the fields change when another id is
 * requested.
 */
package mivozo;

public class Monster {

    public int id;
    public int maxHp;
    public int attack;
    public int defense;
    public int gold;
    public int exp;
    public int dropItemId;
    public int speed;
    public String name;
    public String dialogText;
    public byte[] sprite;

    /**
     * Each argument is assigned as given; the sprite array is stored by reference.
     */
    public void init(int id,
            int maxHp,
            int attack,
            int defense,
            int gold,
            int exp,
            int dropItemId,
            int speed,
            String name,
            String dialogText,
            byte[] sprite) {
        this.id = id;
        this.maxHp = maxHp;
        this.attack = attack;
        this.defense = defense;
        this.gold = gold;
        this.exp = exp;
        this.dropItemId = dropItemId;
        this.speed = speed;
        this.name = name;
        this.dialogText = dialogText;
        this.sprite = sprite;
    }
}
