package mivozo;

/**
 * Plain record filled by init. GameData reuses one instance per kind and compares id to decide
 * whether to refill it, so init overwrites every field.
 */
public class Monster {

    public int id;
    public int kind;
    public int speed;
    public int attack;
    public int defense;
    public int hp;
    public int gold;
    public int exp;
    public String name;
    public String dialogText;
    public byte[] sprite;

    public void init(int id,
            int kind,
            int speed,
            int attack,
            int defense,
            int hp,
            int gold,
            int exp,
            String name,
            String dialogText,
            byte[] sprite) {
        this.id = id;
        this.kind = kind;
        this.speed = speed;
        this.attack = attack;
        this.defense = defense;
        this.hp = hp;
        this.gold = gold;
        this.exp = exp;
        this.name = name;
        this.dialogText = dialogText;
        this.sprite = sprite;
    }
}
