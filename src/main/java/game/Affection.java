package game;

/** Affection totals by quest-giver id. */
public final class Affection {

    public static int[] totals = new int[8];

    public static void add(int id, int amount) {
        totals[id] += amount;
    }
}
