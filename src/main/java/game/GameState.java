/*
 * Saves the running game as one record of serialized fields and restores it. save writes the
 * player, stage progress, inventory, affection and quests into a byte array in a fixed order, and
 * stores it as record 1 of the store named by STORE; load reads the same fields back in exactly
 * that order, so any change to one method must be mirrored in the other. load builds a new Player,
 * then replays the quests by accepting each saved id and setting its progress or completing it.
 * Errors are printed and swallowed in both.
 */
package game;

import game.quest.QuestManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The saved game, one record in one record store. */
public final class GameState {

    private static final String STORE = "save";

    public static boolean hasSave() {
        // listRecordStores returns null when the MIDlet owns no stores, hence the null test.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            if (STORE.equals(stores[i])) {
                return true;
            }
        }
        return false;
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: int gold, byte difficulty, byte maxLevel, int unlockedStage, int chapter,
            // then one int per best rank; load reads these field for field.
            out.writeInt(PlayerData.gold);
            out.writeByte(PlayerData.difficulty);
            out.writeByte(PlayerData.maxLevel);
            out.writeInt(GameConfig.unlockedStage);
            out.writeInt(GameConfig.chapter);
            // Both ends loop over the current bestRanks length, so that length must not change
            // between a save and its load.
            for (int i = 0; i < GameConfig.bestRanks.length; i++) {
                out.writeInt(GameConfig.bestRanks[i]);
            }
            Player player = InputState.player;
            out.writeInt(player.level);
            out.writeInt(player.exp);
            Inventory inventory = player.inventory;
            // The slot count comes first, then per slot a short id, an int count and an enhance
            // byte: 7 bytes a slot.
            out.writeInt(inventory.size);
            for (int i = 0; i < inventory.size; i++) {
                Item item = inventory.items[i];
                out.writeShort(item.id);
                out.writeInt(inventory.counts[i]);
                out.writeByte(item instanceof Equipment ? ((Equipment) item).enhanceLevel : 0);
            }
            for (int i = 0; i < Affection.totals.length; i++) {
                out.writeInt(Affection.totals[i]);
            }
            // Active quests are written as a count, then id and progress byte each; completed
            // quests as a count, then ids.
            out.writeInt(QuestManager.activeCount);
            for (int i = 0; i < QuestManager.activeCount; i++) {
                out.writeShort(QuestManager.activeQuests[i].id);
                out.writeByte(QuestManager.activeQuests[i].progress);
            }
            out.writeInt(QuestManager.completedCount);
            for (int i = 0; i < QuestManager.completedCount; i++) {
                out.writeShort(QuestManager.completedQuests[i].id);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save into a new store adds a record, which gets id 1; later saves
            // overwrite record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the quests, then restores the saved game onto them. */
    public static void load() {
        // Runs outside the try, so it happens even when the store cannot be opened.
        QuestManager.loadQuests();
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            PlayerData.gold = in.readInt();
            PlayerData.difficulty = in.readByte();
            PlayerData.maxLevel = in.readByte();
            GameConfig.unlockedStage = in.readInt();
            GameConfig.chapter = in.readInt();
            for (int i = 0; i < GameConfig.bestRanks.length; i++) {
                GameConfig.bestRanks[i] = in.readInt();
            }
            // The loaded game gets a fresh Player in place of InputState.player, and its inventory
            // is filled slot by slot.
            Player player = new Player();
            InputState.player = player;
            player.level = in.readInt();
            player.exp = in.readInt();
            Inventory inventory = player.inventory;
            inventory.size = in.readInt();
            for (int i = 0; i < inventory.size; i++) {
                // get returns a new instance per call, so each equipment slot gets its own
                // enhanceLevel; an unknown id gives null here.
                Item item = ItemRegistry.get(in.readShort());
                inventory.items[i] = item;
                inventory.counts[i] = in.readInt();
                // The byte is read for every slot, equipment or not, to stay aligned with what
                // save wrote.
                byte enhanceLevel = in.readByte();
                if (item instanceof Equipment) {
                    ((Equipment) item).enhanceLevel = enhanceLevel;
                }
            }
            // Attack and defence are recomputed from the restored items.
            player.refreshInventory();
            for (int i = 0; i < Affection.totals.length; i++) {
                Affection.totals[i] = in.readInt();
            }
            // Each active quest is accepted again, then the saved progress byte is written onto
            // the entry findActive returns.
            for (int i = in.readInt(); i > 0; i--) {
                short id = in.readShort();
                QuestManager.acceptQuestById(id);
                QuestManager.findActive(id).progress = in.readByte();
            }
            for (int i = in.readInt(); i > 0; i--) {
                short id = in.readShort();
                QuestManager.acceptQuestById(id);
                QuestManager.completeQuest(id, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the save. */
    public static void clear() {
        try {
            if (hasSave()) {
                // Only a listed store is deleted, since deleteRecordStore throws for a store that
                // does not exist.
                RecordStore.deleteRecordStore(STORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unlockStage(int stage) {
        // Only raises the unlocked stage: with 5 unlocked, unlockStage(3) leaves 5.
        if (stage > GameConfig.unlockedStage) {
            GameConfig.unlockedStage = stage;
        }
    }

    /** After the ending: records the difficulty cleared, returns the story to its start, saves. */
    public static void reset() {
        // Keeps the highest difficulty cleared: difficulty 2 over maxLevel 1 makes maxLevel 2.
        if (PlayerData.difficulty > PlayerData.maxLevel) {
            PlayerData.maxLevel = PlayerData.difficulty;
        }
        SplashScreen.resetStage();
        save();
    }
}
