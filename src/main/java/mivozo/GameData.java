package mivozo;

/**
 * Each getter keeps one shared object per kind and reloads it in place when the requested ID
 * differs, so a reference from an earlier call can change. After getTownsperson(3) then
 * getTownsperson(5), both references show townsperson 5. getBattleScreen is never reloaded.
 */
public class GameData {

    private static final GameData instance = new GameData();
    private DataLoader loader = new DataLoader();
    private TileMap tileMap = new TileMap();
    private Hero playerData = new Hero();
    private MenuItem menuItems = new MenuItem();
    private Monster monsterData = new Monster();
    private Monster effectData = new Monster();
    private ShopDialog shopDialog = new ShopDialog();
    private BattleScene battleScene = new BattleScene();
    private BattleScreen battleScreen = new BattleScreen();

    public static TileMap getTileMap(int mapId) {
        if (instance.tileMap.mapId != mapId) {
            instance.loader.loadMap(mapId, instance.tileMap);
        }
        return instance.tileMap;
    }

    public static Hero getHero(int kind) {
        if (instance.playerData.kind != kind) {
            instance.loader.defineHero(kind, instance.playerData);
        }
        return instance.playerData;
    }

    public static MenuItem getItem(int x) {
        if (instance.menuItems.x != x) {
            instance.loader.defineItem(x, instance.menuItems);
        }
        return instance.menuItems;
    }

    public static Monster getTownsperson(int id) {
        if (instance.monsterData.id != id) {
            instance.loader.defineStory(id, instance.monsterData);
        }
        return instance.monsterData;
    }

    /**
     * Filled by defineMonster, while getTownsperson uses defineStory.
     */
    public static Monster getMonster(int id) {
        if (instance.effectData.id != id) {
            instance.loader.defineMonster(id, instance.effectData);
        }
        return instance.effectData;
    }

    public static ShopDialog getShopDialog(int shopId) {
        if (instance.shopDialog.shopId != shopId) {
            instance.loader.defineTileSet(shopId, instance.shopDialog);
        }
        return instance.shopDialog;
    }

    public static BattleScene getMapScene(int mapId) {
        if (instance.battleScene.mapId != mapId) {
            instance.loader.defineSprites(mapId, instance.battleScene);
        }
        return instance.battleScene;
    }

    public static BattleScreen getBattleScreen() {
        return instance.battleScreen;
    }
}
