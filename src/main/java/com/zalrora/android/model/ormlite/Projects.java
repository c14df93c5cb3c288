/*
 * A list of Project values that checks whether another list holds different projects, comparing
 * size and membership both ways but not order.
 */
package com.zalrora.android.model.ormlite;

import java.util.ArrayList;
import java.util.Collection;

public class Projects extends ArrayList<Project> {

    public Projects() {
        super();
    }

    public Projects(Collection<? extends Project> collection) {
        super(collection);
    }

    public boolean needsUpdate(Projects projects) {
        return (size() != projects.size()) || !containsAll(projects) || !projects.containsAll(this);
    }
}
