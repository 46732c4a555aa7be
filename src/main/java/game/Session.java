package game;

import game.quest.QuestManager;

/** A game from its start. */
public final class Session {

    /** Starts a new game: fresh stages, a new player with a little equipment, starting gold. */
    public void start() {
        GameConfig.init();
        Player player = new Player();
        InputState.player = player;
        player.inventory.add(ItemRegistry.get((short) 1005));
        player.inventory.add(ItemRegistry.get((short) 4005));
        player.refreshInventory();
        PlayerData.gold = 20000;
        Affection.totals = new int[Affection.totals.length];
        QuestManager.loadQuests();
    }
}
