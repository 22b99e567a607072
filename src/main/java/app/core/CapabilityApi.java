/*
 * A deprecated API for asking a client about a capability, identified by a string and an int. The
 * answer arrives as a pending result that carries CapabilityInfo. A listener can receive changes.
 */
package app.core;

import com.google.android.gms.common.api.Result;

@Deprecated
public interface CapabilityApi
{
    @Deprecated
    public static interface CapabilityListener
    {

        public abstract void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    @Deprecated
    public static interface CapabilityResult
        extends Result
    {

        public abstract CapabilityInfo getCapabilityInfo();
    }


    /**
     * The returned PendingCall delivers a CapabilityResult; the meanings of s and i are not set by
     * this interface.
     */
    public abstract PendingCall<CapabilityResult> requestCapability(ApiClientBase apiclientbase, String s, int i);
}
