/*
 * Adapts the platform AccessibilityNodeProvider to overridable hooks that work with
 * AccessibilityNodeInfoCompat. The no-argument constructor picks the provider by SDK level:
 * NodeProviderApi19 from KitKat on, which adds focus lookup, NodeProviderBase on Jelly Bean, and
 * null before that. Each provider forwards platform calls to its owner's hooks and unwraps the
 * compat results. The hooks here return null or false, so nothing is exposed until they are
 * overridden.
 */
package app.core;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityNodeHelper {

	/**
	 * Held as Object; with the no-argument constructor it is null below Jelly Bean, so callers
	 * must check it before casting.
	 */
	public final Object provider;

	public AccessibilityNodeHelper() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			provider = new NodeProviderApi19(this);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			provider = new NodeProviderBase(this);
		} else {
			provider = null;
		}
	}

	/**
	 * Stores the given provider as is and skips the SDK check.
	 */
	public AccessibilityNodeHelper(final Object provider) {
		this.provider = provider;
	}

	public Object getProvider() {
		return provider;
	}

	/**
	 * Returning null makes createAccessibilityNodeInfo report no node for this id.
	 */
	public AccessibilityNodeInfoCompat createNodeInfo(final int virtualViewId) {
		return null;
	}

	/**
	 * A null result is passed on to the platform as null, not as an empty list.
	 */
	public List<AccessibilityNodeInfoCompat> findNodesByText(final String text, final int virtualViewId) {
		return null;
	}

	public boolean performNodeAction(final int virtualViewId, final int action, final Bundle arguments) {
		return false;
	}

	public static class NodeProviderBase extends AccessibilityNodeProvider {
		public final AccessibilityNodeHelper owner;

		public NodeProviderBase(AccessibilityNodeHelper impl) {
			owner = impl;
		}

		@Override
		public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
			final AccessibilityNodeInfoCompat compat = owner.createNodeInfo(virtualViewId);
			if (compat == null) {
				return null;
			}
			return compat.unwrap();
		}

		@Override
		public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
			final List<AccessibilityNodeInfoCompat> compatList = owner.findNodesByText(text, virtualViewId);
			if (compatList == null) {
				return null;
			}
			final List<AccessibilityNodeInfo> nodeList = new ArrayList<AccessibilityNodeInfo>();
			final int compatCount = compatList.size();
			for (int i = 0; i < compatCount; i++) {
				nodeList.add(compatList.get(i).unwrap());
			}
			return nodeList;
		}

		@Override
		public boolean performAction(int virtualViewId, int action, Bundle arguments) {
			return owner.performNodeAction(virtualViewId, action, arguments);
		}
	}

	/**
	 * Called by NodeProviderApi19.findFocus; null there means no focused node.
	 */
	public AccessibilityNodeInfoCompat findFocusNode(int focus) {
		return null;
	}

	public static class NodeProviderApi19 extends NodeProviderBase {

		public NodeProviderApi19(AccessibilityNodeHelper impl) {
			super(impl);
		}

		@Override
		public AccessibilityNodeInfo findFocus(int focus) {
			AccessibilityNodeInfoCompat node = owner.findFocusNode(focus);
			if (node == null) {
				return null;
			}
			return node.unwrap();
		}

	}

}
