package game.quest;

import game.Affection;
import game.Game;
import game.InputState;
import game.GameConfig;
import game.Item;
import game.ItemRegistry;
import game.PlayerData;
import game.QuestEvent;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Central authority for quest progression, state transitions, and reward resolution.
 */
public final class QuestManager {

    /**
     * The loader fills allQuests and availableQuests with every quest. Accepting and completing
     * then move a quest between the available, active and completed lists, so it sits in at most
     * one of them. Each count gives the used prefix of its array; slots beyond it may hold stale
     * references.
     */
    public static Quest[] allQuests;

    public static int allCount;

    public static Quest[] availableQuests;

    public static int availableCount;

    public static Quest[] activeQuests;

    public static int activeCount;

    public static Quest[] completedQuests;

    public static int completedCount;

    /**
     * Advances every active quest of type 0 (kill) whose target matches {@code enemyTypeId}.
     *
     * @param enemyTypeId type id of the slain character
     */
    public static void advanceKillQuests(int enemyTypeId) {
        for (int i = 0; i < QuestManager.activeCount; i++) {
            Quest quest = QuestManager.activeQuests[i];
            if (quest.type == 0 && quest.targetId == enemyTypeId) {
                quest.progress++;
                // Completion happens only when progress exactly equals requiredCount. A quest that
                // needs a single kill shows no progress message.
                if (quest.requiredCount == quest.progress) {
                    completeQuest(quest, true);
                    // Completing shifts the later quests down one slot; the next one is now at i.
                    i--;
                }
                if (quest.requiredCount != 1) {
                    Game.hud.showMessage("任务进度:" + quest.progress + "/" + quest.requiredCount);
                }
            }
        }
    }

    /**
     * Advances / completes active quests of type 1 (item) whose target matches.
     *
     * @param itemTypeId item type id that changed count
     * @param newCount   the item count after the change
     * @return true if any quest was completed
     */
    public static boolean advanceItemQuests(int itemTypeId, int newCount) {
        // Item quests track the current item count rather than adding up changes.
        System.out.println("handleItemCountChange id=" + itemTypeId + " count=" + newCount);
        boolean completedAny = false;
        for (int i = 0; i < QuestManager.activeCount; i++) {
            Quest quest = QuestManager.activeQuests[i];
            System.out.println("quest id=" + i + " type=" + quest.type + " id=" + quest.targetId + " count=" + quest.requiredCount);
            if (quest.type == 1 && quest.targetId == itemTypeId) {
                // Holding requiredCount or more completes. For example, with requiredCount 5, a
                // count of 3 sets progress to 3, and a count of 5 or 6 completes the quest.
                if (quest.requiredCount <= newCount) {
                    completeQuest(quest, true);
                    completedAny = true;
                } else {
                    // Counts above 127 wrap when narrowed to byte.
                    quest.progress = (byte) newCount;
                    Game.hud.showMessage("任务进度:" + quest.progress + "/" + quest.requiredCount);
                }
            }
        }
        return completedAny;
    }

    /**
     * Loads all quests from the Questfile and Questtext resources.
     */
    public static void loadQuests() {
        // The two resources are read in step: record i of Questfile pairs with the three strings
        // of record i in Questtext. The reads below must keep this exact order and width.
        InputStream streamFile = Runtime.getRuntime().getClass().getResourceAsStream("/Questfile");
        DataInputStream dataFile = new DataInputStream(streamFile);
        InputStream streamText = Runtime.getRuntime().getClass().getResourceAsStream("/Questtext");
        DataInputStream dataText = new DataInputStream(streamText);
        try {
            // Questfile's leading short is read and discarded; the quest count comes from the
            // Questtext header.
            dataFile.readShort();
            short totalCount = dataText.readShort();
            QuestManager.allQuests = new Quest[totalCount];
            QuestManager.availableQuests = new Quest[totalCount];
            QuestManager.activeQuests = new Quest[totalCount];
            QuestManager.completedQuests = new Quest[totalCount];
            // Every quest starts out available, with no active or completed ones.
            QuestManager.availableCount = totalCount;
            QuestManager.allCount = totalCount;
            QuestManager.activeCount = QuestManager.completedCount = 0;
            for (int i = 0; i < totalCount; i++) {
                Quest quest = new Quest();
                quest.id = dataFile.readShort();
                // readByte is signed, so a stored byte above 127 widens to a negative id. For
                // example, 0xFF becomes -1, which Quest treats as having no affection reward.
                quest.ownerId = dataFile.readByte();
                quest.regionId = dataFile.readByte();
                quest.npcId = dataFile.readByte();
                quest.repeatable = dataFile.readBoolean();
                quest.mainQuest = dataFile.readBoolean();
                quest.minRank = dataFile.readByte();
                quest.maxRank = dataFile.readByte();
                // This flag is read only to keep the stream aligned; its value is not stored.
                dataFile.readBoolean();
                quest.type = dataFile.readByte();
                quest.targetId = dataFile.readShort();
                quest.requiredCount = dataFile.readByte();
                quest.rewardItemId = dataFile.readShort();
                quest.rewardItemCount = dataFile.readByte();
                quest.rewardExp = dataFile.readShort();
                quest.rewardMoney = dataFile.readShort();
                quest.nextQuestId = dataFile.readShort();
                quest.name = dataText.readUTF();
                quest.title = dataText.readUTF();
                quest.description = dataText.readUTF();
                QuestManager.allQuests[i] = quest;
                QuestManager.availableQuests[i] = quest;
                System.out.println("Load quest: " + quest.id + " wife=" + quest.npcId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                dataFile.close();
                dataText.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @param id quest id to locate
     * @return the quest if available, otherwise null
     */
    private static Quest findAvailable(short id) {
        for (int i = 0; i < QuestManager.availableCount; i++) {
            if (QuestManager.availableQuests[i].id == id) {
                return QuestManager.availableQuests[i];
            }
        }
        return null;
    }

    /**
     * @param id quest id to locate
     * @return the quest if currently active, otherwise null
     */
    public static Quest findActive(short id) {
        for (int i = 0; i < QuestManager.activeCount; i++) {
            if (QuestManager.activeQuests[i].id == id) {
                return QuestManager.activeQuests[i];
            }
        }
        return null;
    }

    /**
     * Returns all available quests that match the given wife id and rank range.
     *
     * @param wifeId        wife quest-giver id
     * @param wifeMaxRank   maximum rank of the wife
     * @return filtered quest array
     */
    public static Quest[] getQuestsForRank(byte wifeId, byte wifeMaxRank) {
        // The first pass counts matches so the second can fill an array of exact size. If nothing
        // matches, the result is empty, not null.
        int count = 0;
        for (int i = 0; i < QuestManager.availableCount; i++) {
            // A quest matches when minRank is strictly below the current chapter and maxRank is no
            // higher than the wife's maximum rank.
            if (QuestManager.availableQuests[i].npcId == wifeId
                    && QuestManager.availableQuests[i].minRank < (GameConfig.chapter)
                    && QuestManager.availableQuests[i].maxRank <= wifeMaxRank) {
                count++;
            }
        }
        Quest[] result = new Quest[count];
        int idx = 0;
        for (int i = 0; i < QuestManager.availableCount; i++) {
            if (QuestManager.availableQuests[i].npcId == wifeId
                    && QuestManager.availableQuests[i].minRank < (GameConfig.chapter)
                    && QuestManager.availableQuests[i].maxRank <= wifeMaxRank) {
                result[idx++] = QuestManager.availableQuests[i];
            }
        }
        return result;
    }

    /**
     * Moves a quest from the available list to the active list.
     *
     * @param questId quest id to accept
     * @return true if the quest was accepted
     */
    public static boolean acceptQuestById(short questId) {
        int shiftStart = 0;
        Quest quest = null;
        // One pass finds the quest and shifts every later entry left by one, closing the gap. The
        // last old slot is left as is, and the decremented count excludes it.
        for (int i = 0; i < QuestManager.availableCount; i++) {
            if (QuestManager.availableQuests[i].id == questId) {
                shiftStart = 1;
                quest = QuestManager.availableQuests[i];
            }
            if (shiftStart != 0 && i < QuestManager.availableCount - 1) {
                QuestManager.availableQuests[i] = QuestManager.availableQuests[i + 1];
            }
        }
        if (shiftStart != 0) {
            QuestManager.availableCount--;
            QuestManager.activeQuests[QuestManager.activeCount++] = quest;
            quest.progress = 0;
            // Only in game state 5 is the quest event posted and the world switched to mode 4;
            // otherwise the move between lists happens silently.
            if (Game.state == 5) {
                Game.scene.world.mode = 4;
                QuestEvent triggerEvent = new QuestEvent();
                triggerEvent.quest = quest;
                triggerEvent.kind = 0;
                // The follow-up is looked up only among available quests, so it is null if that
                // quest is active, completed or unknown.
                triggerEvent.nextQuest = findAvailable(quest.nextQuestId);
                Game.scene.world.questEvent = triggerEvent;
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts a quest object and delegates to {@link #acceptQuestById(short)}.
     *
     * @param quest quest to accept
     */
    public static void acceptQuest(Quest quest) {
        acceptQuestById(quest.id);
    }

    /**
     * Marks an active quest as complete, moves it out of the active list,
     * and distributes rewards if requested.
     *
     * @param questId   quest id to complete
     * @param giveRewards whether to award items, exp, money, and affection
     */
    public static void completeQuest(short questId, boolean giveRewards) {
        int shiftStart = 0;
        Quest quest = null;
        for (int i = 0; i < QuestManager.activeCount; i++) {
            if (QuestManager.activeQuests[i].id == questId) {
                shiftStart = 1;
                quest = QuestManager.activeQuests[i];
            }
            if (shiftStart != 0 && i < QuestManager.activeCount - 1) {
                QuestManager.activeQuests[i] = QuestManager.activeQuests[i + 1];
            }
        }
        if (shiftStart != 0) {
            QuestManager.activeCount--;
            // Repeatable quests return to the available list and can be accepted again. Other
            // quests go to the completed list, where isCompleted finds them.
            if (quest.repeatable) {
                QuestManager.availableQuests[QuestManager.availableCount++] = quest;
            } else {
                QuestManager.completedQuests[QuestManager.completedCount++] = quest;
            }
            if (Game.state == 5) {
                Game.scene.world.mode = 4;
                QuestEvent triggerEvent = new QuestEvent();
                triggerEvent.quest = quest;
                triggerEvent.kind = 1;
                // This lookup runs after a repeatable quest has been put back, so a repeatable
                // quest whose nextQuestId is its own id finds itself.
                triggerEvent.nextQuest = findAvailable(quest.nextQuestId);
                Game.scene.world.questEvent = triggerEvent;
            }
            if (giveRewards) {
                InputState.player.addExp(quest.rewardExp);
                PlayerData.addGold(quest.rewardMoney);
                Item reward = ItemRegistry.get(quest.rewardItemId);
                if (reward != null) {
                    // The reward item is added once per unit of rewardItemCount; an unknown id
                    // from ItemRegistry grants nothing.
                    for (int i = 0; i < quest.rewardItemCount; i++) {
                        InputState.player.inventory.add(reward);
                    }
                }
                // Item quests consume the collected items, removing one targetId entry per
                // required unit.
                if (quest.type == 1) {
                    for (int i = 0; i < quest.requiredCount; i++) {
                        InputState.player.inventory.remove(quest.targetId);
                    }
                }
                if (quest.npcId >= 0) {
                    // Affection is granted using the experience value, not a separate amount.
                    Affection.add(quest.npcId, quest.rewardExp);
                }
            }
        }
    }

    /**
     * Delegates to {@link #completeQuest(short, boolean)} with reward distribution always enabled.
     *
     * @param quest       quest to complete
     * @param giveRewards ignored; rewards are always given
     */
    public static void completeQuest(Quest quest, boolean giveRewards) {
        completeQuest(quest.id, true);
    }

    /**
     * @param questId quest id to check
     * @return true if the quest is in the completed list
     */
    public static boolean isCompleted(short questId) {
        for (int i = 0; i < QuestManager.completedCount; i++) {
            if (QuestManager.completedQuests[i].id == questId) {
                return true;
            }
        }
        return false;
    }
}
