/*
 * Connects a node with id watch-1 through a PeerNode, then starts the phone-side proxy. It checks
 * that the proxy manager's state becomes 1 and that the service lists that node. It also checks
 * that a message the service sends shows up in what the PeerNode recorded on "/ping".
 */
package com.torsazo.wear.msgproxy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.wear.msgproxy.BaseMessageProxyService;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwPhoneMessageProxyServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void startedProxyReportsTheWatchAndSendsToIt() {
    PeerNode watch = PeerNode.install(app);
    watch.connect(new NodeInfo("watch-1", "Watch", true));
    AwPhoneMessageProxyService.start(app);
    assertEquals(1, ProxyManager.getInstance().getState());
    // Under Robolectric, starting a service only records its Intent. The service is then built
    // from that Intent, and its instance is reached through the LocalBinder that onBind returns.
    Intent started = shadowOf(app).getNextStartedService();
    BaseMessageProxyService proxy = ((BaseMessageProxyService.LocalBinder)
        Robolectric.buildService(AwPhoneMessageProxyService.class, started).create().get()
            .onBind(started)).getService();
    assertTrue(proxy.isConnected());
    assertEquals("watch-1", proxy.getConnectedNodes().get(0).getNodeId());
    proxy.sendMessage("watch-1", "/ping", "1".getBytes());
    assertEquals("1", watch.sentOn("/ping").get(0).text());
  }
}
