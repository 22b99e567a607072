package com.calrovia.ble.a.c.a;

/**
 * Stand-in for the calrovia band SDK's (vendor SDK, not on Maven Central) category of a link log
 * message.
 */
public enum a {
    Connect_State_Change,
    Discover_Service,
    Gatt_Message,
    Operating_Msg,
    Read_Character,
    Read_Response,
    Write_Response,
    Receive_Data,
    Data_Parse,
    Upgrade_Message,
    Warning_Message,
    Program_Exception
}
