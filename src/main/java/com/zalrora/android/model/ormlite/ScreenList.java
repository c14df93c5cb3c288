/*
 * Holds the flat, ordered list a grouped screen view shows, with ungrouped screens first and then
 * each ScreenGroup followed by its screens. Every overridden add and remove also reports to a
 * private ScreenCounter that tracks how many screens each group id holds, so counts stay right
 * through edits. move reassigns a screen's group from the group above its new slot. orderEquals
 * and hasChangedScreenGroup compare two lists.
 */
package com.zalrora.android.model.ormlite;

import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScreenList extends ArrayList<ScreenList.Item> {

    /**
     * Per-group screen counts, kept in step only because every add and remove path below reports
     * to it.
     */
    private ScreenCounter screensByGroupCounter = new ScreenCounter();

    public interface Item extends Parcelable {

        Type getType();

        String getId();

    }

    /**
     * Item kinds. Each constant carries an int view type (GROUP 0, SCREEN 1) and builds the empty
     * typed list that select fills.
     */
    public enum Type {

        GROUP (0) {
            @Override
            public final List<ScreenGroup> newInstance() {
                return new ArrayList<>();
            }
        },

        SCREEN (1) {
            @Override
            public final List<Screen> newInstance() {
                return new ArrayList<>();
            }
        };

        private static final Type values[] = values();

        private final int viewType;

        Type(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return this.viewType;
        }

        /**
         * Linear search over the cached constants; any number other than 0 or 1 returns null.
         */
        public static Type valueOf(int viewType) {
            for (Type type : values) {
                if (type.viewType == viewType) {
                    return type;
                }
            }
            return null;
        }

        public abstract List<? extends Item> newInstance();

    }

    public ScreenList() {
        super();
    }

    /**
     * Ungrouped screens come first in their given order. Then each group with a non-empty id is
     * followed by the screens whose group id equals its id. screens must not be null, and a null
     * screenGroups leaves only the ungrouped screens. A grouped screen whose group id matches no
     * kept group is left out.
     */
    public ScreenList(List<ScreenGroup> screenGroups, List<Screen> screens) {
        super();

        for (Screen screen : screens) {
            if (!screen.belongsGroup()) {
                this.add(screen);
            }
        }

        if (screenGroups == null) {
            return;
        }

        for (ScreenGroup screenGroup : screenGroups) {
            if (TextUtils.isEmpty(screenGroup.getId())) {
                continue;
            }
            this.add(screenGroup);
            for (Screen screen : screens) {
                if (screenGroup.getId().equals(screen.getScreenGroupId())) {
                    this.add(screen);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ScreenList.Item> List<T> select(Type type) {
        List<? extends Item> list = type.newInstance();
        for (Item item : this) {
            if (item.getType() == type) {
                ((List)list).add(item);
            }
        }
        return (List<T>) list;
    }

    /**
     * Returns -1 for a group id that was never added or has been removed, and 0 for a group that
     * is present but has no screens.
     */
    public int getGroupQuantity(String groupId) {
        return this.screensByGroupCounter.getScreenQuantity(groupId);
    }

    public boolean hasChangedScreenGroup(ScreenList other) {
        return this.screensByGroupCounter.hasChanged(other.screensByGroupCounter);
    }

    /**
     * Returns false and changes nothing if either index is out of range. The screen is removed
     * before its group id changes, so the counter decrements the old group and the re-add
     * increments the new one. toPosition is read in the shortened list: with [G1, S1, G2, S2],
     * move(3, 2) leaves [G1, S1, G2], guessGroup(2) steps back past G2 to G1, and the list ends as
     * [G1, S1, S2, G2].
     */
    public boolean move(int fromPosition, int toPosition) {
        if (!this.canMove(fromPosition, toPosition)) {
            return false;
        }

        Item item = this.remove(fromPosition);
        if (item.getType() == Type.SCREEN) {
            Screen screen = (Screen) item;
            ScreenGroup screenGroup = this.guessGroup(toPosition);
            if (screenGroup != null) {
                screen.setScreenGroupId(screenGroup.getId());
            } else {
                screen.setScreenGroupId("");
            }
        }
        this.add(toPosition, item);
        return true;
    }

    /**
     * Position among screens only: in [S0, G1, S1, S2], position 3 has one group before it and
     * gives 2. A group position gives -1.
     */
    public int getScreenIndex(int position) {
        Item item = this.get(position);

        if (item.getType() != Type.SCREEN) {
            return -1;
        }

        int groupCount = 0;
        for (int i = 0; i < position; i++) {
            groupCount = this.get(i).getType() == Type.GROUP ? groupCount + 1 : groupCount;
        }

        return position - groupCount;
    }

    private boolean canMove(int fromPosition, int toPosition) {
        int size = this.size();
        return !(fromPosition < 0 || fromPosition >= size || toPosition < 0 || toPosition >= size);
    }

    /**
     * Positions past the end are clamped to the last item. A group exactly at position is skipped,
     * because an item placed there sits above that group. The method then walks back to the
     * nearest group and returns null if no group comes before.
     */
    public ScreenGroup guessGroup(int position) {
        if (position < 0) {
            return null;
        }

        if (position >= this.size()) {
            position = this.size() - 1;
        } else {
            if (this.get(position).getType() == Type.GROUP) {
                position--;
            }
        }

        while (position >= 0) {
            Item item = this.get(position);
            if (item.getType() == Type.GROUP) {
                return (ScreenGroup) item;
            }
            position--;
        }

        return null;
    }

    /**
     * Same walk as guessGroup, but it returns the group's index, or -1 when no group precedes the
     * position or the position is negative.
     */
    public int guessPreviousGroupIndex(int position) {
        if (position < 0) {
            return -1;
        }

        if (position >= this.size()) {
            position = this.size() - 1;
        } else {
            if (this.get(position).getType() == Type.GROUP) {
                position--;
            }
        }

        while (position >= 0) {
            Item item = this.get(position);
            if (item.getType() == Type.GROUP) {
                return position;
            }
            position--;
        }

        return -1;
    }

    /**
     * True only when the lengths match and the items at each index have the same type and equal
     * ids; group counts are not compared here.
     */
    public boolean orderEquals(ScreenList other) {
        int size = this.size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Item thisItem = this.get(i);
            Item otherItem = other.get(i);
            if (thisItem.getType() != otherItem.getType()) {
                return false;
            }
            if (!thisItem.getId().equals(otherItem.getId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean add(Item item) {
        this.screensByGroupCounter.onAdded(item);
        return super.add(item);
    }

    @Override
    public void add(int index, Item item) {
        this.screensByGroupCounter.onAdded(item);
        super.add(index, item);
    }

    @Override
    public boolean addAll(Collection<? extends Item> collection) {
        for (Item item : collection) {
            this.screensByGroupCounter.onAdded(item);
        }
        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends Item> collection) {
        for (Item item : collection) {
            this.screensByGroupCounter.onAdded(item);
        }
        return super.addAll(index, collection);
    }

    @Override
    public Item remove(int index) {
        Item item = super.remove(index);
        this.screensByGroupCounter.onRemoved(item);
        return item;
    }

    @Override
    public boolean remove(Object object) {
        boolean isRemoved = super.remove(object);
        if (isRemoved) {
            this.screensByGroupCounter.onRemoved((Item) object);
        }
        return isRemoved;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; i++) {
            this.screensByGroupCounter.onRemoved(this.get(i));
        }
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public void clear() {
        this.screensByGroupCounter.clear();
        super.clear();
    }

    /**
     * Maps each group id to its number of screens. Adding a group enters it with 0, ungrouped
     * screens are not counted, and a screen added before its group creates the entry with 1.
     */
    private class ScreenCounter extends HashMap<String, Integer> {

        public int getScreenQuantity(String groupId) {
            Integer value = this.get(groupId);
            return value == null ? -1 : value;
        }

        public boolean hasChanged(ScreenCounter other) {
            if (this.size() != other.size()) {
                return true;
            }

            for (String key : other.keySet()) {
                if (!other.get(key).equals(this.get(key))) {
                    return true;
                }
            }

            return false;
        }

        public void onAdded(Item item) {
            if (item == null) {
                return;
            }
            switch (item.getType()) {
                case GROUP:
                    String groupId = ((ScreenGroup) item).getId();
                    if (!this.containsKey(groupId)) {
                        this.put(groupId, 0);
                    }
                    break;
                case SCREEN:
                    Screen screen = (Screen) item;
                    groupId = screen.getScreenGroupId();
                    if (screen.belongsGroup()) {
                        Integer count = this.get(groupId);
                        if (count == null) {
                            this.put(groupId, 1);
                        } else {
                            this.put(groupId, count + 1);
                        }
                    }
                    break;
            }
        }

        /**
         * Removing a group drops its entry, so its remaining screens stop counting. Removing a
         * screen lowers its group's count, never below zero, and never recreates a dropped entry.
         */
        public void onRemoved(Item item) {
            if (item == null) {
                return;
            }
            switch (item.getType()) {
                case GROUP:
                    String groupId = ((ScreenGroup) item).getId();
                    if (this.containsKey(groupId)) {
                        this.remove(groupId);
                    }
                    break;
                case SCREEN:
                    Screen screen = (Screen) item;
                    groupId = screen.getScreenGroupId();
                    if (screen.belongsGroup()) {
                        Integer count = this.get(groupId);
                        if (count != null && count > 0){
                            this.put(groupId, count - 1);
                        }
                    }
                    break;
            }
        }
    }
}
