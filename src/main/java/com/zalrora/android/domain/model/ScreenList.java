package com.zalrora.android.domain.model;

import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Flat list of groups and screens, where each screen follows its group. Every mutating override
 * updates screensByGroupCounter, so any new mutating path must also call onAdded or onRemoved.
 */
public class ScreenList extends ArrayList<ScreenList.Item> {

    private ScreenCounter screensByGroupCounter = new ScreenCounter();

    public ScreenList() {
    }

    /**
     * Ungrouped screens come first in their given order. Then each group with a non-empty id is
     * followed by its screens in the order of "screens". A screen that belongs to a group whose id
     * matches no listed group is not added.
     */
    public ScreenList(List<ScreenGroup> groups, List<Screen> screens) {
        for (Screen screen : screens) {
            if (!screen.belongsGroup()) {
                add(screen);
            }
        }
        // With no groups, the list holds only the ungrouped screens.
        if (groups == null) return;
        for (ScreenGroup group : groups) {
            if (!TextUtils.isEmpty(group.getId())) {
                add(group);
                for (Screen screen : screens) {
                    if (group.getId().equals(screen.getScreenGroupId())) {
                        add(screen);
                    }
                }
            }
        }
    }

    /**
     * Both indices are checked against the size before the removal, so moving an item to the last
     * slot is accepted.
     */
    private boolean canMove(int fromIndex, int toIndex) {
        int count = size();
        return fromIndex >= 0 && fromIndex < count
                && toIndex >= 0 && toIndex < count;
    }

    @Override
    public boolean add(Item item) {
        screensByGroupCounter.onAdded(item);
        return super.add(item);
    }

    @Override
    public boolean addAll(Collection<? extends Item> collection) {
        for (Item item : collection) {
            screensByGroupCounter.onAdded(item);
        }
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        screensByGroupCounter.clear();
        super.clear();
    }

    /**
     * Method to retrieve group's screen quantity without have to iterate through all screens. The returning value is in 'O(1)' time.
     *
     * @param groupId id of the group for which to retrieve number of screens
     * @return -1 when groupId is invalid or number of screens within that group
     */
    public int getGroupQuantity(String groupId) {
        return screensByGroupCounter.getScreenQuantity(groupId);
    }

    /**
     * Get the screen index of any screen, excluding groups, among the list at an index "adapterPosition".
     * For example,
     * <pre>
     *     item at <strong>zero</strong> index is group <strong>A</strong>
     *     item at <strong>one</strong> index is screen <strong>1</strong> that's within group <strong>A</strong>
     *     item at <strong>two</strong> index is group <strong>B</strong>
     *     item at <strong>three</strong> index is screen <strong>2</strong> that's within group <strong>B</strong>
     *     item at <strong>four</strong> index is screen <strong>3</strong> that's within group <strong>B</strong>
     * </pre>
     * We don't count group in determining the screen's index. Screen 1 has index of 0, screen 2 index of 1 and screen 3 index of 2.
     *
     * @param adapterPosition position of the item in the list
     * @return -1 when the item is of group type.
     */
    public int getScreenIndex(int adapterPosition) {
        Item item = get(adapterPosition);
        if (item.getType() != Type.SCREEN) return -1; //no screen index for group item

        int groupCount = 0;
        for (int i = 0; i < adapterPosition; i++) {
            if (get(i).getType() == Type.GROUP)
                groupCount++;
        }
        // With groups at 0 and 2, position 4 gives 4 - 2 = 2.
        return adapterPosition - groupCount;
    }

    /**
     * Screen's group means the closest group above the position, of which there is no group in-between them.
     * A group at "adapterPosition" itself is skipped, and a position past the end of the list starts from the last item.
     *
     * @param adapterPosition index from which to get the screen's group
     * @return the closest group above the position, or null when adapterPosition is negative or there is no such group
     */
    public ScreenGroup guessGroup(int adapterPosition) {
        if (adapterPosition < 0) return null;
        // A position past the end searches from the last item. A group at the position itself is
        // skipped, so a group is never reported as its own group.
        if (adapterPosition >= size()) adapterPosition = size() - 1;
        else if (get(adapterPosition).getType() == Type.GROUP) adapterPosition--;

        for (int i = adapterPosition; i >= 0; i--) {
            Item item = get(i);
            if (item.getType() == Type.GROUP)
                return (ScreenGroup) item;
        }
        return null;
    }

    /**
     * Same search as {@link #guessGroup(int)}, but returns the index of the group found.
     *
     * @param adapterPosition index from which to get the screen's group
     * @return the index of the closest group above the position, or {@code -1} when adapterPosition is negative or there is no such group
     */
    public int guessPreviousGroupIndex(int adapterPosition) {
        if (adapterPosition < 0) return -1;
        if (adapterPosition >= size()) adapterPosition = size() - 1;
        else if (get(adapterPosition).getType() == Type.GROUP) adapterPosition--;

        for (int i = adapterPosition; i >= 0; i--) {
            Item item = get(i);
            if (item.getType() == Type.GROUP)
                return i;
        }
        return -1;
    }

    public boolean hasChangedScreenGroup(ScreenList other) {
        return screensByGroupCounter.hasChanged(other.screensByGroupCounter);
    }

    public boolean move(int fromIndex, int toIndex) {
        if (!canMove(fromIndex, toIndex)) return false;

        // The item is removed before guessGroup, so toIndex is looked up in the list without it,
        // which is where it will be inserted. Because the group id changes between remove and add,
        // the counter decrements the old group and increments the new one.
        Item fromItem = remove(fromIndex);
        if (fromItem.getType() == Type.SCREEN) {
            Screen screen = (Screen) fromItem;
            ScreenGroup group = guessGroup(toIndex);
            if (group != null)
                screen.setScreenGroupId(group.getId());
            else
                screen.setScreenGroupId("");
        }
        add(toIndex, fromItem);
        return true;
    }

    /**
     * Only the type and id at each position are compared. Other fields may differ.
     */
    public boolean orderEquals(ScreenList other) {
        int size = size();
        if (size != other.size()) return false;

        for (int i = 0; i < size; i++) {
            Item item1 = get(i), item2 = other.get(i);
            if (item1.getType() != item2.getType()) return false;
            if (!item1.getId().equals(item2.getId())) return false;
        }

        return true;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        for (int adapterPosition = fromIndex; adapterPosition < toIndex; adapterPosition++) {
            // Items are counted out before super.removeRange, because they are gone afterwards.
            screensByGroupCounter.onRemoved(get(adapterPosition));
        }
        super.removeRange(fromIndex, toIndex);
    }

    public <T extends ScreenList.Item> List<T> select(ScreenList.Type type) {
        // This is an unchecked cast. The caller's T must match the element type of the list
        // created by "type".
        List<T> items = (List<T>) type.newInstance();
        for (ScreenList.Item item : this) {
            if (item.getType() == type)
                items.add((T) item);
        }
        return items;
    }

    @Override
    public ScreenList.Item remove(int index) {
        ScreenList.Item item = super.remove(index);
        screensByGroupCounter.onRemoved(item);
        return item;
    }

    @Override
    public boolean addAll(int index, Collection<? extends Item> collection) {
        for (Item item : collection) {
            screensByGroupCounter.onAdded(item);
        }
        return super.addAll(index, collection);
    }

    @Override
    public boolean remove(Object object) {
        boolean isRemoved = super.remove(object);
        if (isRemoved) {
            // The counter is only touched when the item was actually in the list, so removing an
            // absent item leaves the counts unchanged.
            screensByGroupCounter.onRemoved((Item) object);
        }
        return isRemoved;
    }

    @Override
    public void add(int index, Item item) {
        screensByGroupCounter.onAdded(item);
        super.add(index, item);
    }

    public enum Type {
        GROUP(0) {
            @Override
            public List<ScreenGroup> newInstance() {
                return new ArrayList<>();
            }
        },
        SCREEN(1) {
            @Override
            public List<Screen> newInstance() {
                return new ArrayList<>();
            }
        };

        /**
         * Cached because values() returns a new array on every call.
         */
        private static final Type[] values = values();

        public int getViewType() {
            return viewType;
        }

        private final int viewType;

        Type(int viewType) {
            this.viewType = viewType;
        }

        public static Type valueOf(int viewType) {
            for (Type type : values) {
                if (type.viewType == viewType)
                    return type;
            }
            // An unknown viewType gives null.
            return null;
        }

        public abstract List<? extends Item> newInstance();
    }

    /**
     * Counter to calculate how many screen a group has in 'O(1)'. Map of group
     * uuid to number of screen where the group uuid
     */
    public class ScreenCounter extends HashMap<String, Integer> {

        private ScreenCounter() {
            super();
        }

        /**
         * Method to retrieve group's screen quantity without have to iterate through all screens. The returning value is in 'O(1)' time.
         *
         * @param uuid id of the group for which to retrieve number of screens
         * @return -1 when uuid is invalid or number of screens within that group
         */
        public int getScreenQuantity(String uuid) {
            Integer qtyOrNull = get(uuid);
            return qtyOrNull == null ? -1 : qtyOrNull;
        }

        /**
         * It compares between first counter and its latter counters
         *
         * @param otherCounters other counter comparing against
         * @return return true if counter is different from other counters
         */
        public boolean hasChanged(ScreenCounter otherCounters) {
            // A size difference means a group was added or removed. With equal sizes, matching
            // every key of the other map also means the key sets are equal.
            if (size() != otherCounters.size()) return true;

            for (String group : otherCounters.keySet()) {
                if (!otherCounters.get(group).equals(get(group)))
                    return true;
            }

            return false;
        }

        public void onAdded(Item item) {
            if (item == null) return;

            switch (item.getType()) {
                case GROUP: {
                    ScreenGroup group = (ScreenGroup) item;
                    String uuid = group.getId();
                    // A count already built by screens added before their group is kept, not reset
                    // to 0.
                    if (!containsKey(uuid)) put(uuid, 0);
                    break;
                }
                case SCREEN: {
                    Screen screen = (Screen) item;
                    String uuid = screen.getScreenGroupId();
                    if (screen.belongsGroup()) {
                        Integer currentValue = get(uuid);
                        if (currentValue == null)
                            put(uuid, 1); // no group was added before this screen
                        else put(uuid, currentValue + 1); // incremental count because of this screen
                    }
                    break;
                }
            }
        }

        public void onRemoved(Item item) {
            if (item == null) return;

            switch (item.getType()) {
                case GROUP: {
                    ScreenGroup group = (ScreenGroup) item;
                    String uuid = group.getId();
                    // Removing a group drops its whole count, even if its screens are still in the
                    // list. Later removals of those screens then find no entry and do nothing.
                    if (containsKey(uuid)) remove(uuid);
                    break;
                }
                case SCREEN: {
                    Screen screen = (Screen) item;
                    String uuid = screen.getScreenGroupId();
                    if (screen.belongsGroup()) {
                        Integer currentValue = get(uuid);
                        // Counts never go below zero.
                        if (currentValue == null || currentValue <= 0)
                            return;
                        else put(uuid, currentValue - 1); // decremental count because of this removed screen
                    }
                    break;
                }
            }
        }
    }

    public interface Item extends Parcelable {

        String getId();

        Type getType();
    }
}
