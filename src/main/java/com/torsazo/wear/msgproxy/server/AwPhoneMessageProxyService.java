/*
 * Runs the phone-side message proxy as a service by forwarding each call to the PhoneProxyClient
 * that initialize returns. start sets the ProxyManager state to 1, starts the service and
 * initializes the client, and each override fetches the client through
 * PhoneProxyClient.initialize(this) and delegates to it.
 */
package com.torsazo.wear.msgproxy.server;

import android.content.Context;
import android.content.Intent;

import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.BaseMessageProxyService;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public class AwPhoneMessageProxyService extends BaseMessageProxyService {

    public static void start(Context context) {
        ProxyManager.getInstance().setState(1);
        context.startService(new Intent(context, AwPhoneMessageProxyService.class));
        // The client is initialized with the caller's context here too, not only when the service
        // handles its first call.
        PhoneProxyClient.initialize(context);
    }

    @Override
    public boolean isConnected() {
        PhoneProxyClient proxyClient = PhoneProxyClient.initialize(this);
        return proxyClient.isConnected();
    }

    @Override
    public List<NodeInfo> getConnectedNodes() {
        PhoneProxyClient proxyClient = PhoneProxyClient.initialize(this);
        return proxyClient.getConnectedNodes();
    }

    @Override
    public void sendMessage(String destNodeId, String path, byte[] data) {
        PhoneProxyClient proxyClient = PhoneProxyClient.initialize(this);
        proxyClient.sendMessage(destNodeId, path, data);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        PhoneProxyClient proxyClient = PhoneProxyClient.initialize(this);
        NodeInfo localNode = proxyClient.getLocalNode();
        // String.valueOf writes a null local node or node list as the text null.
        writer.append("Local node: ").append(String.valueOf(localNode));
        writer.println();
        List<NodeInfo> connectedNodes = PhoneProxyClient.initialize(this).getConnectedNodes();
        writer.append("Connected nodes: ").append(String.valueOf(connectedNodes));
        writer.println();
    }
}
