package com.torsatec.penblesdk.entity.request;

import app.core.CommandSendCallback;
import app.core.DataCallback;

import java.util.UUID;

/**
 * One GATT operation queued for the pen: what it is for, its target, the bytes to write (or the
 * enable flag of a descriptor write), the notification codes that answer it and the two callbacks
 * (the GATT result and the answering frames). It times out when no GATT callback came within
 * TIMEOUT_MS of its send time.
 */
public class AbstractRequest {
    public static final long TIMEOUT_MS = 5000;

    public enum UsedFor {
        DescriptorWrite,
        DescriptorRead,
        CharacteristicWrite,
        CharacteristicRead
    }

    private final UsedFor usedFor;
    private final int[] responses;
    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private final byte[] data;
    private final boolean enabled;
    private final CommandSendCallback commandSendCallback;
    private final DataCallback dataCallback;
    private long sendTime;

    public AbstractRequest(UsedFor usedFor, UUID serviceUuid, UUID characteristicUuid, boolean enabled,
                           CommandSendCallback cm, DataCallback dm) {
        this(usedFor, new int[0], serviceUuid, characteristicUuid, null, enabled, cm, dm);
    }

    public AbstractRequest(UsedFor usedFor, int[] responses, UUID serviceUuid, UUID characteristicUuid, byte[] data,
                           CommandSendCallback cm, DataCallback dm) {
        this(usedFor, responses, serviceUuid, characteristicUuid, data, true, cm, dm);
    }

    private AbstractRequest(UsedFor usedFor, int[] responses, UUID serviceUuid, UUID characteristicUuid, byte[] data,
                            boolean enabled, CommandSendCallback cm, DataCallback dm) {
        this.usedFor = usedFor;
        this.responses = responses == null ? new int[0] : responses;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.enabled = enabled;
        this.commandSendCallback = cm;
        this.dataCallback = dm;
    }

    public UsedFor getUsedFor() {
        return usedFor;
    }

    public int[] getResponses() {
        return responses;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CommandSendCallback getCommandSendCallback() {
        return commandSendCallback;
    }

    public DataCallback getDataCallback() {
        return dataCallback;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isTimeout() {
        return System.currentTimeMillis() - sendTime > TIMEOUT_MS;
    }
}
