package game;

/** The player: level, experience and the inventory with the attack and defence it gives. */
public final class Player {

    public Inventory inventory = new Inventory();
    public int level = 1;
    public int exp;
    int attack;
    int defence;

    /** Adds experience; each level takes level * 100. */
    public void addExp(int amount) {
        exp += amount;
        while (exp >= level * 100) {
            exp -= level * 100;
            level++;
        }
    }

    /** @return the equipment in the inventory */
    public Equipment[] getItems() {
        int count = 0;
        for (int i = 0; i < inventory.size; i++) {
            if (inventory.items[i] instanceof Equipment) {
                count++;
            }
        }
        Equipment[] result = new Equipment[count];
        count = 0;
        for (int i = 0; i < inventory.size; i++) {
            if (inventory.items[i] instanceof Equipment) {
                result[count++] = (Equipment) inventory.items[i];
            }
        }
        return result;
    }

    /** Recomputes attack from the weapons and defence from the armour and accessories. */
    public void refreshInventory() {
        attack = 0;
        defence = 0;
        Equipment[] equipment = getItems();
        for (int i = 0; i < equipment.length; i++) {
            if (equipment[i].getType() < 3) {
                attack += equipment[i].getTotalPower();
            } else {
                defence += equipment[i].getTotalPower();
            }
        }
    }
}
