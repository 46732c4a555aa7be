package game;

/** Gold and difficulty; maxLevel is the highest difficulty cleared, -1 for none. */
public final class PlayerData {

    public static int gold;
    public static byte difficulty;
    public static byte maxLevel = -1;

    public static void addGold(int amount) {
        gold += amount;
    }
}
