/*
 * Turns the GATT events of one connected device into steps of the DeviceManager state machine,
 * whose state is all reached through static DeviceManager calls that take the held device.
 * onServiceDiscovered picks the protocol, its handler and processor, and loads the characteristic
 * queue, then either moves to the next state or sets up characteristics. Later read, write and
 * status completions mostly call proceedNext to keep that sequence going. Incoming notifications
 * are routed by characteristic UUID to the data handler, the heart-rate callback or the call
 * logic. While the upgrade status is UPGRADING, changed, written and read events are logged and
 * dropped.
 */
package app.core;

import android.os.Message;

import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.bean.constant.TimePeriod;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class GattCallback extends GattCallbackBase
{
    public final DeviceManager device;

    public GattCallback(final DeviceManager device)
    {
        this.device = device;
    }

    /**
     * Acts on four statuses and ignores the rest; ENABLE_CHARACTERISTIC counts only when the UUID
     * is the CALL characteristic, and a null UUID is skipped before equals is called.
     */
    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean isRead, UUID characteristicUuid,
                                       UUID serviceUuid)
    {
        if (CharacteristicStatus.DISABLE_DONE==status)
        {
            DeviceManager.onCharacteristicDisabled(device, status, characteristicUuid, serviceUuid);
        }
        else if (CharacteristicStatus.ENABLE_DONE==status)
        {
            DeviceManager.onCharacteristicEnabled(device, status, characteristicUuid, serviceUuid);
        }
        else if (CharacteristicStatus.READ_DONE==status)
        {
            DeviceManager.proceedNext(device);
        }
        else if (CharacteristicStatus.ENABLE_CHARACTERISTIC==status
                && characteristicUuid != null
                && characteristicUuid.equals(GattUuids.CALL))
        {
            // The enabled flag is set for both branches below, before the connect state changes or
            // the caller is notified.
            DeviceManager.setCharacteristicEnabled(device, true);
            // An unpaired device on CALL_SERVICE is finished by this enable: it becomes
            // CONNECTED_SUCCESS and waits for data. A paired device, or any other service type,
            // instead reports the caller service as AVAILABLE.
            if (!DeviceManager.isPaired(device)
                    && DeviceManager.getServiceType(device) == GattServiceType.CALL_SERVICE)
            {
                //连接到可用状态
                DeviceManager.setConnectState(device, DeviceConnectState.CONNECTED_SUCCESS);
                //配置为等待接收数据
                DeviceManager.setCommunicationState(device, com.calrovia.ble.b.d.c.WAITING_TO_RECEIVE_DATA);
            }
            else
            {
            	// Nothing is reported when no callback is registered.
            	if(DeviceManager.getCallback(device) != null){
            		DeviceManager.getCallback(device).notifyCallerState(DeviceManager.getDeviceId(device), CallerServiceState.AVAILABLE);
            	}
            }
        }
    }

    @Override
    public void onServiceDiscovered(ServiceInfo serviceInfo)
    {

        // The protocol comes only from the service name; a name that the resolver maps to UNKNOWN
        // stops setup here.
        DeviceManager.setProtocol(device, ProtocolResolver.getInstance().resolve(serviceInfo.getName()));
        if (DeviceManager.getProtocolType(device) == ProtocolType.UNKNOWN)
        {
            // A null name is written as the text null, so the log message is still built.
            String errorMsg = "failed to parse device protocol,service="
                                      + (serviceInfo.getName() == null ? "null" : serviceInfo.getName().toString());
            DeviceManager.logEntry(device, DeviceManager.buildLog(device, DeviceManager.getDeviceId(device), errorMsg,
                    com.calrovia.ble.a.c.a.a.Warning_Message, null, true));

            // Marks the disconnect status CANCEL and skips all the protocol, queue and state setup
            // below.
            DeviceManager.setDisconnectStatus(device, DisconnectStatus.CANCEL);
        }
        else
        {
            // The model gets the protocol name before resolveProtocol is handed that model, so
            // this order must stay.
            DeviceManager.getDeviceModel(device).setProtocolType(DeviceManager.getProtocolType(device).toString());
            DeviceManager.setProtocolHandler(device, DeviceProtocolManager.getInstance()
                                                                                                   .resolveProtocol(DeviceManager.getDeviceModel(device),
                                                                                                                    DeviceManager.getDeviceType(device)));
            
            // A5 gets the A5 processor and any other known protocol gets the WECHAT_PEDOMETER one.
            // For example, A5 with base type WECHAT_CALL_PEDOMETER first widens the service type
            // to ALL, then takes the A5 processor.
            if(ProtocolType.A5 == DeviceManager.getProtocolType(device))
            {
            	if(ProtocolType.WECHAT_CALL_PEDOMETER == DeviceManager.getBaseProtocolType(device)
            			|| ProtocolType.WECHAT_PEDOMETER == DeviceManager.getBaseProtocolType(device))
            	{
            		DeviceManager.setServiceType(device, GattServiceType.ALL);
            		 BandLogger.log(this,"Warning,reset enable gatt service type  >>>>" + DeviceManager.getServiceType(device), 3);
            	}
            	
            	DeviceManager.setProtocolProcessor(device, ProtocolFactory.createProtocol(ProtocolType.A5));
            }else{
            	DeviceManager.setProtocolProcessor(device, ProtocolFactory.createProtocol(ProtocolType.WECHAT_PEDOMETER));
            }
           
            BandLogger.log(this,"Warning,reset the protocol process queue  >>>>", 3);
            //get the characteristics of current service
            Queue queue = CharacteristicUtil.getCharacteristics(serviceInfo.getCharacteristics(),
                                                                        DeviceManager.getProtocolType(device));
            // The device queue is replaced by the characteristics chosen for this protocol, and
            // the same queue is later given to setupCharacteristics.
            DeviceManager.getQueue(device).setQueue(queue);
            // Example log text: protocol=A5; characteristics{...}; type=ALL.
            String info = "protocol=" + DeviceManager.getProtocolType(device)
                                  + "; characteristics{"
                                  + CharacteristicUtil.toText(queue) + "}"
                                  + "; type=" + DeviceManager.getServiceType(device);
            DeviceManager.logEntry(device, DeviceManager.buildLog(device, DeviceManager.getDeviceId(device), info,
                    com.calrovia.ble.a.c.a.a.Data_Parse, null, true));

            // Whether auth is needed is looked up per device id. If it is, the machine moves
            // straight to its next state; otherwise characteristics are set up from the fixed
            // identifiers A501 and FEC8 together with the new queue.
            if (Settings.getInstance().isNeedAuth(DeviceManager.getDeviceId(device)))
            {
                com.calrovia.ble.b.d.c nextState = DeviceManager.getNextState(device);
                DeviceManager.transitionTo(device, nextState);

            }
            else
            {
                    List<String> list = new ArrayList<String>();
                    list.add("A501");
                    list.add("FEC8");
                    
                    DeviceManager.setupCharacteristics(device,
                                                                               list,
                                                                               queue);
            }
        }
    }

    @Override
    public void onDeviceNameChanged(String deviceName)
    {
        // The new name is not used; any name change only triggers the notification handling.
        DeviceManager.handleNotification(device);
    }

    @Override
    public void onConnectStateChanged(String deviceId, DeviceConnectState connectState)
    {
        // Every state is recorded first, so DeviceManager already shows DISCONNECTED when
        // onDisconnected runs.
        DeviceManager.setConnectState(device, connectState);

        if (DeviceConnectState.DISCONNECTED == connectState)
        {
            // The timer is stopped here only for PERIOD_MAX; for other periods it is left running
            // at this point.
            if (DeviceManager.getTimePeriod(device)== TimePeriod.PERIOD_MAX)
            {
                device.stopTimer();
            }
            DeviceManager.onDisconnected(device);
        }
    }

    @Override
    public void onCharacteristicChanged(UUID characteristicUuid, UUID serviceUuid, byte[] data)
    {
        // This guard comes before any UUID check, so no notification is handled during an upgrade.
        if (DeviceUpgradeStatus.UPGRADING == DeviceManager.getUpgradeStatus(device))
        {
            String info = "undefine characteristic change event,status error >> "
                                  + DeviceManager.getUpgradeStatus(device);
            DeviceManager.logEntry(device, DeviceManager.buildUpgradeLog(device, DeviceManager.getDeviceId(device), info,
                    com.calrovia.ble.a.c.a.a.Upgrade_Message, null, true));

            return;
        }
        // characteristicUuid must be non-null because equals is called on it; a UUID that matches
        // none of the branches is ignored.
        if (characteristicUuid.equals(GattUuids.AUTH))
        {
            // Auth data goes to the data handler tagged AA01; WeChat auth data below uses a null
            // tag.
            DeviceManager.getDataHandler(device).handleData(serviceUuid, data, "AA01");
        }
        else if (characteristicUuid.equals(GattUuids.HEART_RATE))
        {
            RealtimeHeartRateDataSyncState syncState = DeviceManager.getRealtimeSyncState(device);
            // Heart-rate bytes are passed on as a hex string only while real-time sync is START.
            // In any other state they are dropped and logged against the real-time info instead of
            // the device id.
            if (RealtimeHeartRateDataSyncState.START == syncState)
            {
                DeviceManager.getCallback(device).notifyHeartRate(DeviceManager.getDeviceModel(device),
                                                                                              ByteHexUtils.toHexString(data),
                                                                                              characteristicUuid,
                                                                                              serviceUuid);
            }
            else
            {
                DeviceManager.logEntry(device, DeviceManager.buildLog(device,
                                                                              DeviceManager.getRealtimeInfo(device),
                                                                              "failed to callback realtime heart rate data...",
                                                                              com.calrovia.ble.a.c.a.a.Program_Exception,
                                                                              null,
                                                                              true));
            }
        }
        else if (characteristicUuid.equals(GattUuids.WECHAT_AUTH))
        {
        	DeviceManager.getDataHandler(device).handleData(serviceUuid, data, null);
        }
        else if(characteristicUuid.equals(GattUuids.CALL))
        {
            // the third byte holds the call command
            if ((data[2] & 0xFF) == 0xA0)
            {
            	 // For 0xA0, the received bytes are encrypted with the device key and sent back as
            	 // a call response; values other than 0xA0, 0x04 and 0xA1 do nothing.
            	 DeviceManager.logEntry(device, DeviceManager.buildLog(device, DeviceManager.getDeviceId(device),
            			 "request hang up now....", com.calrovia.ble.a.c.a.a.Warning_Message, null, true));
            	 
                 byte[] value = PacketCrypto.encrypt(data, DeviceManager.getCryptoKey(device));
                 DeviceManager.sendPacket(device,value, true, PacketProfile.PACKET_RESPONSE_COMMAND,
                                                                           com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE);
            }
            else if ((data[2] & 0xFF) == 0x04)
            {
                // 0x04 packets are decoded and passed to the call notifier along with the device
                // id.
                DeviceManager.getCallNotifier(device).notifyCallEvent(DeviceManager.getDeviceId(device), Decoder.decode(data));
            }
            else if ((data[2] & 0xFF) == 0xA1)
            {
                // 0xA1 packets may yield several responses, which are sent in array order; an
                // empty result sends nothing.
                byte[][] responses = ResponseParser.getInstance().parse(data);
                for (int i = 0; i < responses.length; i++)
                {
                    DeviceManager.sendPacket(device,responses[i], true, PacketProfile.PACKET_RESPONSE_COMMAND,
                                                                              com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE);
                }
            }
        }
    }

    @Override
    public void onCharacteristicWritten(UUID characteristicUuid, UUID serviceUuid, byte[] data,
                                           com.calrovia.ble.b.a.c commandType)
    {
        // The push-command notification runs before the upgrade guard, so it is delivered even
        // while upgrading.
        if (com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND == commandType)
        {
            DeviceManager.getCallNotifier(device).notifyWrite(DeviceManager.getDeviceId(device),
                                                                                      data,
                                                                                      characteristicUuid,
                                                                                      serviceUuid,
                                                                                      DeviceManager.getWriteType(device));
        }
        if (DeviceUpgradeStatus.UPGRADING == DeviceManager.getUpgradeStatus(device))
        {
            String info = "undefine characteristic write event,status error >> "
                               + DeviceManager.getUpgradeStatus(device);
            DeviceManager.logEntry(device, DeviceManager.buildUpgradeLog(device, DeviceManager.getDeviceId(device), info,
                    com.calrovia.ble.a.c.a.a.Upgrade_Message, null, true));
            return;
        }
        // An auth write in state WRITE_AUTH_RESPONSE ends the handshake: the device is marked
        // CONNECTED_SUCCESS and moved to its next state. Any other auth write just continues with
        // proceedNext.
        if (characteristicUuid.equals(GattUuids.AUTH))
        {
            if (DeviceManager.getCommunicationState(device) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE)
            {
                DeviceManager.setConnectState(device, DeviceConnectState.CONNECTED_SUCCESS);
                com.calrovia.ble.b.d.c nextState = DeviceManager.getNextState(device);
                DeviceManager.transitionTo(device, nextState);
            }
            else
            {
                DeviceManager.proceedNext(device);
            }
        }
        else if (characteristicUuid.equals(GattUuids.WECHAT_AUTH))
        {
        	if (DeviceManager.getCommunicationState(device) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT)
        	{
        		boolean isReadyForInit = false;
                // The response packet comes from getPacket(device, false); a missing packet or
                // header counts as not matching.
                Packet responsePacket = DeviceManager.getPacket(device, false);
                // A pending RESPONSE_WECHAT_AUTH packet means the sequence simply continues.
                if(responsePacket != null  && responsePacket.getHeader() != null && com.calrovia.ble.b.a.c.RESPONSE_WECHAT_AUTH == responsePacket.getHeader().getCommand())
                	DeviceManager.proceedNext(device);
                else
                {
                	// Otherwise the next state is stored directly and then read back. transitionTo
                	// runs only if the device is ready for init and that state is
                	// WRITE_INIT_RESPONSE_FOR_WECHAT; in any other case the stored state waits for
                	// a later event.
                	com.calrovia.ble.b.d.c currentState = DeviceManager.getNextState(device);
                	DeviceManager.setCommunicationState(device, currentState);
                	isReadyForInit = DeviceManager.isReadyForInit(device);
                	if(isReadyForInit)
                	{
                		currentState = DeviceManager.getCommunicationState(device);
                		if( currentState == com.calrovia.ble.b.d.c.WRITE_INIT_RESPONSE_FOR_WECHAT)
                		{
                			DeviceManager.transitionTo(device, currentState);
                		}
                	}		
                }
                
        	}
        	else
        	{
        		 DeviceManager.proceedNext(device);
        	}
        }
        else if(characteristicUuid.equals(GattUuids.CALL))
        {
        	DeviceManager.proceedNext(device);
        }
    }

    @Override
    public void onCharacteristicRead(UUID characteristicUuid, UUID serviceUuid, byte[] data)
    {
        if (DeviceUpgradeStatus.UPGRADING == DeviceManager.getUpgradeStatus(device))
        {
            String info = "undefine characteristic read event,status error >> "
                                  + DeviceManager.getUpgradeStatus(device);
            DeviceManager.logEntry(device, DeviceManager.buildUpgradeLog(device, DeviceManager.getDeviceId(device), info,
                    com.calrovia.ble.a.c.a.a.Upgrade_Message, null, true));
            return;
        }

        // CALL read data is posted to the device handler as a message with arg1 3 and the bytes as
        // obj; obtainMessage takes the Message from the shared pool.
        if (GattUuids.CALL.equals(characteristicUuid))
        {
        	Message msg = DeviceManager.getHandler(device).obtainMessage();
			msg.arg1 = 3;
			msg.obj = data;
			DeviceManager.getHandler(device).sendMessage(msg);
        }
        // proceedNext runs after every read that passes the guard, CALL reads included.
        DeviceManager.proceedNext(device);
    }

}
