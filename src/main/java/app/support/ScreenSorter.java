/*
 * Orders screens by seq, then by creation date, then by id. At each date or id tie-break, nulls
 * sort last. A grouped variant first puts screens into clusters by group. sort applies the basic
 * order in place and returns the same list.
 */
package app.support;

import android.text.TextUtils;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Comparators for sorting Screen objects.
 */
public class ScreenSorter {

    public static class ScreenComparator
            implements Comparator<Screen> {

        @Override
        public int compare(Screen o1, Screen o2) {
            //first by seq
            if (o1.getSeq() != o2.getSeq()) {
                // The sign of the difference gives the order. For example, seq 2 against 5 gives
                // -3, so the screen with seq 2 sorts first.
                return o1.getSeq() - o2.getSeq();
            }
            //next by created date
            if ((o1.getCreatedAt()) == null && (o2.getCreatedAt() == null)) {
                //or id if no created date; null ids sort last
                String o1id = o1.getId();
                String o2id = o2.getId();
                // Reached only when both dates are null. Ids compare lexicographically, so "10"
                // sorts before "9".
                return o1id == null ? (o2id == null ? 0 : 1) : (o2id == null ? -1 : o1id.compareTo(o2id));
            }
            Date o1created = o1.getCreatedAt();
            Date o2created = o2.getCreatedAt();
            // When only one date is null, the dated screen sorts first.
            return o1created == null ? (o2created == null ? 0 : 1) : (o2created == null ? -1 : o1created.compareTo(o2created));
        }
    }

    public static class GroupScreenComparator
            extends ScreenComparator {

        /**
         * Group whose screens sort ahead of every other group.
         */
        public final String priorityGroupId;
        /**
         * Maps each group id to its group seq, filled once from the list given to the constructor.
         */
        public HashMap<String, Integer> groupSeqs = new HashMap<>();

        public GroupScreenComparator(String priorityGroupId, List<ScreenGroup> groups) {
            super();

            this.priorityGroupId = priorityGroupId;
            for (ScreenGroup group : groups) {
                groupSeqs.put(group.getId(), group.getSeq());
            }
        }

        @Override
        public int compare(Screen o1, Screen o2) {
            //top sort by group
            String o1group = o1.getScreenGroupId();
            String o2group = o2.getScreenGroupId();
            // Screens in the same group, including two with null groups, fall back to the seq,
            // date and id order.
            if (TextUtils.equals(o1group, o2group)) {
                return super.compare(o1, o2);
            } else if (TextUtils.equals(o1group, priorityGroupId)) {
                return -1;
            } else if (TextUtils.equals(o2group, priorityGroupId)) {
                return 1;
            } else if (TextUtils.isEmpty(o1group)) {
                // Ungrouped screens, with a null or empty group id, come right after the priority
                // group and before every other group.
                return -1;
            } else if (TextUtils.isEmpty(o2group)) {
                return 1;
            }
            // Otherwise group seq decides: seqs 1 and 3 give -2. A group id missing from groupSeqs
            // makes get return null, and unboxing it throws NullPointerException.
            return groupSeqs.get(o1group).intValue() - groupSeqs.get(o2group).intValue();
        }
    }

    /**
     * Sort list of Screen objects in place.
     *
     * @param screens List of Screen objects to be sorted.
     * @return Sorted list.
     */
    public static List<Screen> sort(List<Screen> screens) {
        Collections.sort(screens, new ScreenComparator());
        return screens;
    }

}
