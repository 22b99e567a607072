/*
 * Handles watch messages by path. "/contact_feature/action_sync" starts a full ContactSync.
 * "/contact_feature/action_sync_increment" starts separate contacts and calls syncs, both tagged
 * "sync_request". Any other path is ignored.
 */
package app.core;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

public class ContactSyncReceiver implements MessageTargetReceiver {
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext context) {
        String path = context.getMessageEvent().getPath();
        // Calling equals on the literal means a null path falls through to no action instead of
        // throwing.
        if ("/contact_feature/action_sync".equals(path)) {
            ContactSync.startSync(context.getContext());
        } else if ("/contact_feature/action_sync_increment".equals(path)) {
            ContactSync.startContactsSync(context.getContext(), "sync_request");
            ContactSync.startCallsSync(context.getContext(), "sync_request");
        }
    }
}
