package org.alfresco.bm.server;

import org.alfresco.config.ConfigService;

/**
 * The nodes of a test run in the configuration tree.
 */
public class BMTestRun
{
    /**
     * Creates <tt>runs/&lt;run&gt;</tt>, holding the run's properties (none yet), with its
     * <tt>config/run.properties</tt>.
     */
    public static void createTestStructure(ConfigService configService, String cluster, String test, String run)
    {
        configService.setString(null, false, false, "", "clusters", cluster, "tests", test, "runs", run);
        configService.setString(null, false, false, null, "clusters", cluster, "tests", test, "runs", run, "config");
        configService.setString(null, false, false, "", "clusters", cluster, "tests", test, "runs", run, "config", "run.properties");
    }
}
