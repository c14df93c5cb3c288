/*
 * A list of projects with a change check: needsUpdate compares sizes, then membership in both
 * directions through Project.equals, ignoring order.
 */
package com.zalrora.android.domain.model;

import java.util.ArrayList;
import java.util.Collection;

public class Projects extends ArrayList<Project> {
    public Projects() {
    }

    public Projects(Collection<? extends Project> collection) {
        super(collection);
    }

    public boolean needsUpdate(Projects projects) {
        if (size() != projects.size()) {
            return true;
        }
        // Counts are not compared, so [a, a, b] against [a, b, b] has equal size and mutual
        // containment and reports no update.
        if (containsAll(projects) && projects.containsAll(this)) {
            return false;
        }
        return true;
    }
}
