/*
 * Checks how quests are loaded, offered, advanced and completed, through QuestManager's static
 * counts and lists and the world's quest dialog. newGame loads the five quest records first. The
 * quest helper finds a record by id in allQuests, so a test can read any quest's progress
 * directly. Some tests set Game.state to 4 around QuestManager calls, and
 * acceptingOutsidePlayPostsNoEvent shows that an accept made there leaves the world's dialog mode
 * at 0.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.quest.Quest;
import game.quest.QuestManager;

import org.junit.jupiter.api.Test;

class QuestTest extends GameTestBase {

    /**
     * It throws instead of returning null, so a wrong id fails the test at that point.
     */
    static Quest quest(int id) {
        for (int i = 0; i < QuestManager.allCount; i++) {
            if (QuestManager.allQuests[i].id == id) {
                return QuestManager.allQuests[i];
            }
        }
        throw new AssertionError("no quest " + id);
    }

    @Test
    void loadingReadsEveryRecordWithItsTexts() {
        newGame();
        assertEquals(5, QuestManager.allCount);
        assertEquals(5, QuestManager.availableCount);
        assertEquals(0, QuestManager.activeCount);
        Quest first = quest(1);
        assertEquals("清剿山贼", first.name);
        assertEquals("击败2名山贼", first.title);
        assertEquals("山贼在城外劫掠百姓，请去击败他们。", first.description);
        assertEquals(8018, first.rewardItemId);
        assertEquals(2, first.nextQuestId);
        assertEquals(-1, quest(3).npcId);
        assertTrue(quest(4).mainQuest);
        assertEquals("除恶", quest(5).name);
    }

    @Test
    void theGiverOffersAQuestInPlayAndKillsCompleteItWithItsRewards() {
        newGame();
        press('#');
        // '#' in play talks to the giver: the world goes to mode 4 and posts an accept event (kind
        // 0) for quest 1, naming quest 2 as the quest that follows.
        assertEquals(4, Game.scene.world.mode);
        QuestEvent event = Game.scene.world.questEvent;
        assertEquals(1, event.quest.id);
        assertEquals(0, event.kind);
        assertEquals(2, event.nextQuest.id, "the follow-up");
        assertEquals(QuestManager.activeQuests[0], event.quest);
        // FIRE closes the dialog and the world returns to mode 0.
        press(FIRE);
        assertEquals(0, Game.scene.world.mode);

        // The first '5' kills a target of quest 1 and the second kills an enemy that does not
        // count. '7' makes the second target kill, which completes the quest.
        press('5');
        assertEquals(1, quest(1).progress);
        press('5');
        assertEquals(1, quest(1).progress, "the second enemy is of type 2");
        press('7');
        assertTrue(QuestManager.isCompleted((short) 1));
        assertNull(QuestManager.findActive((short) 1));
        assertEquals(1, Game.scene.world.questEvent.kind);
        // The rewards are 20000 + 500 = 20500 gold, 50 experience, two of reward item 8018, and 50
        // affection at giver slot 0.
        assertEquals(20500, PlayerData.gold);
        assertEquals(50, InputState.player.exp);
        assertEquals(2, InputState.player.inventory.count(ItemRegistry.get((short) 8018)));
        assertEquals(50, Affection.totals[0]);
    }

    @Test
    void aKillThatCompletesAQuestStillCountsForTheNextQuestOnThatTarget() {
        newGame();
        // Quests 1 and 5 both count kills of target 1. The second kill completes quest 1 and must
        // still reach quest 5, which leaves quest 5 at 2.
        QuestManager.acceptQuestById((short) 1);
        QuestManager.acceptQuestById((short) 5);
        QuestManager.advanceKillQuests(1);
        QuestManager.advanceKillQuests(1);
        assertTrue(QuestManager.isCompleted((short) 1));
        assertEquals(2, quest(5).progress);
    }

    @Test
    void acceptingOutsidePlayPostsNoEvent() {
        newGame();
        // In state 4 an accept returns true the first time and false on the repeat, and opens no
        // dialog.
        Game.state = 4;
        assertTrue(QuestManager.acceptQuestById((short) 3));
        assertFalse(QuestManager.acceptQuestById((short) 3));
        Game.state = 5;
        assertEquals(0, Game.scene.world.mode);
        // Quest 3 moved from the five available quests to the active list.
        assertEquals(4, QuestManager.availableCount);
        assertEquals(3, QuestManager.findActive((short) 3).id);
    }

    @Test
    void itemQuestsCompleteAtTheCountOrAboveAndConsumeTheItems() {
        newGame();
        QuestManager.acceptQuestById((short) 2);
        Inventory bag = InputState.player.inventory;
        // Quest 2 tracks how many 8018 are held: 1 after the first add, then 3 after two more.
        // That completes it and takes 2 stones away, so 1 is left, and it pays 1000 gold and 80
        // affection.
        Item stone = ItemRegistry.get((short) 8018);
        bag.add(stone, 1);
        assertEquals(1, quest(2).progress);
        bag.add(stone, 2);
        assertTrue(QuestManager.isCompleted((short) 2));
        assertEquals(1, bag.count(stone));
        assertEquals(21000, PlayerData.gold);
        assertEquals(80, Affection.totals[0]);
    }

    @Test
    void repeatableQuestsGoBackToTheAvailableListAndOthersAreRecordedCompleted() {
        newGame();
        Game.state = 4;
        QuestManager.acceptQuestById((short) 4);
        // Quest 4 is repeatable: its kill completes it without recording it as completed, so it
        // goes back to the available list (5 again) and still gives item 9001.
        QuestManager.advanceKillQuests(2);
        assertFalse(QuestManager.isCompleted((short) 4));
        assertEquals(5, QuestManager.availableCount);
        assertEquals(1, InputState.player.inventory.count(ItemRegistry.get((short) 9001)));
        assertEquals(0, Affection.totals[0], "no giver, no affection");
        // Quest 3 is recorded as completed, so the available count drops to 4.
        QuestManager.acceptQuestById((short) 3);
        QuestManager.completeQuest((short) 3, false);
        assertTrue(QuestManager.isCompleted((short) 3), "a main quest, not repeatable");
        assertEquals(4, QuestManager.availableCount);
        // Puts the game back in play for later tests.
        Game.state = 5;
    }

    @Test
    void questsAreOfferedByGiverChapterAndRank() {
        newGame();
        // Giver 0 and giver -1 each get 2 quests at rank 1. In chapter 4 rank 2 offers 3, and in
        // chapter 0 rank 2 offers none.
        assertEquals(2, QuestManager.getQuestsForRank((byte) 0, (byte) 1).length);
        assertEquals(2, QuestManager.getQuestsForRank((byte) -1, (byte) 1).length);
        GameConfig.chapter = 4;
        assertEquals(2, QuestManager.getQuestsForRank((byte) 0, (byte) 1).length);
        assertEquals(3, QuestManager.getQuestsForRank((byte) 0, (byte) 2).length);
        GameConfig.chapter = 0;
        assertEquals(0, QuestManager.getQuestsForRank((byte) 0, (byte) 2).length);
    }

    @Test
    void textsShowProgressRewardsAndTheGiver() {
        newGame();
        String kill = quest(1).getObjectiveText();
        // Kill quests show a progress counter and the affection reward, and quest 3 shows no
        // counter. Item names take colorCode of their rarity: ffffff for common, 3de03d for fine.
        assertTrue(kill.contains("任务进度：0/2") && kill.contains("奖励女友好感度：50"), kill);
        String noCounter = quest(3).getObjectiveText();
        assertFalse(noCounter.contains("任务进度"), noCounter);
        assertTrue(noCounter.contains("奖励道具：\\cffffff雁翎刀\\cfff3bb × 1"), noCounter);
        String detail = quest(4).getDetailText();
        assertTrue(detail.contains("奖励：金钱200 经验20") && detail.contains("道具：\\c3de03d梁山令牌"), detail);
    }
}
