/*
 * Splits an outgoing packet into hex-string chunks of at most mtu bytes when built, and keeps the
 * write target and response settings beside them. onChunkReceived turns each incoming buffer into
 * hex and keeps the latest ones in a window as long as the expected list. It returns true once
 * that window holds the expected chunks in any order, then clears the window for the next packet.
 */
package app.core;

import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PacketSplitter {

	/**
	 * 数据包内容
	 */
	public byte[] content;
	public UUID service;
	public UUID characteristic;
	public int writeMode;
	public PacketProfile cmdCode;
	public com.calrovia.ble.b.a.c responseType;
	
	public int mtu = 20;

	public PacketSplitter(byte[] content, UUID service, UUID characteristic, int writeMode,PacketProfile cmdCode,com.calrovia.ble.b.a.c responseType) {
		this.content = content;
		this.service = service;
		this.characteristic = characteristic;
		this.writeMode = writeMode;
		this.cmdCode = cmdCode;
		this.responseType = responseType;
		
		String contentHex = ByteHexUtils.toHexString(content);
		int next = 0;
		for (int i = 0; i < content.length; i = next) {
			// A 45-byte packet gives chunks of 20, 20 and 5 bytes, which are the hex ranges 0-40,
			// 40-80 and 80-90; empty content gives no chunks.
			final int len = Math.min(mtu, content.length - i);
			next = i + len;
			// 每个字节对应两个十六进制字符
			expectedChunks.add(contentHex.substring(i * 2, next * 2));
		}
	}

	/**
	 * Field initializers run before the constructor body whatever their place in the source, so
	 * this list already exists when the constructor fills it.
	 */
	public List expectedChunks = new ArrayList();
	public List receivedChunks = new ArrayList();

	public boolean onChunkReceived(final byte[] buf) {
		receivedChunks.add(ByteHexUtils.toHexString(buf));
		if(receivedChunks.size() > expectedChunks.size()){
			receivedChunks.remove(0);
		}
		boolean packFinished = false;
		// With empty content the window is trimmed back to zero entries on every call, so this
		// branch matches at once and the call returns true.
		if(receivedChunks.size() == expectedChunks.size()){
			List copy = new ArrayList(receivedChunks);
			for (Iterator it = expectedChunks.iterator(); it.hasNext();) {
				String chunk = (String) it.next();
				// Each expected chunk removes at most one equal received string, so a chunk that
				// is expected twice must also arrive twice; the break right after remove keeps the
				// iterator from being used again.
				for (Iterator kt = copy.iterator(); kt.hasNext();) {
					String received = (String) kt.next();
					if(chunk.equals(received)){
						copy.remove(received);
						break;
					}
				}
			}
			packFinished = copy.size() ==0;
		}
		if(packFinished){
			receivedChunks.clear();
			return true;
		}else{
			return false;			
		}
	}

	public byte[] getContent() {
		return content;
	}

	public UUID getService() {
		return service;
	}

	public UUID getCharacteristic() {
		return characteristic;
	}

	public int getWriteMode() {
		return writeMode;
	}


	public PacketProfile getCmdCode() {
		return cmdCode;
	}

	public com.calrovia.ble.b.a.c getResponseType() {
		return responseType;
	}

	@Override
	public String toString() {
		return "DataPackageA6 [content=" + content + ", service=" + service
				+ ", characteristic=" + characteristic + ", writeMode="
				+ writeMode + ", cmdCode=" + cmdCode + ", responseType="
				+ responseType + "]";
	}
}
