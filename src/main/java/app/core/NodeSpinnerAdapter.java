/*
 * Spinner adapter that shows one label per wear node plus a trailing action row, and marks the
 * selected, disconnected and last rows in the drop-down. setNodes copies the node list and
 * rebuilds the labels. getDropDownView decorates each row from nodes and selectedPosition. A click
 * on a row's action icon goes to the NodeSelectedListener with that node's id.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torsazo.companion.wear.WearPairingPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeSpinnerAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {
	
	/**
	 * Starts at Integer.MIN_VALUE, which matches no row, so no check mark shows until
	 * setSelectedPosition is called.
	 */
	public int selectedPosition = Integer.MIN_VALUE;
	public final List<WearNode> nodes = new ArrayList<WearNode>();
	public NodeSelectedListener listener;
	
	public NodeSpinnerAdapter(Context context) {
		super(context, LayoutIds.spinnerItem, android.R.id.text1);
		setDropDownViewResource(LayoutIds.spinnerDropdownItem);
		setNodes(Collections.<WearNode> emptyList());
	}

  /**
   * Returns null for the trailing label row, whose position equals nodes.size(), and for every row
   * while the list is empty.
   */
  public WearNode getNode(int position) {
    if (hasNoNodes())
    	return null;
    if (position >= nodes.size())
    	return null;
    return nodes.get(position);
  }

  /**
   * Linear search by nodeId: a null or empty id, or one not found, gives -1, and with duplicates
   * the first match wins.
   */
  public int indexOfNode(String nodeId) {
    if ((nodeId == null) || (nodeId.isEmpty()))
    	return -1;
    for (int i = 0;; i++) {
      if (i >= nodes.size())
    	  return -1;
      if (nodeId.equals(nodes.get(i).nodeId))
    	  return i;
    }
  }

  public boolean isLastPosition(int position) {
    return position == -1 + getCount();
  }

  public final boolean hasNoNodes() {
    return this.nodes.isEmpty();
  }

  public void setListener(NodeSelectedListener listener) {
    this.listener = listener;
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  /**
   * Labels and nodes share indices. With two nodes the labels are name0, name1, then the
   * select-node label at index 2, so getCount() is 3 and position 2 is the last row. An empty list
   * instead shows the empty-node labels from resources, with no nodes behind them.
   */
  public void setNodes(List<WearNode> list) {
    this.nodes.clear();
    this.nodes.addAll(list);
    if (this.nodes.isEmpty()) {
      CharSequence[] labels = getContext().getResources().getTextArray(ArrayIds.emptyNodeLabels);
      clear();
      addAll(labels);
    } else{
		CharSequence[] labels = new CharSequence[1 + this.nodes.size()];
		for (int i = 0; ; i++) {
		  if (i >= this.nodes.size()) {
		    labels[this.nodes.size()] = getContext().getString(StringRes.selectNodeLabel);
		    clear();
		    addAll(labels);
		    break;
		  }
		  labels[i] = this.nodes.get(i).nodeName;
		}
    }
  }

  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    ImageView actionIcon;
    View dropDownView = super.getDropDownView(position, convertView, parent);
    View separator = dropDownView.findViewById(ViewIds.separator);
    ImageView checkIcon = dropDownView.findViewById(ViewIds.checkIcon);
    actionIcon = dropDownView.findViewById(ViewIds.actionIcon);
    boolean isLast = isLastPosition(position);
    WearNode node = getNode(position);
    // The last row gets the add icon in place of the check mark, whatever selectedPosition holds.
    if (isLast) {
      separator.setVisibility(View.VISIBLE);
      checkIcon.setVisibility(View.VISIBLE);
      checkIcon.setImageResource(DrawableIds.addIcon);
    } else {
		separator.setVisibility(View.GONE);
		if (this.selectedPosition == position) {
		  checkIcon.setVisibility(View.VISIBLE);
		} else {
		  checkIcon.setVisibility(View.INVISIBLE);
		}
		checkIcon.setImageResource(DrawableIds.checkedIcon);
    }
    // The action icon is shown and clickable only for a node in the Disconnected state. Rows
    // without a node have the tag and click listener removed, so a recycled row view cannot fire a
    // click left over from an earlier row.
    if (node != null) {
    	boolean flag;
    	if (node.connectionState == WearPairingPool.ConnectionState.Disconnected) {
    		flag = true;
    	} else {
    		flag = false;
    	}
	    if (flag) {
	      actionIcon.setVisibility(View.VISIBLE);
	    } else {
	      actionIcon.setVisibility(View.INVISIBLE);
	    }
	    actionIcon.setEnabled(flag);
	    actionIcon.setTag(node.nodeId);
	    actionIcon.setOnClickListener(this);
	  } else {
		actionIcon.setVisibility(View.INVISIBLE);
		actionIcon.setEnabled(false);
		actionIcon.setTag(null);
		actionIcon.setOnClickListener(null);
	  }
    return dropDownView;
  }

  /**
   * Ignores views whose tag is not a String, which covers rows where the tag was cleared to null.
   */
  public void onClick(View view) {
	Object obj = view.getTag();
	if (!(obj instanceof String)) return;
    if (this.listener != null) {
        this.listener.onNodeClicked(this, (String) obj);
    }
  }

  public interface NodeSelectedListener {
    public void onNodeClicked(NodeSpinnerAdapter adapter, String nodeId);
  }
}
