package app.core;

import java.util.List;

/**
 * One row of ExpandableMenuView: its text and the rows nested under it (null or empty for a leaf).
 */
public class ExpandableMenuItem {

    public String name;
    public List<ExpandableMenuItem> children;

    public ExpandableMenuItem(String name, List<ExpandableMenuItem> children) {
        this.name = name;
        this.children = children;
    }
}
