/*
 * Holds the four fields of a 32-byte session key block and fills them by splitting such a block.
 * The arrays are allocated once and overwritten on each parse, and the getters return those same
 * arrays.
 */
package app.core;

import cn.com.fmsh.communication.exception.session.OpenSessionException;

public class SessionKeyBlock {
    public byte[] serial = new byte[8];
    public byte[] nonce = new byte[4];
    public byte[] key = new byte[16];
    public byte[] checksum = new byte[4];

    public byte[] getSerial() {
        return serial;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getChecksum() {
        return checksum;
    }


    // Splits a 32-byte block into 8 + 4 + 16 + 4 byte parts.
    public void parseKeyBlock(byte[] keyBlock) throws OpenSessionException {
        // A null block is ignored and leaves the previous contents in place; any length other than
        // 32 throws OpenSessionException.
        if (keyBlock == null) {
            return;
        }
        if (keyBlock.length != 32) {
            throw new OpenSessionException(ExceptionTextResolver.decode("\u7b7e\u526c\u5495\u5ec0\u6520\u6322\u9537\u5ee2\u4e4d\u5454\u6c8d", 3, 124));
        }

        // offset marks where each field starts in keyBlock: 0, 8, 12 and 28. Each field array is
        // filled from its index 0.
        int destPos = 0;
        int offset = 0;
        for (int i = 0; i < 8; i++) {
            serial[i + offset] = keyBlock[i + offset];
        }
        offset += 8;
        for (int i = 0; i < 4; i++) {
            nonce[i + destPos] = keyBlock[i + offset];
        }
        offset += 4;
        for (int i = 0; i < 16; i++) {
            key[i + destPos] = keyBlock[i + offset];
        }
        offset += 16;
        for (int i = 0; i < 4; i++) {
            checksum[i + destPos] = keyBlock[i + offset];
        }

    }
}
