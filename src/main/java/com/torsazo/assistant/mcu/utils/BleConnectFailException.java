package com.torsazo.assistant.mcu.utils;

/**
 * 蓝牙连接失败
 */
public class BleConnectFailException extends RuntimeException {
}
