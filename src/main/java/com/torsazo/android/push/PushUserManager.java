/*
 * Enumerates four push registration states, pairing register or unregister with offline or online.
 */
package com.torsazo.android.push;

public class PushUserManager   
{   
    public enum State
    {
        REGISTER_OFFLINE, 
        REGISTER_ONLINE, 
        UNREGISTER_OFFLINE, 
        UNREGISTER_ONLINE
    }
}
