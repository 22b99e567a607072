/*
 * Checks that EmptyWatchfaceManager reports no support and no session, yet answers
 * isDeviceConnected per node id.
 */
package com.torsazo.companion.aw.wear2.watchface

import com.torsazo.wear.msgproxy.NodeInfo
import com.torsazo.wear.msgproxy.PeerNode
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmptyWatchfaceManagerTest {

    @Test
    fun unsupportedButKnowsWhichWatchIsConnected() {
        // The peer is installed and connected before the manager is made, so only watch-1 counts
        // as connected.
        PeerNode.install(RuntimeEnvironment.getApplication()).connect(NodeInfo("watch-1", "Watch", true))
        val manager = EmptyWatchfaceManager()
        assertFalse(manager.isSupported)
        assertNull(manager.watchfaceSession)
        assertTrue(manager.isDeviceConnected("watch-1"))
        assertFalse(manager.isDeviceConnected("watch-2"))
    }
}
