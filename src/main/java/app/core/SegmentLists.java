/*
 * Holder for segment items in one of two shapes: a single flat list, or three separate lists. The
 * constructor used decides which fields are set, and the rest stay null.
 */
package app.core;

import java.util.ArrayList;

/**
 * 内部数据封装
 */
public class SegmentLists {

    public ArrayList<SegmentItem> singleItems;

    public ArrayList<SegmentItem> firstList;

    public ArrayList<SegmentItem> secondList;

    public ArrayList<SegmentItem> thirdList;

    /**
     * Leaves the three split lists null.
     */
    public SegmentLists(ArrayList<SegmentItem> singleItems) {
        this.singleItems = singleItems;
    }

    /**
     * Leaves singleItems null, so callers must know which shape they were given before reading a
     * list.
     */
    public SegmentLists(ArrayList<SegmentItem> firstList, ArrayList<SegmentItem> secondList, ArrayList<SegmentItem> thirdList) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }

    public ArrayList<SegmentItem> getThirdList() {
        return thirdList;
    }

    public ArrayList<SegmentItem> getFirstList() {
        return firstList;
    }

    public ArrayList<SegmentItem> getSecondList() {
        return secondList;
    }

    public ArrayList<SegmentItem> getSingleItems() {
        return singleItems;
    }
}
