/*
 * Holds one process-wide single-thread executor behind an enum singleton, so settings updates
 * submitted to it run one after another in submission order.
 */
package com.torsazo.soltavo.wristband.device.settings;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum ExecutorFactory {
    INSTANCE;

    public static ExecutorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 设置更新使用的线程池，按时间顺序执行。
     */
    private final Executor settingsExecutor = Executors.newSingleThreadExecutor();


    public Executor getUpdateSettingsExecutor() {
        return settingsExecutor;
    }
}
