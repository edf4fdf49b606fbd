package org.alfresco.bm.process.share.soak;

/**
 * The Share scenarios to choose from.
 */
public class ShareScenarioRegistry
{
}
