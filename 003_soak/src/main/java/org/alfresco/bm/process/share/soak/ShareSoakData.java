package org.alfresco.bm.process.share.soak;

/**
 * The data of a Share soak test.
 */
public class ShareSoakData
{
}
