package org.alfresco.bm.log;

/**
 * Logs of the benchmark.
 */
public interface LogService
{
    enum LogLevel
    {
        INFO
    }
}
