/*
 * An item's data, id, name, type, icon, price, rarity, level, affix bits and whether it stacks,
 * with a copy constructor and a description built from the type and level.
 */
package game;

/** An item: types 0-2 weapons, 3 armour, 4 accessory (those are Equipment), higher types others. */
public class Item {

    public static String[] typeNames = {"刀", "枪", "棍", "护甲", "饰品", "药品", "晶石", "任务物品"};

    public short id;
    public String name;
    byte type;
    byte iconIndex;
    int price;
    byte rarity;
    short level;
    int affixFlags;
    boolean stackable = true;

    Item(short id, String name, byte type, byte iconIndex, short price, byte rarity, short level) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.iconIndex = iconIndex;
        this.price = price;
        this.rarity = rarity;
        this.level = level;
    }

    Item(Item other) {
        // Price goes in as 0 and is copied as the int field afterwards, so a price beyond a
        // short's range survives the copy.
        this(other.id, other.name, other.type, other.iconIndex, (short) 0, other.rarity, other.level);
        price = other.price;
        affixFlags = other.affixFlags;
        stackable = other.stackable;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return "类型：" + typeNames[type] + "\\p1" + "等级：" + level;
    }
}
