/*
 * Callback contract through which Wearable results come back from Play services, one method per
 * result kind: data items, messages, channels and streams, nodes, assets, app info, permissions,
 * files, capabilities and settings. Every method takes a single result object and may throw
 * RemoteException because the interface extends IInterface and is called across a binder. Apart
 * from DataHolder and Status, the result types are Play services internal classes.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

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

/**
 * A RemoteException from any method signals that the binder call to the other process failed.
 */
public interface WearableCallbacks extends IInterface {
    /**
     * Takes the Play services DataHolder row container instead of a dedicated result object.
     */
    public abstract void onDataHolderResult(DataHolder dataHolder) throws RemoteException;

    /**
     * Takes only the common Status, so the caller learns nothing beyond its status code and
     * message.
     */
    public abstract void onStatusResult(Status status) throws RemoteException;

    public abstract void onSubscriptionResult(zzge subscriptionResult) throws RemoteException;

    public abstract void onMessagePayloadResult(zzdw messagePayloadResult) throws RemoteException;

    public abstract void onAddListenerResult(zzbn addListenerResult) throws RemoteException;

    public abstract void onVersionResult(zzfy versionResult) throws RemoteException;

    /**
     * Opening and closing take different result types, zzdr and zzdi, although both parameters are
     * named channelResult.
     */
    public abstract void onChannelOpened(zzdr channelResult) throws RemoteException;

    public abstract void onChannelClosed(zzdi channelResult) throws RemoteException;

    /**
     * The stream and peer callbacks also name their parameter channelResult but take zzdy and
     * zzea; the type, not the name, tells them apart.
     */
    public abstract void onStreamResult(zzdy channelResult) throws RemoteException;

    public abstract void onPeerResult(zzea channelResult) throws RemoteException;

    public abstract void onAssetSyncResult(zzdk dataResult) throws RemoteException;

    public abstract void onDataItemResult(zzdm dataItemResult) throws RemoteException;

    public abstract void onDataItemDeleted(zzdg dataItemResult) throws RemoteException;

    public abstract void onAssetResult(zzeg assetResult) throws RemoteException;

    /**
     * Both node callbacks take zzbt, so which method is called, not the argument type, tells
     * whether the local node or the connected set came back.
     */
    public abstract void onLocalNodeResult(zzbt nodeResult) throws RemoteException;

    public abstract void onConnectedNodesResult(zzbt nodeResult) throws RemoteException;

    public abstract void onAppInfoResult(zzf appInfoResult) throws RemoteException;

    public abstract void onAppIdResult(zzbp appIdResult) throws RemoteException;

    public abstract void onPermissionResult(zzfq permissionResult) throws RemoteException;

    public abstract void onFileResult(zzdt fileResult) throws RemoteException;

    public abstract void onCapabilityChanged(zzga capabilityChanged) throws RemoteException;

    public abstract void onCapabilityResult(zzfu capabilityResult) throws RemoteException;

    public abstract void onNodeInfoResult(zzee nodeInfoResult) throws RemoteException;

    public abstract void onSettingsResult(zzdo settingsResult) throws RemoteException;

    public abstract void onChannelInfoResult(zzdv channelInfoResult) throws RemoteException;

    public abstract void onChannelResult(zzec channelResult) throws RemoteException;
}
