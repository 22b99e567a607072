/*
 * Answers each wearable callback it declares by throwing UnsupportedOperationException, so any
 * such event reaching an instance fails unless a subclass overrides that method. Six of these
 * methods are final, covering data, legacy, message, stream, sync and file events; they cannot be
 * overridden and always throw. The rest are open, so a subclass can handle one event type by
 * overriding just its method, and the others keep throwing.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzbn;
import com.google.android.gms.wearable.internal.zzbp;
import com.google.android.gms.wearable.internal.zzbt;
import com.google.android.gms.wearable.internal.zzdg;
import com.google.android.gms.wearable.internal.zzdi;
import com.google.android.gms.wearable.internal.zzdk;
import com.google.android.gms.wearable.internal.zzdm;
import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzdt;
import com.google.android.gms.wearable.internal.zzdv;
import com.google.android.gms.wearable.internal.zzdw;
import com.google.android.gms.wearable.internal.zzdy;
import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzec;
import com.google.android.gms.wearable.internal.zzee;
import com.google.android.gms.wearable.internal.zzeg;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzfq;
import com.google.android.gms.wearable.internal.zzfu;
import com.google.android.gms.wearable.internal.zzfy;
import com.google.android.gms.wearable.internal.zzga;
import com.google.android.gms.wearable.internal.zzge;

public class WearableListenerStub extends WearableListenerBase {

	/**
	 * Open, so a subclass that expects channel events must override this; the default throws.
	 */
	@Override
	public void onChannelEvent(final zzf channelEventParcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onStatusResult(final Status status) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Final, so no subclass can accept data events; every call ends in the exception.
	 */
	@Override
	public final void onDataEvent(final zzdv eventDataHolder) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onNodeEvent(final zzbt nodeParcelable) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Deprecated as well as final, so no subclass can handle legacy events.
	 */
	@Override
	@Deprecated
	public final void onLegacyEvent(final zzdr parcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onCapabilityChanged(final zzdi capabilityInfoParcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onPeerEvent(final zzga channelPeerInfoParcelable) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Takes the same parameter type as onNodeEvent, yet the two are overridden separately;
	 * handling one leaves the other throwing.
	 */
	@Override
	public void onNodeChanged(final zzbt nodeParcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onSubscriptionEvent(final zzeg changeSubscriptionsRequest) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onConnectionEvent(final zzec connectionEvent) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Final, so message events always throw here, whatever a subclass adds.
	 */
	@Override
	public final void onMessageEvent(final zzdy messageEventParcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onDataItemEvent(final zzdm event) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Final, so a subclass cannot take over stream events.
	 */
	@Override
	public final void onStreamEvent(final zzge parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onAssetEvent(final zzdg parcel) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Final, so a subclass cannot handle sync events.
	 */
	@Override
	public final void onSyncEvent(final zzdt parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onChannelOpened(final zzbn parcel) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Final, so file events always throw.
	 */
	@Override
	public final void onFileEvent(final zzdw parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onTransferEvent(final zzee parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onEntityEvent(final zzdo parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onDeviceEvent(final zzdk parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onRecordEvent(final zzea parcel) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Receives a DataHolder directly and is open, so a subclass can handle it without touching the
	 * final onDataEvent.
	 */
	@Override
	public void onDataHolder(final DataHolder dataEventBufferHolder) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onPermissionEvent(final zzfy permissionEventParcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onTrackEvent(final zzfq trackEventParcelable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onBindEvent(final zzbp parcel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onSessionEvent(final zzfu parcel) {
		throw new UnsupportedOperationException();
	}
}
