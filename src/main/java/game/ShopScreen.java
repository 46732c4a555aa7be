/*
 * Runs a shop screen with buy, sell and enchant tabs as a static state machine. paint is called
 * once per frame: it draws the view for m_state, then reads one key press that may change the
 * state, so a transition shows on the next frame. open resets to the tab menu, and choosing a tab
 * calls loadItems to fill m_items; the list, quantity, confirm and result states all read
 * m_items[m_listIndex]. Buying and selling change PlayerData.gold and the player's inventory once
 * confirmed. Enchanting goes through a short progress state that charges gold, rolls against
 * m_enchantRate, and either raises the enhancement level or lowers it and grants stones. All state
 * is static, so there is one shop at a time and it keeps its values between openings.
 */
package game;

import javax.microedition.lcdui.Graphics;

/*
 * 玩家购买物品，出售物品
 */
public final class ShopScreen {

    /**
     * Values of m_state; paint both draws and reads keys according to this value.
     */
    private static final int STATE_MENU = 0;        //菜单状态
    private static final int STATE_LIST = 1;        //列表状态
    private static final int STATE_QUANTITY = 2;    //选择数量状态
    private static final int STATE_CONFIRM = 3;     //确认状态
    private static final int STATE_RESULT = 4;      //确认结果后状态
    private static final int STATE_PROGRESS = 5;
    private static final int STATE_ENCHANT_INFO = 6;
    /**
     * Tab indexes, which also index TAB_NAMES and the rows of m_resultStr and m_resultStr2; only
     * the first two index QUANTITY_STR and COST_STR.
     */
    private static final int TAB_BUY = 0;
    private static final int TAB_SELL = 1;
    private static final int TAB_ENCHANT = 2;
    /**
     * Upper bound for the quantity picker; selling also caps it at the number owned.
     */
    private static final int MAX_QUANTITY = 99;

    /**
     * Current screen state, one of the STATE_ values; open sets it to STATE_MENU.
     */
    private static int m_state;
    private static int m_selectedTab = 0;               //当前商店页签索引
    private static int m_itemCount;                     //列表项目个数
    /**
     * Items listed for the current tab, filled by loadItems. For the sell tab this is the
     * inventory's own array, so only the first m_itemCount entries count.
     */
    private static Item[] m_items;
    private static int m_listIndex;                 //显示列表的指针
    /**
     * Index of the first visible row; paintItemList moves it so that m_listIndex stays among the
     * rows shown.
     */
    private static int m_listStart;                 //列表显示的起始点
    private static int m_quantity;                  //购买或者卖出数量
    private static int m_maxQuantity;               //最大数量
    /**
     * Set by open; the value 13 selects the tab-menu variant with its own header and extra keys.
     */
    private static int m_menuId;
    /**
     * Frame counter, incremented once per paint and wrapped to 0 after 30000; it drives panel
     * animation and the progress dots.
     */
    private static int m_ticks;
    /**
     * Selects which message column of m_resultStr and m_resultStr2 the result screen shows: 0 is
     * success, 1 and 2 are failure reasons. It is set just before entering STATE_RESULT.
     */
    private static int m_resultIndex = -1;
    private static Item m_sellItem = null;          //将要卖出的物品

    /**
     * Captured just before the roll, so the result screen can show the gain as getTotalPower()
     * minus this value.
     */
    private static int powerBeforeEnchant = 0;//强化前的属性值
    /**
     * Counts frames spent in STATE_PROGRESS; the roll happens once this exceeds 10 or when a key
     * is pressed.
     */
    private static int m_progressTicks = 0;

    private static boolean debugLog = false;

    /**
     * Items for sale, paired by index with buyItemPrices. Both arrays hold 14 entries, and
     * loadItems walks buyItemIds.length, so the two must stay the same length.
     */
    private static int[] buyItemIds = new int[]{
            1026, 1027, 1033,
            2026, 2028, 2034,
            3026, 3029, 3035,
            4026, 4030, 4036,
            5026, 5032,
    };
    /**
     * Sale price for the item at the same index of buyItemIds; loadItems writes it onto each
     * item's price.
     */
    private static int[] buyItemPrices = new int[]{
            10000, 200000, 250000,
            10000, 300000, 350000,
            10000, 400000, 450000,
            10000, 500000,
            550000, 10000, 100000,
    };
    private static int[] m_iconColor = {0x542E1C, 0xFFC95F};
    private static int[] m_iconColor2 = {0x542E1C, 0x8A5B44};

    private static int[] m_frameColor = new int[]{
            0x887B75, 0x260501, //渐变启始，终止颜色(表示上下)
            0x260501, 0xF2D98F, //边框
    };
    private static int[] m_bgColor = {0x260501, 0xF2D98F, 0x6D432F};

    /**
     * Indexed by tab; its length sets how many tabs the menus draw and where the tab cursor wraps.
     */
    private static String[] TAB_NAMES = new String[]{
            "购买", "出售", "强化装备"
    };
    private static String[] QUANTITY_STR = new String[]{
            "购买数量",
            "卖出数量"
    };
    private static String[] COST_STR = new String[]{
            "所需金钱",
            "获得金钱",
    };

    private static int[] m_listColor = new int[]{
            0x260501, 0xF2D98F, 0x603825
    };
    private static int[] m_barColor = TextColor.barColors;

    private static int[] m_quantityColor = {0x542E1C, 0x8A5B44};

    private static int[] m_tabColor = m_bgColor;

    /**
     * While true, the enchant list shows m_confirmStr as a popup and ignores every key except
     * confirm, which closes it.
     */
    private static boolean m_confirmShow = false;
    private static String m_confirmStr = "";

    /**
     * Result headings, with the row chosen by tab and the column by m_resultIndex. The enchant row
     * has only two entries because enchanting sets only 0 or 1.
     */
    private static String m_resultStr[][] = {
            {"购买成功", "购买失败", "购买失败"},
            {"售出成功", "售出失败"},
            {"恭喜您炼化成功", "很遗憾炼化失败"}
    };

    /**
     * Second line of the result screen. On a buy or sell success, the quantity and unit are
     * appended; for enchanting, a colon and the current level are appended.
     */
    private static String m_resultStr2[][] = {
            {"购买数量：", "金钱不足", "物品数量超过上限"},
            {"售出数量：", "商人不要这件物品", "物品数量不足"},
            {"当前等级", "降为等级"}
    };

    //强化成功率，按当前强化等级索引
    private static int m_enchantRate[] = {
            100, 100, 100, 85, 75, 60, 50, 10, 5
    };

    /**
     * Resets to the tab menu with the buy tab selected. It leaves m_items and the list position
     * alone; loadItems resets those when a tab is chosen.
     */
    public static void open(int menuId) {
        m_menuId = menuId;
        m_ticks = 0;
        m_selectedTab = TAB_BUY;
        m_state = STATE_MENU;
    }

    /**
     * Called once per frame. It first draws the current state, then advances m_ticks, then handles
     * at most one key action, returning as soon as one is taken.
     */
    public static void paint(Graphics g) {
        g.setFont(Screen.font);
        g.setColor(0x4A1C05);
        // Clears the whole 240 by 320 screen before anything is drawn.
        g.fillRect(0, 0, 240, 320);

        switch (m_state) {

            case STATE_MENU: {
                // Menu variant 13 draws an animated header panel from Cursor.frameColors in place
                // of the plain title; its tab list matches paintShopMenu.
                if (m_menuId == 13) {
                    Painter.drawPanel(g, 25, 9, 4, 18, Cursor.frameColors, TextColor.frameStyle, TextColor.frameTone, m_ticks);
                    Painter.drawPanel(g, 4, 28, 231, 266, m_frameColor, 3, 15, 15);

                    Painter.drawRoundPanel(g, 42, 78, 152, 126, m_bgColor, 4, 4);
                    int cursorX = 0, cursorY = 0;
                    int tabY = 87;
                    // Three tabs are stacked 35 pixels apart starting at y 87. The selected tab
                    // gets the bright colors, bold text and the cursor position.
                    for (int i = 0; i < 3; i++) {
                        int bold = 0;
                        int[] tabTone;
                        if (i == m_selectedTab) {
                            tabTone = m_iconColor;
                            cursorX = 169;
                            cursorY = tabY + 11;
                            bold = 1;
                        } else {
                            tabTone = m_iconColor2;
                        }
                        Painter.drawRoundPanel(g, 54, tabY, 128, 22, tabTone, 4, 4);
                        Painter.drawText(TAB_NAMES[i], 118, tabY + 3, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, bold, g);
                        tabY += 35;
                    }
                    // The cursor coordinates stay 0 unless a tab matched m_selectedTab, so the
                    // product is nonzero only when there is a selection to point at.
                    if (cursorX * cursorY != 0) {
                        Cursor.drawFrame(39, cursorX, cursorY, 20);
                    }

                    //现金状态栏
                    Painter.drawRoundPanel(g, 42, 214, 152, Screen.font.getHeight() + 10, m_bgColor, 4, 4);
                    Painter.drawText("现有金钱：" + PlayerData.gold, 118, 219, 0xFDE08A, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);

                    //按键提示
                    MathUtil.drawHints(true, true, g, 4, 7);
                } else {
                    //商店标签选择界面
                    paintShopMenu(g);
                }

                break;
            }

            case STATE_LIST:
                //列表界面
                paintItemList(g);
                break;

            case STATE_QUANTITY: {
                Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
                Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                Painter.drawPanel(g, 9, 39, 222, 187, m_frameColor, 3, 2, 0);
                Painter.drawRoundPanel(g, 15, 45, 210, 175, m_listColor, 4, 4);
                // In this state m_items is already loaded, and m_listIndex points at the row
                // chosen in the list.
                Item item = m_items[m_listIndex];
                if (item != null) {
                    // The rows below the name box are spaced from Cursor.frameHeight(48), so the
                    // layout follows the frame graphics.
                    int h = Cursor.frameHeight(48);
                    int boxColors[] = {0x542E1C, 0xB58B77, 0x542E1C, 0x8A5B44};
                    Painter.drawBox(g, 25, 55, 190, 48, boxColors);
                    Painter.drawText(item.name, 120, 60, TextColor.rarityColors[item.rarity], 0x260501, Graphics.TOP | Graphics.HCENTER, 0, g);
                    int h1 = h + 55 + 9;
                    int w = Cursor.frameHeight(48);
                    Painter.drawBox(g, 25, h1, 105, 48, boxColors);
                    Painter.drawText(QUANTITY_STR[m_selectedTab], 77, h1 + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);

                    int h2 = h1 + w + 3;
                    Painter.drawRoundPanel(g, 87, h2, 103, 22, m_quantityColor, 4, 4);
                    Painter.drawText(m_quantity + "个", 182, h2 + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.RIGHT, 0, g);

                    // Cursor marks beside the quantity value show that the up and down keys change
                    // it.
                    Cursor.drawFrame(0, 157, h2 - 3, 36);
                    int h3 = h2 + 22 + 3;
                    Cursor.draw(0, 157, h3, 3, 20);
                    int w1 = Cursor.frameHeight(48);
                    Painter.drawBox(g, 25, h3, 105, 48, boxColors);
                    Painter.drawText(COST_STR[m_selectedTab], 77, h3 + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);

                    int h4 = h3 + w1 + 3;
                    Painter.drawRoundPanel(g, 87, h4, 103, 22, m_quantityColor, 4, 4);
                    // The cost shown is unit price times the current quantity; for example, 3 of
                    // an item priced 10000 shows 30000.
                    Painter.drawText(m_items[m_listIndex].price * m_quantity + "贯", 182, h4 + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.RIGHT, 0, g);

                    int h5 = h4 + 22 + 5;
                    Painter.drawRoundPanel(g, 47, h5, 146, 22, m_quantityColor, 4, 4);
                    Painter.drawText("按5键确认", 120, h5 + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);
                }

                paintItemInfo(g, item);
                MathUtil.drawHints(true, true, g, 4, 7);
                break;
            }

            case STATE_CONFIRM:
                // The enchant tab skips the quantity step. This view shows the current and next
                // level, a cost of level times 100, and the success rate for the current level.
                if (m_selectedTab == TAB_ENCHANT) {
                    Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
                    Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                    Painter.drawPanel(g, 9, 39, 222, 255, m_frameColor, 3, 15, 0);
                    Painter.drawRoundPanel(g, 15, 45, 210, 243, m_listColor, 4, 4);
                    Item item = m_items[m_listIndex];
                    if (item != null) {
                        int boxColors[] = {0x542E1C, 0xB58B77, 0x542E1C, 0x8A5B44};
                        Painter.drawBox(g, 23, 55, 194, 48, boxColors);
                        Painter.drawText("强化" + item.name, 120, 60, TextColor.rarityColors[item.rarity], 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                        int w = Cursor.frameHeight(48);

                        Painter.drawBox(g, 23, 103, 131, 48, boxColors);
                        Painter.drawText("当前等级", 88, 108, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 0, g);
                        Painter.drawRoundPanel(g, 161, 104, 56, w - 2, m_quantityColor, 4, 4);
                        Painter.drawText(((Equipment) item).enhanceLevel + "", 189, 108, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 0, g);

                        int w1 = 103 + (w + 7);
                        Painter.drawBox(g, 23, w1, 131, 48, boxColors);
                        Painter.drawText("目标等级", 88, w1 + 5, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);
                        Painter.drawRoundPanel(g, 161, w1 + 1, 56, w - 2, m_quantityColor, 4, 4);
                        Painter.drawText(((Equipment) item).enhanceLevel + 1 + "", 189, w1 + 5, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);

                        int w2 = w1 + w + 15;
                        Painter.drawRoundPanel(g, 23, w2, 194, 64, m_quantityColor, 4, 4);
                        int w3 = w2 + 15;
                        // The same formula, level times 100, is checked against gold in the list
                        // and charged in STATE_PROGRESS.
                        Painter.drawText("强化价格：" + item.level * 100 + "贯", 50, w3, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);
                        // The index stays in range because the list refuses items whose level is
                        // at or beyond m_enchantRate.length before entering this state.
                        Painter.drawText("成功率：" + m_enchantRate[((Equipment) item).enhanceLevel] + "%", 50, w3 + (g.getFont().getHeight() + 4), 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);

                        int w4 = w2 + 64 + 15;
                        Painter.drawRoundPanel(g, 47, w4, 146, 22, m_quantityColor, 4, 4);
                        Painter.drawText("按5键确认", 120, w4 + 4, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 0, g);
                    }

                    MathUtil.drawHints(true, true, g, 4, 7);
                } else {
                    Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
                    Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                    Painter.drawPanel(g, 9, 39, 222, 187, m_frameColor, 3, 2, 0);
                    Painter.drawRoundPanel(g, 15, 45, 210, 175, m_listColor, 4, 4);

                    Item item = m_items[m_listIndex];
                    if (item != null) {
                        Painter.drawRoundPanel(g, 20, 61, 200, 59, m_tabColor, 4, 4);
                        StringBuffer strb = new StringBuffer();
                        // The text uses \c color switches: the rarity color for the item name and
                        // fff3bb for everything else.
                        strb.append("\\c").append("fff3bb").append("您是否确认\\p2");
                        strb.append(TAB_NAMES[m_selectedTab]);
                        strb.append("\\c").append(TextColor.colorCode(item.rarity));
                        strb.append(item.name).append("\\c").append("fff3bb").append(" ？");
                        MathUtil.drawWrapped(g, g.getFont(), strb.toString(), 38, 73, 170, 0, 2);
                        Painter.drawRoundPanel(g, 20, 123, 200, 59, m_tabColor, 4, 4);

                        strb = new StringBuffer();
                        strb.append("\\c").append("fff3bb").append(TAB_NAMES[m_selectedTab]).append("数量：");
                        strb.append(m_quantity).append("个\\p2");
                        // The total is quantity times the item's price, the same product used when
                        // the confirm key is handled.
                        strb.append(COST_STR[m_selectedTab]).append(m_quantity * item.price).append("贯");
                        MathUtil.drawWrapped(g, g.getFont(), strb.toString(), 38, 135, 170, 0, 2);

                        Painter.drawRoundPanel(g, 47, 187, 146, 22, m_quantityColor, 4, 4);
                        Painter.drawText("按5键确认", 120, 191, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);
                    }

                    paintItemInfo(g, item);
                    MathUtil.drawHints(true, true, g, 4, 7);
                }
                break;

            case STATE_RESULT: {
                if (m_selectedTab == TAB_ENCHANT) {
                    Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
                    Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                    Painter.drawPanel(g, 9, 39, 222, 255, m_frameColor, 3, 2, 0);
                    Painter.drawRoundPanel(g, 15, 45, 210, 243, m_listColor, 4, 4);

                    Item item = m_items[m_listIndex];
                    if (item != null) {
                        // The panel height fits three text lines plus padding below the heading
                        // bar.
                        int h = 62 + Screen.font.getHeight() * 3 + 4 + 10;

                        Painter.drawRoundPanel(g, 20, 72, 200, h, m_tabColor, 4, 4);
                        g.setColor(0xFFC95F);
                        g.fillRect(22, 84, 196, 32);

                        int resultIndex = m_resultIndex;
                        String content, extra,
                                result = m_resultStr[m_selectedTab][resultIndex];

                        content = m_resultStr2[m_selectedTab][resultIndex] + "：" + ((Equipment) item).enhanceLevel;

                        byte level = ((Equipment) item).enhanceLevel;

                        // A success reports the power gained, labelled as attack for equipment
                        // types below 3 and as defense otherwise.
                        if (resultIndex == 0) {
                            if (((Equipment) item).getType() < 3)
                                extra = "攻击力提升：" + (((Equipment) item).getTotalPower() - powerBeforeEnchant);
                            else
                                extra = "防御力提升：" + (((Equipment) item).getTotalPower() - powerBeforeEnchant);
                        } else
                            // A failure lowered the level by 2 (only levels from 3 up can fail),
                            // so the stones were given for the tier of level + 2.
                            extra = "获得炼化晶石：" + enchantTier(level + 2);

                        Painter.drawText(result, 120, 93, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                        int c = TextColor.rarityColors[item.rarity];
                        Painter.drawText(item.getDisplayName(), 64, 125, c, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);
                        int top = 125 + g.getFont().getHeight() + 9;
                        Painter.drawText(content, 64, top, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);
                        Painter.drawText(extra, 64, top + g.getFont().getHeight() + 4, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);

                        // Centers the confirm button in the space below the panel. With a 16 pixel
                        // font, h is 124 and l is 124 + 72 + (216 - 124 - 22) / 2 = 231.
                        int l = h + 72 + (216 - h - 22) / 2;

                        Painter.drawRoundPanel(g, 47, l, 146, 22, m_quantityColor, 4, 4);
                        Painter.drawText("按5键确认", 120, l + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 1, g);
                    }

                    MathUtil.drawHints(true, true, g, 4, 7);
                } else {
                    Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
                    Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
                    Painter.drawPanel(g, 9, 39, 222, 187, m_frameColor, 3, 2, 0);
                    Painter.drawRoundPanel(g, 15, 45, 210, 175, m_listColor, 4, 4);

                    //出售后列表中的物品可能已被移除，使用出售前的副本
                    Item item;
                    if (m_selectedTab == TAB_SELL) {
                        item = m_sellItem;
                    } else {
                        item = m_items[m_listIndex];
                    }

                    if (item != null) {
                        // Two text lines plus padding, one line shorter than the enchant result
                        // panel.
                        int h = 53 + (Screen.font.getHeight() << 1) + 4 + 10;

                        Painter.drawRoundPanel(g, 20, 65, 200, h, m_tabColor, 4, 4);
                        g.setColor(0xFFC95F);
                        g.fillRect(22, 77, 196, 32);
                        int resultIndex = m_resultIndex;
                        String title, content;

                        title = m_resultStr[m_selectedTab][resultIndex];
                        content = m_resultStr2[m_selectedTab][resultIndex];
                        // Only a success appends the count; failure messages stand alone.
                        if (resultIndex == 0)
                            content = content + m_quantity + "个";

                        Painter.drawText(title, 120, 86, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);

                        int color = TextColor.rarityColors[item.rarity];
                        Painter.drawText(item.name, 64, 118, color, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);
                        Painter.drawText(content, 64, 118 + g.getFont().getHeight() + 4, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.LEFT, 0, g);

                        // Centers the button in the space left below the panel. With a 16 pixel
                        // font, h is 99 and l is 99 + 65 + (155 - 99 - 22) / 2 = 181.
                        int l = h + 65 + (155 - h - 22) / 2;

                        Painter.drawRoundPanel(g, 47, l, 146, 22, m_quantityColor, 4, 4);
                        Painter.drawText("按5键确认", 120, l + 4, 0xFFF3BB, 0x243E6E, Graphics.TOP | Graphics.HCENTER, 0, g);
                    }
                    paintItemInfo(g, item);
                    MathUtil.drawHints(true, true, g, 4, 7);
                }
                break;
            }

            case STATE_PROGRESS:
                paintProgress(g, m_ticks);
                break;

            case STATE_ENCHANT_INFO: {
                paintItemList(g);
                Item item = m_items[m_listIndex];
                // Draws the detail overlay over the list for the selected item; the # key opens it
                // from either list.
                TextColor.drawItemDetail(g, item.getDisplayName(), item.getDescription(), TextColor.iconOf(item.rarity));
                break;
            }
        }

        // Wraps the frame counter so it never grows without bound; it only feeds animation and dot
        // counts.
        if (m_ticks < 30000)
            m_ticks++;
        else
            m_ticks = 0;

        //按键码：4098 下，65 上，786944 确认，131072 返回，32768 #键
        switch (m_state) {

            case STATE_MENU:
                // In variant 13, back opens the inventory and switches to game state 5, and key
                // 260 opens stats in game state 13. In the other variant, back switches to game
                // state 15.
                if (m_menuId == 13) {
                    if (InputState.pressed(4098)) {
                        // Tabs cycle with wraparound, so moving down from tab 2 goes to tab 0.
                        m_selectedTab = (m_selectedTab + 1) % TAB_NAMES.length;
                        return;
                    } else if (InputState.pressed(65)) {
                        // Adding the length before subtracting keeps the value non-negative:
                        // moving up from 0 gives (0 + 3 - 1) % 3 = 2.
                        m_selectedTab = (m_selectedTab + TAB_NAMES.length - 1) % TAB_NAMES.length;
                        return;
                    } else if (InputState.pressed(786944)) {
                        // Items must be loaded before switching to the list, since every later
                        // state reads m_items[m_listIndex].
                        loadItems();
                        m_state = STATE_LIST;
                        return;
                    } else if (InputState.pressed(131072)) {
                        TextColor.openInventory();
                        Game.setState((byte) 5);
                        return;
                    } else if (InputState.pressed(260)) {
                        TextColor.openStats();
                        Game.setState((byte) 13);
                        return;
                    }
                } else {
                    if (InputState.pressed(4098)) {
                        m_selectedTab = (m_selectedTab + 1) % TAB_NAMES.length;
                        return;
                    } else if (InputState.pressed(65)) {
                        m_selectedTab = (m_selectedTab + TAB_NAMES.length - 1) % TAB_NAMES.length;
                        return;
                    } else if (InputState.pressed(786944)) {
                        loadItems();
                        m_state = STATE_LIST;
                        return;
                    } else if (InputState.pressed(131072)) {
                        Game.setState((byte) 15);
                        return;
                    }
                }
                break;

            case STATE_LIST:
                if (m_selectedTab == TAB_ENCHANT) {
                    // With an empty list, only back is handled, so nothing below indexes into an
                    // empty array.
                    if (m_itemCount == 0) {
                        if (InputState.pressed(131072))
                            m_state = STATE_MENU;
                        return;
                    }

                    if (m_confirmShow) {
                        if (InputState.pressed(786944))
                            m_confirmShow = false;
                    } else {
                        if (InputState.pressed(4098)) {
                            // The selection wraps, and the modulo by m_itemCount cannot divide by
                            // zero because the empty case returned above.
                            m_listIndex = (m_listIndex + 1) % m_itemCount;
                            return;
                        } else if (InputState.pressed(65)) {
                            m_listIndex = (m_listIndex + m_itemCount - 1) % m_itemCount;
                            return;
                        } else if (InputState.pressed(786944)) {
                            Item item = m_items[m_listIndex];
                            // m_enchantRate holds a rate for levels 0 to 8, so an item at level 9
                            // is at the top and can be enchanted no further.
                            if (((Equipment) item).enhanceLevel >= m_enchantRate.length) {
                                m_confirmShow = true;
                                m_confirmStr = "已强化到最高等级";
                                return;
                            }
                            // Checks the same cost, level times 100, that the progress state
                            // charges, so an enchant starts only when gold covers it.
                            if (item.level * 100 > PlayerData.gold) {
                                m_confirmShow = true;
                                m_confirmStr = "您没有足够的金钱";
                                return;
                            }
                            m_state = STATE_CONFIRM;
                            return;
                        } else if (InputState.pressed(131072)) {
                            m_state = STATE_MENU;
                            return;
                        } else if (InputState.pressed(32768)) {
                            m_state = STATE_ENCHANT_INFO;
                            return;
                        }
                    }
                } else {
                    if (m_itemCount == 0) {
                        if (InputState.pressed(131072))
                            m_state = STATE_MENU;
                        return;
                    }

                    if (InputState.pressed(4098)) {
                        m_listIndex = (m_listIndex + 1) % m_itemCount;
                        return;
                    } else if (InputState.pressed(65)) {
                        System.out.println("before:");
                        System.out.println("m_listIndex:" + m_listIndex);
                        System.out.println("m_itemCount:" + m_itemCount);
                        m_listIndex = (m_listIndex + m_itemCount - 1) % m_itemCount;
                        debugLog = true;
                        return;
                    } else if (InputState.pressed(786944)) {
                        if (m_selectedTab == TAB_BUY) {
                            // Quantity starts at 1. Buying allows up to 99; selling allows up to
                            // the count owned of that item, but no more than 99.
                            m_quantity = 1;
                            m_maxQuantity = MAX_QUANTITY;
                        } else {
                            Item item = m_items[m_listIndex];
                            m_quantity = 1;
                            m_maxQuantity = Math.min(InputState.player.inventory.count(item), MAX_QUANTITY);
                        }
                        m_state = STATE_QUANTITY;
                        return;
                    } else if (InputState.pressed(131072)) {
                        m_state = STATE_MENU;
                        return;
                    } else if (InputState.pressed(32768)) {
                        m_state = STATE_ENCHANT_INFO;
                        return;
                    }
                }
                break;

            case STATE_QUANTITY:
                if (InputState.pressed(65) || InputState.held(65)) {
                    // Up raises the quantity and wraps from the maximum back to 1: with a maximum
                    // of 5, 3 becomes 4 and 5 becomes 1. A held key repeats every frame.
                    m_quantity = m_quantity % m_maxQuantity + 1;
                } else if (InputState.pressed(4098) || InputState.held(4098)) {
                    // Down lowers the quantity and wraps from 1 to the maximum: with a maximum of
                    // 5, 3 becomes (3 + 3) % 5 + 1 = 2, and 1 becomes (1 + 3) % 5 + 1 = 5.
                    m_quantity = (m_quantity + m_maxQuantity - 2) % m_maxQuantity + 1;
                } else if (InputState.pressed(786944)) {
                    m_state = STATE_CONFIRM;
                } else if (InputState.pressed(131072)) {
                    m_state = STATE_LIST;
                }
                break;

            case STATE_CONFIRM:
                if (m_selectedTab == TAB_ENCHANT) {
                    if (InputState.pressed(786944)) {
                        // Resetting the count lets the progress animation run for about 12 frames
                        // before the roll, unless a key cuts it short.
                        m_state = STATE_PROGRESS;
                        m_progressTicks = 0;
                    } else if (InputState.pressed(131072)) {
                        m_state = STATE_LIST;
                    }
                } else {
                    if (InputState.pressed(786944)) {
                        if (m_items[m_listIndex] != null) {
                            if (m_selectedTab == TAB_BUY) {
                                Item op = m_items[m_listIndex];
                                int quantity = m_quantity;
                                // Gold is checked first and deducted only after inventory.add
                                // accepts the items, so a full inventory costs nothing and sets
                                // result 2.
                                if (op.price * quantity > PlayerData.gold) {
                                    //金钱不足
                                    m_resultIndex = 1;
                                } else if (InputState.player.inventory.add(ItemRegistry.get(op.id), quantity)) {
                                    PlayerData.gold -= op.price * quantity;
                                    m_resultIndex = 0;
                                } else {
                                    //物品数量超过上限
                                    m_resultIndex = 2;
                                }
                            } else {
                                // Taken before the inventory changes; for the sell tab,
                                // STATE_RESULT reads m_sellItem in place of the list entry.
                                m_sellItem = new Item(m_items[m_listIndex]);
                                Item op = m_items[m_listIndex];
                                int quantity = m_quantity;
                                // Items without a positive price cannot be sold (result 1).
                                // Otherwise the owned count must cover the quantity, or result 2
                                // is set.
                                if (op.price <= 0) {
                                    //商人不要这件物品
                                    m_resultIndex = 1;
                                } else if (InputState.player.inventory.count(op) >= quantity) {
                                    //先扣除多出的数量，再移除最后一个
                                    InputState.player.inventory.counts[InputState.player.inventory.indexOf(op)] -= quantity - 1;
                                    // For example, selling 3 of 5 subtracts 2 from the stack
                                    // above, leaving 3, and then removeOne takes it down to 2.
                                    InputState.player.inventory.removeOne(op);
                                    // Pays out price times quantity through PlayerData.addGold.
                                    PlayerData.addGold(op.price * quantity);
                                    m_resultIndex = 0;
                                } else {
                                    //物品数量不足
                                    m_resultIndex = 2;
                                }
                            }
                        }
                        m_state = STATE_RESULT;
                    } else if (InputState.pressed(131072))
                        m_state = STATE_QUANTITY;
                }
                break;

            case STATE_RESULT:
                // Both confirm and back return to the tab menu, so the list is reloaded when a tab
                // is chosen again and picks up inventory changes.
                if (InputState.pressed(786944) || InputState.pressed(131072))
                    m_state = STATE_MENU;
                break;

            case STATE_PROGRESS: {
                // Resolves on a confirm or back press, or on its own once more than 10 frames have
                // passed.
                if (InputState.pressed(786944) || InputState.pressed(131072) || m_progressTicks > 10) {
                    // Power is saved before any change, so the result screen can show the
                    // difference.
                    powerBeforeEnchant = ((Equipment) m_items[m_listIndex]).getTotalPower();
                    Equipment comp = (Equipment) m_items[m_listIndex];
                    int random = MathUtil.random(0, 100);

                    // Gold is charged whether or not the roll succeeds, and it is floored at 0.
                    if ((PlayerData.gold -= m_items[m_listIndex].level * 100) < 0)
                        PlayerData.gold = 0;

                    // Succeeds when the roll is at most the rate for the current level. At level 4
                    // the rate is 75, so a roll of 75 succeeds and 76 fails.
                    if (random <= m_enchantRate[comp.enhanceLevel]) {
                        comp.enhanceLevel++;
                        // refreshInventory runs after every level change, on both outcomes.
                        InputState.player.refreshInventory();
                        m_resultIndex = 0;
                    } else {
                        Item stone;

                        // The stone's item id is chosen by the equipment's level band: below 20,
                        // 20 to 39, and 40 and up.
                        if (comp.level < 20)
                            stone = ItemRegistry.get((short) 8018);
                        else if (comp.level < 40)
                            stone = ItemRegistry.get((short) 8019);
                        else
                            stone = ItemRegistry.get((short) 8020);

                        if (stone != null) {
                            // The stone count comes from enchantTier of the level before it drops:
                            // 0 for levels below 3, 1 for levels 3 to 5, and 2 for level 6 and up.
                            InputState.player.inventory.add(stone, enchantTier(comp.enhanceLevel));
                        } else {
                            System.out.println("can not find enchant fail stone");
                        }

                        // Lowers the level by 2, but never below 0.
                        if (comp.enhanceLevel > 2)
                            comp.enhanceLevel -= 2;
                        else
                            comp.enhanceLevel = 0;

                        InputState.player.refreshInventory();

                        m_resultIndex = 1;
                    }

                    m_state = STATE_RESULT;
                    m_progressTicks = 0;
                } else {
                    m_progressTicks++;
                }
                break;
            }

            case STATE_ENCHANT_INFO:
                if (InputState.pressed(786944) || InputState.pressed(32768) || InputState.pressed(131072))
                    m_state = STATE_LIST;
                break;
        }
    }

    /**
     * Fills m_items and m_itemCount for the selected tab, and resets the selection and any pending
     * popup.
     */
    private static void loadItems() {
        m_confirmShow = false;
        m_confirmStr = "";

        if (m_selectedTab == TAB_ENCHANT) {
            // The enchant list holds whatever player.getItems() returns; every read of its entries
            // casts them to Equipment.
            m_items = InputState.player.getItems();
            m_itemCount = m_items.length;
            m_listIndex = 0;
        } else if (m_selectedTab == TAB_SELL) {
            // Uses the inventory's array directly, so m_itemCount is the inventory size rather
            // than the array length.
            m_items = InputState.player.inventory.items;
            m_itemCount = InputState.player.inventory.size;
            m_listIndex = 0;
        } else if (m_selectedTab == TAB_BUY) {
            Item pool[] = new Item[buyItemIds.length];
            for (int i = 0; i < buyItemIds.length; i++) {
                pool[i] = ItemRegistry.get((short) buyItemIds[i]);
                // Each pooled item takes its price from the same index of buyItemPrices.
                pool[i].price = buyItemPrices[i];
            }
            m_items = pool;
            m_itemCount = buyItemIds.length;
            m_listIndex = 0;
        }
    }

    /**
     * Draws the waiting screen. The dots cycle with the frame counter: ticks % 6 extra dots after
     * the first, so between 1 and 6 dots.
     */
    private static void paintProgress(Graphics g, int ticks) {

        Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
        Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFFFFFF, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
        Painter.drawPanel(g, 9, 39, 222, 255, m_frameColor, 3, 2, 0);

        StringBuffer strb = new StringBuffer("装备强化中.");

        int i = 0, total = ticks % 6;
        while (i < total) {
            strb.append(".");
            ++i;
        }

        Painter.drawText(strb.toString(), 50, 140, 0xFDE08A, 0x260501, Graphics.TOP | Graphics.LEFT, 1, g);
        MathUtil.drawHints(true, true, g, 4, 7);
    }

    /**
     * Always draws the bottom info panel. For a non-null item it adds the price and level; for
     * null, only the empty frame is drawn.
     */
    private static void paintItemInfo(Graphics g, Item item) {

        Painter.drawPanel(g, 9, 229, 222, 88, new int[]{0x887B75, 0x260501, 0x260501, 0xF2D98F, 0x603825}, -1, 2, 3);

        //物品信息
        if (item != null) {
            item.getDescription();
            StringBuffer info = new StringBuffer();
            info.append("\\c").append("fff3bb");
            info.append("价值 ：");
            info.append(item.price);
            info.append("\\p").append(2);
            info.append("等级：");
            info.append(item.level);

            MathUtil.drawWrapped(g, g.getFont(), info.toString(), 34, 247, 172, 0, 3);
        }
    }

    /**
     * Draws the list for the current tab, scrolled so the selection stays visible, plus the info
     * panel for the selected row. The enchant tab shows the enhancement level in the right column;
     * the other tabs show the price.
     */
    private static void paintItemList(Graphics g) {

        Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
        Painter.drawText(TAB_NAMES[m_selectedTab], 120, 11, 0xFDE08A, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
        Painter.drawPanel(g, 9, 39, 222, 187, m_frameColor, 3, 15, 0);
        Painter.drawRoundPanel(g, 15, 45, 210, 175, m_listColor, 4, 4);

        // At most 7 rows fit in the list panel, spaced 24 pixels apart from y 50.
        int max = Math.min(m_itemCount, 7);
        Item selected = null;

        if (m_itemCount != 0) {
            int cursorX = 0, cursorY = 0;
            int p = 50;

            //保持选中项在可见范围内
            if ((m_listIndex - m_listStart) > (max - 1)) {
                // For example, with 10 items, start 0 and the selection moving to 7, 7 - 0 > 6, so
                // start becomes 1 and rows 1 to 7 show. Wrapping to index 0 then trips the second
                // test, and start returns to 0.
                m_listStart = m_listIndex - max + 1;
            } else if (m_listStart > m_listIndex) {
                m_listStart = m_listIndex;
            }

            if (debugLog) {
                System.out.println("after:");
                System.out.println("m_listIndex:" + m_listIndex);
                System.out.println("m_itemCount:" + m_itemCount);
                System.out.println("m_listStart:" + m_listStart);
                debugLog = false;
            }

            for (int i = m_listStart; i < m_listStart + max; i++) {

                boolean highlight = false;
                if (i == m_listIndex) {
                    selected = m_items[i];
                    cursorX = 201;
                    cursorY = p + 11;

                    g.setColor(0xFFC95F);
                    g.fillRect(18, p, 195, 22);

                    highlight = true;
                }

                int color = TextColor.rarityColors[m_items[i].rarity];
                Painter.drawText(m_items[i].getDisplayName(), 20, p + 3, color, 0x260501, Graphics.TOP | Graphics.LEFT, highlight ? 1 : 0, g);
                String attr;
                if (m_selectedTab == TAB_ENCHANT)
                    attr = "等级" + ((Equipment) m_items[i]).enhanceLevel;
                else
                    attr = m_items[i].price + "";

                Painter.drawText(attr, 208, p + 3, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.RIGHT, highlight ? 1 : 0, g);
                p += 24;
            }

            // The scroll bar takes the first visible row, the visible count and the total count.
            Painter.drawScrollBar(g, 214, 45, Cursor.frameWidth(10), 175, 10, m_listStart, max, m_itemCount, m_barColor);

            if (cursorX * cursorY != 0) {
                Cursor.drawFrame(39, cursorX, cursorY, 20);
            }
            paintItemInfo(g, selected);

            // While the popup is shown, it replaces the key hints.
            if (m_confirmShow) {
                String[] msg = new String[1];
                msg[0] = m_confirmStr;
                MathUtil.drawMessage(g, msg, true, false);
            } else {
                MathUtil.drawHints(true, true, g, 4, 7);
            }

            String string = "按#号键查看详情";
            if (m_listIndex >= 0) {
                Painter.drawText(string, 120, 308, 0xFFF3BB, 0x3E2D8B, Graphics.BOTTOM | Graphics.HCENTER, 0, g);
            }
        } else {
            // An empty tab shows only this message, an empty info panel and hints with the first
            // flag cleared, matching the list state where only back is handled.
            Painter.drawText("没有可以交易的物品", 120, 55, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
            paintItemInfo(g, null);
            MathUtil.drawHints(false, true, g, 4, 7);
        }
    }

    /**
     * Draws the tab menu for any menu id other than 13: the title, the tabs from TAB_NAMES with
     * the selected one highlighted and pointed at, and the player's gold.
     */
    private static void paintShopMenu(Graphics g) {
        Painter.drawPanel(g, 9, 3, 222, 33, m_frameColor, 3, 2, 9);
        Painter.drawText("店铺", 120, 11, 0xFDE08A, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
        Painter.drawPanel(g, 9, 39, 222, 255, m_frameColor, 3, 15, 15);

        Painter.drawRoundPanel(g, 42, 78, 152, 126, m_bgColor, 4, 4);

        int tabNameY = 87;
        int cursorX = 0, cursorY = 0;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            int bold = 0;
            int[] color2;
            if (i == m_selectedTab) {
                color2 = m_iconColor;
                cursorX = 169;
                cursorY = tabNameY + 11;
                bold = 1;
            } else {
                color2 = m_iconColor2;
            }

            Painter.drawRoundPanel(g, 54, tabNameY, 128, 22, color2, 4, 4);
            Painter.drawText(TAB_NAMES[i], 118, tabNameY + 3, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, bold, g);
            tabNameY += 35;
        }
        if (cursorX * cursorY != 0) {
            Cursor.drawFrame(39, cursorX, cursorY, 20);
        }

        //现金状态栏
        Painter.drawRoundPanel(g, 42, 214, 152, Screen.font.getHeight() + 10, m_bgColor, 4, 4);
        Painter.drawText("现有金钱：" + PlayerData.gold, 118, 219, 0xFDE08A, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);

        //按键提示
        MathUtil.drawHints(true, true, g, 4, 7);
    }

    /**
     * Maps an enhancement level to a tier: below 3 gives 0, 3 to 5 gives 1, and 6 and up gives 2.
     * It sets both the stones granted on failure and the count shown on the result screen.
     */
    private static int enchantTier(int enhanceLevel) {
        if (enhanceLevel < 3) return 0;
        if (enhanceLevel < 6) return 1;
        return 2;
    }
}
