package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import com.torsazo.companion.aw.base.ServerSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.servers.RecordingsCloud;

/**
 * The recordings cloud stand-in that a recorder test class talks to, with every server setting
 * pointed at it while the class runs.
 */
public abstract class RecordingsCloudTestBase {
    protected static RecordingsCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new RecordingsCloud();
        System.setProperty(ServerSettings.KEY, cloud.address());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
        System.clearProperty(ServerSettings.KEY);
    }
}
