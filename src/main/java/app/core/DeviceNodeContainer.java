package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows the device rows of a device page, one view per node, in list order.
 */
public class DeviceNodeContainer extends LinearLayout {
    private List<DeviceNode> deviceNodes;

    public DeviceNodeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<DeviceNode> getDeviceNodes() {
        return deviceNodes;
    }

    public void setDeviceNodes(List<? extends DeviceNode> nodes) {
        removeAllViews();
        this.deviceNodes = nodes == null ? null : new java.util.ArrayList<>(nodes);
        if (nodes == null) {
            return;
        }
        for (DeviceNode node : nodes) {
            View view = node.createView(this);
            node.bindView(view);
            addView(view);
        }
    }

    /**
     * Refills the view of a node already shown; a node not in the list is ignored.
     */
    public void updateNode(DeviceNode node) {
        int index = deviceNodes == null ? -1 : deviceNodes.indexOf(node);
        if (index >= 0 && index < getChildCount()) {
            node.bindView(getChildAt(index));
        }
    }
}
