package game;

import javax.microedition.lcdui.Graphics;

/** Rarity colours, the item detail panel, and the inventory list and stats page of play. */
public final class TextColor {

    /** Text colour by rarity: common, fine, good, excellent, epic. */
    public static int[] rarityColors = {0xFFFFFF, 0x3DE03D, 0x3D9DFF, 0xC060FF, 0xFF9A1F};
    public static int[] barColors = {0x542E1C, 0xFFC95F, 0x260501};
    public static int frameStyle = 3;
    public static int frameTone = 2;
    /** The colours of a dialog panel, from its border in. */
    static int[] dialogColors = {0x260501, 0xF2D98F, 0x6D432F};
    /** True while play shows the inventory list. */
    static boolean inventoryOpen;

    private static String stats;

    /** @return the colour of this rarity as rrggbb, for \c */
    public static String colorCode(int rarity) {
        String hex = Integer.toHexString(rarityColors[rarity] | 0x1000000);
        return hex.substring(1);
    }

    /** @return the item icon frame of this rarity */
    public static int iconOf(int rarity) {
        return 4 + rarity;
    }

    /** A panel over the list with the item's icon, name and description. */
    public static void drawItemDetail(Graphics g, String name, String description, int icon) {
        Painter.drawRoundPanel(g, 20, 60, 200, 170, dialogColors, 4, 4);
        Cursor.drawFrame(icon, 30, 70, Graphics.TOP | Graphics.LEFT);
        Painter.drawText(name, 52, 70, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.LEFT, 1, g);
        MathUtil.drawWrappedText(g, Screen.font, "\\cfff3bb" + description, 30, 96, 180);
    }

    /** Play shows the inventory list until the back key. */
    public static void openInventory() {
        inventoryOpen = true;
    }

    /** Fills the stats page of state 13. */
    public static void openStats() {
        Player player = InputState.player;
        stats = "\\cfff3bb等级：" + player.level + "\\n经验：" + player.exp + "/" + player.level * 100
                + "\\n金钱：" + PlayerData.gold + "\\n攻击：" + player.attack + "\\n防御：" + player.defence;
    }

    static void paintInventory(Graphics g) {
        Inventory inventory = InputState.player.inventory;
        StringBuffer text = new StringBuffer("\\s1#fff3bb#000000物品\\n");
        for (int i = 0; i < inventory.size; i++) {
            Item item = inventory.items[i];
            text.append("\\c").append(colorCode(item.rarity)).append(item.getDisplayName())
                    .append(" \\cfff3bb×").append(inventory.counts[i]).append("\\n");
        }
        paintPage(g, text.toString());
        if (InputState.pressed(131072)) {
            inventoryOpen = false;
        }
    }

    static void paintStats(Graphics g) {
        paintPage(g, "\\s1#fff3bb#000000人物属性\\n" + stats);
        if (InputState.pressed(131072)) {
            Game.setState((byte) 5);
        }
    }

    private static void paintPage(Graphics g, String text) {
        Painter.drawPanel(g, 0, 0, Screen.width, Screen.height, new int[] {0x887B75, 0x260501, 0x260501, 0xF2D98F}, 3, 15, 0);
        MathUtil.drawWrappedText(g, Screen.font, text, 16, 16, Screen.width - 32);
        MathUtil.drawHints(false, true, g, 4, 7);
    }
}
