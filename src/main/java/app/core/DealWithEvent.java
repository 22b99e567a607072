package app.core;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import java.util.List;

/**
 * An address-book change: the requests to deal with (items), or what changed (family members,
 * the admin, contacts) so the address book reloads.
 */
public class DealWithEvent {
    public List<BaseItem> items;
    public boolean updateFamily;
    public boolean changeAdmin;
    public boolean updateConncet;
}
