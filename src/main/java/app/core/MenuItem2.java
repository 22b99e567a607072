package app.core;

import java.util.List;

/**
 * One row of ExpandableMenuView: its text and the rows nested under it (null or empty for a leaf).
 */
public class MenuItem2 {

    public String name;
    public List<MenuItem2> children;

    public MenuItem2(String name, List<MenuItem2> children) {
        this.name = name;
        this.children = children;
    }
}
