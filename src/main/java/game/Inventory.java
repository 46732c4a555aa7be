package game;

import game.quest.QuestManager;

/** The player's items: stackable items stack by id up to 99, equipment takes a slot a piece. */
public final class Inventory {

    private static final int MAX_STACK = 99;

    public Item[] items = new Item[30];
    public int[] counts = new int[30];
    public int size;

    public boolean add(Item item) {
        return add(item, 1);
    }

    /** @return false when the inventory is full or a stack would pass 99 */
    public boolean add(Item item, int count) {
        if (count == 0) {
            return true;
        }
        if (!item.stackable) {
            if (size + count > items.length) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                items[size] = i == 0 && indexOf(item) < 0 ? item : ItemRegistry.get(item.id);
                counts[size++] = 1;
            }
            changed(item.id);
            return true;
        }
        int index = indexOf(item);
        if (index < 0) {
            if (size == items.length || count > MAX_STACK) {
                return false;
            }
            index = size++;
            items[index] = item;
        } else if (counts[index] + count > MAX_STACK) {
            return false;
        }
        counts[index] += count;
        changed(item.id);
        return true;
    }

    /** @return the slot of this item: the same piece of equipment, or a stack of the same id */
    public int indexOf(Item item) {
        for (int i = 0; i < size; i++) {
            if (items[i] == item || item.stackable && items[i].id == item.id) {
                return i;
            }
        }
        return -1;
    }

    public int count(Item item) {
        int index = indexOf(item);
        return index < 0 ? 0 : counts[index];
    }

    public void removeOne(Item item) {
        removeAt(indexOf(item));
    }

    /** Removes one item of this id. */
    public void remove(short id) {
        for (int i = 0; i < size; i++) {
            if (items[i].id == id) {
                removeAt(i);
                return;
            }
        }
    }

    private void removeAt(int index) {
        if (index < 0) {
            return;
        }
        short id = items[index].id;
        if (--counts[index] == 0) {
            size--;
            System.arraycopy(items, index + 1, items, index, size - index);
            System.arraycopy(counts, index + 1, counts, index, size - index);
            items[size] = null;
            counts[size] = 0;
        }
        changed(id);
    }

    /** Hands the new count of this id, over all its slots, to the item quests. */
    private void changed(short id) {
        int total = 0;
        for (int i = 0; i < size; i++) {
            if (items[i].id == id) {
                total += counts[i];
            }
        }
        QuestManager.advanceItemQuests(id, total);
    }
}
