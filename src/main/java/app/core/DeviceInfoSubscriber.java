/*
 * Routes device information updates to DeviceInfoListener callbacks: getSubscription ties this
 * subscriber to DEVICE_INFORMATION, and each notify method hands dispatch a callback that calls
 * the matching listener method with the same arguments.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

public class DeviceInfoSubscriber extends BaseSubscriber<DeviceInfoListener>
{
    @Override
    public Subscription getSubscription()
    {
        return Subscription.DEVICE_INFORMATION;
    }

    public void notifyReason(DeviceInfo info, Reason reason)
    {
        dispatch(l -> l.onReason(info, reason));
    }

    public void notifyInfo(DeviceInfo info, Object data)
    {
        dispatch(l -> l.onInfo(info, data));
    }
}
