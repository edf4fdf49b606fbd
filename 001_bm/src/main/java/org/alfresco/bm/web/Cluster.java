/*
 * Pairs a cluster name with the set of test runs loaded on it, and orders clusters by name alone.
 * Two clusters with the same name therefore compare as equal whatever they have loaded.
 */
package org.alfresco.bm.web;

import java.util.Set;

/**
 * A cluster with the test runs loaded on it ("test.run").
 */
public class Cluster implements Comparable<Cluster>
{
    private String name;
    private Set<String> loaded;

    public Cluster(String name, Set<String> loaded)
    {
        this.name = name;
        this.loaded = loaded;
    }

    public String getName()
    {
        return name;
    }

    public Set<String> getLoaded()
    {
        return loaded;
    }

    @Override
    public int compareTo(Cluster other)
    {
        return name.compareTo(other.name);
    }
}
