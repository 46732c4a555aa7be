/*
 * Holds the item table as parallel arrays and builds items from it by id. indexOf finds an id's
 * position by a linear scan, and get, getName and getQuality read that position in each array. get
 * makes a new object on every call, an Equipment for types 0 to 4, so callers never share an
 * instance.
 */
package game;

/** The item table. */
public final class ItemRegistry {

    /**
     * All eight arrays are parallel, 20 entries each: entry i of every array describes the same
     * item, so an item is added by appending to each array at the same position.
     */
    private static short[] ids = {
            1005, 1026, 1027, 1033,
            2026, 2028, 2034,
            3026, 3029, 3035,
            4005, 4026, 4030, 4036,
            5026, 5032,
            8018, 8019, 8020, 9001,
    };
    private static String[] names = {
            "朴刀", "雁翎刀", "鬼头刀", "青龙偃月刀",
            "红缨枪", "点钢枪", "丈八蛇矛",
            "齐眉棍", "水火棍", "浑铁棍",
            "布衣", "皮甲", "锁子甲", "明光铠",
            "护身符", "玉佩",
            "炼化晶石", "精炼晶石", "神炼晶石", "梁山令牌",
    };
    private static byte[] types = {
            0, 0, 0, 0,
            1, 1, 1,
            2, 2, 2,
            3, 3, 3, 3,
            4, 4,
            6, 6, 6, 7,
    };
    private static byte[] icons = {
            0, 1, 2, 3,
            0, 1, 2,
            0, 1, 2,
            0, 1, 2, 3,
            0, 1,
            0, 1, 2, 3,
    };
    /**
     * Stored as short, so a price must stay within 32767; the highest here is 15000.
     */
    private static short[] prices = {
            100, 5000, 8000, 12000,
            5000, 9000, 13000,
            5000, 10000, 14000,
            100, 5000, 11000, 15000,
            5000, 9000,
            500, 1000, 2000, 0,
    };
    private static byte[] rarities = {
            0, 0, 1, 3,
            0, 2, 3,
            0, 2, 4,
            0, 0, 2, 3,
            1, 2,
            1, 2, 3, 1,
    };
    private static short[] levels = {
            5, 26, 27, 33,
            26, 28, 34,
            26, 29, 35,
            5, 26, 30, 36,
            26, 32,
            1, 1, 1, 1,
    };
    /** Affix bits, one per line of Equipment's affix table. */
    private static int[] affixes = {
            0, 0, 1, 9,
            0, 2, 10,
            0, 8, 72,
            0, 0, 16, 18,
            4, 36,
            0, 0, 0, 0,
    };

    /**
     * Returns -1 for an id not in the table.
     */
    private static int indexOf(short id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** @return a new item of this id, an Equipment for types 0-4; null for an unknown id */
    public static Item get(short id) {
        int i = indexOf(id);
        if (i < 0) {
            return null;
        }
        Item item;
        // Types 0 to 4 become Equipment; the crystals of type 6 and the type 7 token stay plain
        // items.
        if (types[i] <= 4) {
            item = new Equipment(id, names[i], types[i], icons[i], prices[i], rarities[i], levels[i]);
        } else {
            item = new Item(id, names[i], types[i], icons[i], prices[i], rarities[i], levels[i]);
        }
        // Affix bits are set after construction, for both kinds of item.
        item.affixFlags = affixes[i];
        return item;
    }

    public static String getName(short id) {
        int i = indexOf(id);
        return i < 0 ? null : names[i];
    }

    public static byte getQuality(short id) {
        int i = indexOf(id);
        // An unknown id gets quality 0, the same as a common entry, while getName gives null for
        // it.
        return i < 0 ? 0 : rarities[i];
    }
}
