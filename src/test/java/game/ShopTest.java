/*
 * Drives the merchant screen, ShopScreen, with key presses and reads its private static fields by
 * reflection. m_state is the open view, m_quantity the chosen count, m_resultIndex the result
 * message shown, and m_confirmShow the prompt shown when an enchant is refused. merchant opens the
 * shop from play with '*' and picks a tab; the tests below use tab 0 to buy, 1 to sell and 2 to
 * enchant. Equipment power, descriptions and Inventory stacking are checked directly, without the
 * screen.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.quest.QuestManager;

import org.junit.jupiter.api.Test;

class ShopTest extends GameTestBase {

    /** In play, '*' opens the merchant; the tab goes down that many times and its list opens. */
    static void merchant(int tab) {
        press('*');
        assertEquals(Game.SHOP, Game.state);
        for (int i = 0; i < tab; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    static int shop(String field) {
        // It casts to Integer, so this reads only int fields.
        return (Integer) get(ShopScreen.class, field);
    }

    static Inventory inventory() {
        return InputState.player.inventory;
    }

    @Test
    void buyPaysPriceTimesQuantity() {
        newGame();
        merchant(0);
        // UP raises the quantity from 1 to 2. The two FIREs buy both pieces for all 20000 gold,
        // which is 10000 each, and each piece takes its own slot, so the size goes from 2 to 4.
        press(FIRE);
        press(UP);
        press(FIRE);
        press(FIRE);
        assertEquals(0, shop("m_resultIndex"));
        assertEquals(0, PlayerData.gold);
        assertEquals(4, inventory().size);
        assertEquals(1026, inventory().items[3].id);
        assertTrue(inventory().items[2] != inventory().items[3], "each piece is its own item");
    }

    @Test
    void buyQuantityWrapsAndRepeatsWhileHeld() {
        newGame();
        merchant(0);
        press(FIRE);
        // DOWN from 1 wraps to 99. Holding UP for three frames then steps 99 to 1, 2 and 3, one
        // step a frame.
        press(DOWN);
        assertEquals(99, shop("m_quantity"));
        InputState.keyPressed(UP);
        frames(3);
        InputState.keyReleased(UP);
        assertEquals(3, shop("m_quantity"));
    }

    @Test
    void buyRefusesWhenGoldOrRoomRunsShort() {
        newGame();
        merchant(0);
        press(FIRE);
        // Two UPs ask for 3 pieces, which is 30000 gold against the 20000 held, so result 1 shows
        // and nothing changes.
        press(UP);
        press(UP);
        press(FIRE);
        press(FIRE);
        assertEquals(1, shop("m_resultIndex"), "金钱不足");
        assertEquals(20000, PlayerData.gold);
        assertEquals(2, inventory().size);

        // 28 pieces of 1027 take 28 more slots, so the size is 2 + 28 = 30, and the next buy hits
        // the item limit.
        assertTrue(inventory().add(ItemRegistry.get((short) 1027), 28));
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals(2, shop("m_resultIndex"), "物品数量超过上限");
        assertEquals(20000, PlayerData.gold);
        assertEquals(30, inventory().size);
    }

    @Test
    void sellTakesTheChosenQuantityOutForPriceTimesQuantity() {
        newGame();
        inventory().add(ItemRegistry.get((short) 8019), 5);
        merchant(1);
        // Two DOWNs select the third entry, the 8019 stack added after the two starting items.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        // DOWN from 1 wraps to the 5 held, and two more DOWNs leave 3. Selling 3 for 3000 gold
        // means 1000 each, and 2 are left.
        press(DOWN);
        assertEquals(5, shop("m_quantity"), "the quantity goes up to the count held");
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(0, shop("m_resultIndex"));
        assertEquals(23000, PlayerData.gold);
        assertEquals(2, inventory().count(ItemRegistry.get((short) 8019)));

        // These presses end in selling the starting item 1005 for 100 gold, which moves 4005 into
        // slot 0.
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals(23100, PlayerData.gold);
        assertEquals(4005, inventory().items[0].id, "the sold piece left the inventory");
    }

    @Test
    void theMerchantDoesNotTakeAnItemOfPriceZero() {
        newGame();
        // Item 9001 has price 0, so selling it shows result 1 and leaves gold and count unchanged.
        inventory().add(ItemRegistry.get((short) 9001));
        merchant(1);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals(1, shop("m_resultIndex"), "商人不要这件物品");
        assertEquals(20000, PlayerData.gold);
        assertEquals(1, inventory().count(ItemRegistry.get((short) 9001)));
    }

    @Test
    void enchantSuccessRaisesTheLevelAndPaysTheFee() {
        newGame();
        // Enchanting the blade in slot 0 from level 0 costs 500 gold. frames(12) lets the result
        // play out before the checks.
        merchant(2);
        press(FIRE);
        press(FIRE);
        frames(12);
        assertEquals(0, shop("m_resultIndex"));
        Equipment blade = (Equipment) inventory().items[0];
        assertEquals(1, blade.enhanceLevel);
        assertEquals(19500, PlayerData.gold);
        assertEquals(36, InputState.player.attack, "refreshInventory ran: 35 and the bonus of 1");
    }

    @Test
    void enchantFailureGivesStonesAndDropsTwoLevels() {
        newGame();
        Equipment blade = (Equipment) inventory().items[0];
        int tries = 0;
        String result;
        // The enchant outcome is random, so each try resets the blade to level 7 and gold to
        // 20000, and the loop runs until a try does not show result 0, at most 40 times. The drawn
        // text is captured before FIRE and RIGHT_SOFT leave the shop. A failure costs the same
        // 500, drops the blade from 7 to 5, and gives two 8018 stones.
        do {
            blade.enhanceLevel = 7;
            PlayerData.gold = 20000;
            merchant(2);
            press(FIRE);
            press(FIRE);
            frames(12);
            result = textOfAFrame();
            press(FIRE);
            press(RIGHT_SOFT);
            tries++;
        } while (shop("m_resultIndex") == 0 && tries < 40);
        assertTrue(result.contains("获得炼化晶石：2"), result);
        assertEquals(5, blade.enhanceLevel);
        assertEquals(19500, PlayerData.gold);
        assertEquals(2, inventory().count(ItemRegistry.get((short) 8018)), "tier 2 at level 7, stone 8018 below level 20");
    }

    @Test
    void enchantNeedsLevelTimesHundredGoldAndALevelBelowTheTop() {
        newGame();
        // 499 gold is one short of the 500 fee, so FIRE shows the prompt instead of enchanting.
        // The next FIRE hides it and the screen stays in list state 1.
        PlayerData.gold = 499;
        merchant(2);
        press(FIRE);
        assertEquals(1, shop("m_state"));
        assertTrue((Boolean) get(ShopScreen.class, "m_confirmShow"));
        press(FIRE);
        assertFalse((Boolean) get(ShopScreen.class, "m_confirmShow"));
        assertEquals(1, shop("m_state"));

        PlayerData.gold = 20000;
        ((Equipment) inventory().items[0]).enhanceLevel = 9;
        // At level 9 the prompt shows even with enough gold.
        press(FIRE);
        assertTrue((Boolean) get(ShopScreen.class, "m_confirmShow"), "level 9 is the top");
        press(FIRE);
        assertEquals(1, shop("m_state"));
    }

    @Test
    void hashShowsTheDetailsAndBackReturnsToTheList() {
        newGame();
        merchant(0);
        // '#' on the list opens the details view, state 6, and RIGHT_SOFT returns to state 1.
        press('#');
        assertEquals(6, shop("m_state"));
        press(RIGHT_SOFT);
        assertEquals(1, shop("m_state"));
    }

    @Test
    void theCharacterMenuOpensStatsAndInventoryAndTheMerchantReturnsToTheStage() {
        newGame();
        // RIGHT_SOFT in play opens the menu as Game.SHOP. LEFT opens the stats page, state 13, and
        // RIGHT_SOFT returns to play. Two more RIGHT_SOFTs open the inventory list in play, and
        // the next one closes it.
        press(RIGHT_SOFT);
        assertEquals(Game.SHOP, Game.state);
        press(LEFT);
        assertEquals(13, Game.state);
        press(RIGHT_SOFT);
        assertEquals(5, Game.state);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertEquals(5, Game.state);
        assertTrue(TextColor.inventoryOpen);
        press(RIGHT_SOFT);
        assertFalse(TextColor.inventoryOpen);

        // The Scene is compared by identity, so a reloaded stage shows up as a different object.
        Scene scene = Game.scene;
        press('*');
        press(RIGHT_SOFT);
        assertEquals(5, Game.state);
        assertTrue(scene != Game.scene, "state 15 loaded the stage again");
    }

    @Test
    void equipmentPowerFollowsTypeLevelQualityAndEnhance() {
        // With base 10 at level 0, qualities 0 to 4 give 60, 66, 72, 84 and 96, and types 2, 3 and
        // 4 give 60, 28 and 12. A type 0 sword at +3 goes from 60 to 69, and its name gains the
        // prefix +3.
        int[] quality = {60, 66, 72, 84, 96};
        for (byte q = 0; q < 5; q++) {
            assertEquals(quality[q], new Equipment((short) 1, "x", (byte) 0, (byte) 0, (short) 0, q, (short) 10).getTotalPower());
        }
        assertEquals(60, new Equipment((short) 1, "x", (byte) 2, (byte) 0, (short) 0, (byte) 0, (short) 10).getTotalPower());
        assertEquals(28, new Equipment((short) 1, "x", (byte) 3, (byte) 0, (short) 0, (byte) 0, (short) 10).getTotalPower());
        assertEquals(12, new Equipment((short) 1, "x", (byte) 4, (byte) 0, (short) 0, (byte) 0, (short) 10).getTotalPower());
        Equipment sword = new Equipment((short) 1, "刀", (byte) 0, (byte) 0, (short) 0, (byte) 0, (short) 10);
        sword.enhanceLevel = 3;
        assertEquals(69, sword.getTotalPower());
        assertEquals("+3刀", sword.getDisplayName());
        Equipment ring = new Equipment((short) 1, "x", (byte) 4, (byte) 0, (short) 0, (byte) 0, (short) 8);
        ring.enhanceLevel = 1;
        assertEquals(11, ring.getTotalPower(), "the bonus is never below the enhance level");
    }

    @Test
    void descriptionsShowTheBonusAndSwitchAffixLinesAtLevel30() {
        // Item 1027 at +2 shows attack 159 with a bonus of 15 and a 2% crit line. Item 1033 shows
        // 5% crit and 5% attack lines. Id 1234 gives null.
        Equipment low = (Equipment) ItemRegistry.get((short) 1027);
        low.enhanceLevel = 2;
        String text = low.getDescription();
        assertTrue(text.contains("攻击：159(+15)"), text);
        assertTrue(text.contains("增加2%暴击率"), text);
        String high = ItemRegistry.get((short) 1033).getDescription();
        assertTrue(high.contains("增加5%暴击率") && high.contains("增加5%攻击"), high);
        assertTrue(ItemRegistry.get((short) 4030).getDescription().contains("防御："));
        assertNull(ItemRegistry.get((short) 1234));
    }

    @Test
    void stacksStopAt99AndZeroAddsNothing() {
        Inventory bag = new Inventory();
        Item stone = ItemRegistry.get((short) 8019);
        // 100 is more than the 99 a stack holds, so the whole add is refused. 99 fits, and one
        // more 8019 is then refused. Adding 0 of 8020 returns true but opens no entry, and remove
        // takes one from the stack, so 99 becomes 98.
        assertFalse(bag.add(stone, 100));
        assertTrue(bag.add(stone, 99));
        assertFalse(bag.add(ItemRegistry.get((short) 8019)));
        assertEquals(99, bag.count(stone));
        assertTrue(bag.add(ItemRegistry.get((short) 8020), 0));
        assertEquals(1, bag.size);
        bag.remove((short) 8019);
        assertEquals(98, bag.count(stone));
    }

    @Test
    void aStackOpenedInAFreedSlotHoldsWhatWasAdded() {
        newGame();
        // Quest 2 counts the 8018 held. Removing the first item frees slot 0, so the new stone
        // stack opens there; it must hold the 1 added and report it to the quest, which stays
        // open.
        QuestManager.acceptQuestById((short) 2);
        Inventory bag = inventory();
        bag.removeOne(bag.items[0]);
        Item stone = ItemRegistry.get((short) 8018);
        bag.add(stone, 1);
        assertEquals(1, bag.count(stone));
        assertEquals(1, QuestTest.quest(2).progress, "the item quest got the count of 1");
        assertFalse(QuestManager.isCompleted((short) 2));
    }
}
