package org.alfresco.bm.web;

/**
 * A test run as listed: whether it is loaded on the cluster, and its run state.
 */
public class TestRun implements Comparable<TestRun>
{
    private String name;
    private boolean loaded;
    private String runState;

    public TestRun(String name, boolean loaded, String runState)
    {
        this.name = name;
        this.loaded = loaded;
        this.runState = runState;
    }

    public String getName()
    {
        return name;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public String getRunState()
    {
        return runState;
    }

    @Override
    public int compareTo(TestRun other)
    {
        return name.compareTo(other.name);
    }
}
