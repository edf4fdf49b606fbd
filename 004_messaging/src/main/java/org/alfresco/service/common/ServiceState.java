package org.alfresco.service.common;

/**
 * The state of a service that the code depends on.
 */
public enum ServiceState
{
    Up,
    Down
}
