package game;

/** Stage progress of the running game. */
public final class GameConfig {

    /** Best rank by stage number. */
    public static int[] bestRanks = new int[10];
    public static int chapter;
    public static int unlockedStage;

    public static void init() {
        unlockedStage = 1;
        chapter = 1;
        bestRanks = new int[10];
    }
}
