/*
 * Manages one named benchmark cluster whose settings live in a ZooKeeper-backed ConfigService
 * under clusters/<cluster>. It lists, creates and deletes tests and test runs, reads and merges
 * property sets, stores uploaded files, and tracks which runs are loaded in the comma-separated
 * clusters/<cluster>/loaded string. The cluster properties supply mongo.URI, which
 * getMongoTemplate, deleteTestRunData and showRunResults use to reach MongoDB, where each run's
 * data sits in collections named <cluster>.<test>.<run>.<suffix>. Loading and unloading rewrite
 * the loaded string from a sorted set. deleteTestRun marks a run STOP, unloads it if it is loaded,
 * and only then removes its config node and drops its collections.
 */
package org.alfresco.bm.web;

import com.mongodb.DB;
import com.mongodb.MongoException;
import com.mongodb.MongoOptions;
import com.mongodb.MongoURI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.alfresco.bm.event.EventService;
import org.alfresco.bm.event.ResultService;
import org.alfresco.bm.event.mongo.MongoEventService;
import org.alfresco.bm.event.mongo.MongoResultService;
import org.alfresco.bm.server.BMTestRun;
import org.alfresco.bm.server.ConfigConstants;
import org.alfresco.config.ConfigService;
import org.apache.commons.io.IOUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;

/**
 * Every operation is scoped to the cluster name given at construction; methods that take test or
 * run names address children of clusters/<cluster>/tests.
 */
public class ClusterService extends AbstractService implements ConfigConstants
{
    /**
     * Name of the cluster node this service reads and writes; it is fixed for the life of the
     * instance.
     */
    private String cluster;
    /**
     * Obtained from ConfigServiceFactory, which caches one service per ZooKeeper URI and path, so
     * several ClusterService instances for the same ZooKeeper location share one client.
     */
    private ConfigService configService;
    
    /**
     * The declared exceptions can only come from ConfigServiceFactory.getConfigService; the shown
     * factory code opens no MongoDB connection here.
     */
    public ClusterService(String zkUri, String zkPath, String cluster) throws MongoException, UnknownHostException
    {
        this.cluster = cluster;
        this.configService = ConfigServiceFactory.getInstance().getConfigService(zkUri, zkPath);
    }

    /**
     * Re-reads the whole cluster property set on every call and returns null when mongo.URI is
     * absent.
     */
    public String getMongoURI()
    {   
        Map<String, String> properties = listProperties();
        return properties.get("mongo.URI");
    }
    
    /**
     * Get a new mongo connection.
     * 
     * @return Returns the result of the connection.
     * @throws MongoException Database connection problems.
     * @throws UnknownHostException Database configuration problems.
     */
    public MongoTemplate getMongoTemplate() throws MongoException, UnknownHostException
    {
        MongoURI mongoURI = new MongoURI(getMongoURI());

        // Set the options of the URI, which the Spring MongoDB factory connects with
        MongoOptions mongoOptions = mongoURI.getOptions();
        
        // Set the number of connections per host.
        mongoOptions.setAutoConnectRetry(true);
        // Allows up to 16 pooled connections per host. The socket timeout is in milliseconds, so
        // 600000 allows 10 minutes per read. W=1 asks one server to acknowledge each write.
        mongoOptions.setConnectionsPerHost(16);
        mongoOptions.setSocketTimeout(600000);
        mongoOptions.setW(1);
        
        // Get the connection factory
        SimpleMongoDbFactory mongoDbFactory = new SimpleMongoDbFactory(mongoURI);
        // Each call builds a new factory and template rather than reusing one from an earlier
        // call.
        return new MongoTemplate(mongoDbFactory);
    }
    
    public void listTests(PrintWriter writer) throws IOException
    {
        Set<String> tests = configService.getChildren(null, "clusters", cluster, "tests");
        // Copies the names into a TreeSet so the JSON lists tests alphabetically, whatever order
        // the config service returns them in.
        tests = new TreeSet<>(tests);

        writeJSON(writer, tests);
    }
        
    /**
     * Copies a Properties object into a TreeMap so callers see keys sorted by name; a non-String
     * key or value makes the cast throw ClassCastException.
     */
    protected Map<String, String> getOrderedProperties(Properties props)
    {
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<Object, Object> prop: props.entrySet())
        {
            map.put((String)prop.getKey(), (String)prop.getValue());
        }
        return map;
    }
    
    /**
     * List the cluster properties from the BM zookeeper config service
     * @return the cluster properties, ordered by name
     */
    public Map<String, String> listProperties()
    {
        Properties props = configService.getProperties(null, "clusters", cluster, "cluster.properties");
        return getOrderedProperties(props);
    }
    
    /**
     * Rejects a name already present under tests with IllegalArgumentException. Otherwise it
     * writes the test node, then its three children config, jars and runs, which the other methods
     * later address.
     */
    public void createTest(String test)
    {
        Set<String> tests = configService.getChildren(null, "clusters", cluster, "tests");
        if (tests.contains(test))
        {
            throw new IllegalArgumentException("Test already exists");
        }
        configService.setString(null, false, false, null, "clusters", cluster, "tests", test);
        configService.setString(null, false, false, null, "clusters", cluster, "tests", test, "config");
        configService.setString(null, false, false, null, "clusters", cluster, "tests", test, "jars");
        configService.setString(null, false, false, null, "clusters", cluster, "tests", test, "runs");
    }

    public void deleteTest(String test)
    {
        Set<String> testDefs = configService.getChildren(null, "clusters", cluster, "tests");
        // Only a name currently listed under tests can be deleted; any other name raises
        // IllegalArgumentException before anything is removed.
        if (!testDefs.contains(test))
        {
            throw new IllegalArgumentException("Test not available: " + test);
        }

        // Delete the test
        configService.delete("clusters", cluster, "tests", test);
    }
    
    /**
     * Generate JSON list of test runs for a given test.
     * 
     * @param test Test Name
     * @param writer writer that the JSON will be written to.
     * @throws IOException
     */
    public void listTestRuns(String test, PrintWriter writer) throws IOException
    {
        // The loaded string holds <test>.<run> entries separated by commas; a missing value is
        // treated as empty, so no run is marked loaded.
        String loaded = configService.getString(null, "clusters", cluster, "loaded");
        loaded = (loaded == null) ? "" : loaded;
        StringTokenizer tokenizer = new StringTokenizer(loaded, ",");
        Set<String> loadedTestRuns = new TreeSet<>();
        while (tokenizer.hasMoreTokens())
        {
            // Trimming lets entries written with ", " separators match; for example "t1.r1, t2.r2"
            // yields t1.r1 and t2.r2.
            String loadedTestRun = tokenizer.nextToken().trim();
            loadedTestRuns.add(loadedTestRun);
        }
        
        Set<String> testRunNames = configService.getChildren(null, "clusters", cluster, "tests", test, "runs");
        // TestRun objects are kept in their own natural ordering before being written as JSON.
        Set<TestRun> testRuns = new TreeSet<>();
        
        for (String testRunName: testRunNames)
        {
            // A run r of test t counts as loaded when "t.r" is among the parsed entries.
            boolean loadedRun = loadedTestRuns.contains(test + "." + testRunName);
            
            Properties runProperties = configService.getProperties(null, "clusters", cluster, "tests", test, "runs", testRunName);
            
            String runState = runProperties.getProperty("runState");
            TestRun testRun = new TestRun(testRunName, loadedRun, runState);
            testRuns.add(testRun);
        }
        
        writeJSON(writer, testRuns);
    }
    
    /**
     * Reads the posted JSON rows into Properties and takes the run name from the row named "Test
     * Run Name". An existing run with that name raises IllegalArgumentException; otherwise
     * BMTestRun.createTestStructure builds the run under this cluster and test.
     */
    public void createTestRun(String testName, InputStream in) throws IOException
    {
        BMProperties properties = readJSON(in, BMProperties.class);
        // Get the new name
        Properties newProps = new Properties();
        
        for (Property property : properties.getRows())
        {
        	// If two rows share a name, the later row's value replaces the earlier one.
        	newProps.put(property.getName(), property.getValue());
        }
        
        String testRunName = newProps.getProperty("Test Run Name");
        
        Set<String> testRuns = configService.getChildren(null, "clusters", cluster, "tests", testName, "runs");
        if (testRuns.contains(testRunName))
        {
            throw new IllegalArgumentException("Test run already exists: " + testRunName);
        }
        
        BMTestRun.createTestStructure(configService, cluster, testName, testRunName);
    }

    /**
     * Parses clusters/<cluster>/loaded into a sorted set of trimmed <test>.<run> entries, which is
     * empty when the value is missing; loadTestRun, unloadTestRun and deleteTestRun all work from
     * this set.
     */
    protected Set<String> getLoadedTestRuns()
    {
        Set<String> loadedTestRuns = new TreeSet<String>();
        String loadedTestRunsStr = configService.getString(null, "clusters", cluster, "loaded");
        loadedTestRunsStr = loadedTestRunsStr == null ? "" : loadedTestRunsStr;

        StringTokenizer st = new StringTokenizer(loadedTestRunsStr, ",");
        while (st.hasMoreTokens())
        {
            String loadedTestRunStr = st.nextToken().trim();
            loadedTestRuns.add(loadedTestRunStr);
        }
        return loadedTestRuns;
    }
    
    /**
     * Removes <test>.<run> from the loaded set and writes the remaining entries back, sorted and
     * joined by ", ". Removing the only entry writes an empty string rather than deleting the
     * node.
     */
    protected final void unloadTestRun(String test, String testRun)
    {
        Set<String> loadedTestRuns = getLoadedTestRuns();
        String newTestRun = test + "." + testRun;
        // A run that is not currently loaded raises IllegalArgumentException; deleteTestRun checks
        // membership first so it never hits this case.
        if (!loadedTestRuns.contains(newTestRun))
        {
            throw new IllegalArgumentException("Test run not loaded: " + newTestRun);
        }
        loadedTestRuns.remove(newTestRun);

        // For example, {a.r1, b.r2, c.r3} minus b.r2 is written as "a.r1, c.r3". The 56 is only
        // the builder's starting capacity.
        StringBuilder loadedTestRunsStr = new StringBuilder(56);
        for (String loadedTestRun : loadedTestRuns)
        {
            if (loadedTestRunsStr.length() > 0)
            {
                loadedTestRunsStr.append(", ");
            }
            loadedTestRunsStr.append(loadedTestRun);
        }

        configService.updateString(loadedTestRunsStr.toString(), "clusters", cluster, "loaded");
    }

    /**
     * Read-modify-write of the run node's properties: only the runState key changes and every
     * other key is written back as read. listTestRuns reports this value.
     */
    public void setRunState(String test, String testRun, RunState runState)
    {
        Properties testRunProperties = configService.getProperties(null, "clusters", cluster, "tests", test, "runs", testRun);
        testRunProperties.setProperty("runState", runState.toString());
        configService.updateProperties(testRunProperties, "clusters", cluster, "tests", test, "runs", testRun);
    }
    
    
    public void deleteTestRun(String test, String run)
    {
        // Existence is checked on the run node itself, so an unknown test or run raises
        // IllegalArgumentException before any change is made.
        if (!configService.exists("clusters", cluster, "tests", test, "runs", run))
        {
            throw new IllegalArgumentException("Test run not available: " + test);
        }
        
        // The state is set to STOP while the run node still exists; removing the node first would
        // leave nothing for setRunState to read and update.
        setRunState(test, run, RunState.STOP);
        
        // Unload the test run, if it is loaded
        if (getLoadedTestRuns().contains(test + "." + run))
        {
            unloadTestRun(test, run);
        }
        
        // Delete the test run
        deleteTestRunData(test, run);
    }

    /**
     * Deletes the run's config node first, then drops the run's MongoDB collections. If mongo.URI
     * is missing, the config node is already gone when the exception is raised.
     */
    private void deleteTestRunData(String test, String testRun)
    {
        configService.delete("clusters", cluster, "tests", test, "runs", testRun);
        
        Properties clusterProps = configService.getProperties(null, "clusters", cluster, "cluster.properties");

        // Get the Mongo DB URI
        String mongoDbUri = clusterProps.getProperty("mongo.URI");
        if (mongoDbUri == null)
        {
            throw new IllegalArgumentException("Cluster must contain a MongoDB URI property: " + "mongo.URI");
        }
        // Derive collection names
        String collectionPrefix = cluster + '.' + test + "." + testRun + ".";

        MongoURI mongoUri = new MongoURI(mongoDbUri);
        SimpleMongoDbFactory mongoFactory = null;
        try
        {
            mongoFactory = new SimpleMongoDbFactory(mongoUri);
            DB mongoDb = mongoFactory.getDb();
            // Get the collection names
            
            Set<String> collectionNames = mongoDb.getCollectionNames();
            for (String collectionName : collectionNames)
            {
                // The trailing dot in the prefix limits matches to this run: with cluster c1, test
                // t and run r the prefix c1.t.r. matches c1.t.r.events and c1.t.r.results but not
                // c1.t.r2.events.
                if (collectionName.startsWith(collectionPrefix))
                {
                    // This collection belongs to the test run
                    System.out.println("      Removing data collection: " + collectionName);
                    mongoDb.getCollection(collectionName).drop();
                }
            }
        }
        catch (Throwable e)
        {
            // A failure while connecting, listing or dropping is rethrown with the URI and prefix.
            // Collections dropped before the failure stay dropped.
            String s = "   Failed to delete data collections: " +
                       "     Mongo:   " + mongoDbUri + "      Prefix:  " + collectionPrefix;
            throw new RuntimeException(s, e);
        }
        finally
        {
            // The factory is destroyed whatever the outcome; errors from destroy are printed and
            // swallowed so they cannot replace an exception already in flight.
            try { mongoFactory.destroy(); } catch (Throwable ee) { ee.printStackTrace(); }
        }
    }
    
    /**
     * Adds <test>.<run> to the loaded set, throwing IllegalStateException if it is already there,
     * then writes the sorted, ", "-joined list back.
     */
    public void loadTestRun(String test, String testRun)
    {
        Set<String> loadedTestRuns = getLoadedTestRuns();
        String newTestRun = test + "." + testRun;
        if (loadedTestRuns.contains(newTestRun))
        {
            throw new IllegalStateException("Test run already loaded: " + newTestRun);
        }
        loadedTestRuns.add(newTestRun);

        StringBuilder loadedTestRunsStr = new StringBuilder(56);
        for (String loadedTestRun : loadedTestRuns)
        {
            if (loadedTestRunsStr.length() > 0)
            {
                loadedTestRunsStr.append(", ");
            }
            loadedTestRunsStr.append(loadedTestRun);
        }

        // write loaded test runs
        boolean updated = configService.updateString(loadedTestRunsStr.toString(), "clusters", cluster, "loaded");
        // When updateString reports that nothing was updated, the loaded node is created with
        // setString holding the same string.
        if (!updated)
        {
            configService.setString(null, false, false, loadedTestRunsStr.toString(), "clusters", cluster, "loaded");
        }
    }
    
    /**
     * Builds a summary from the run's results and events collections,
     * <cluster>.<test>.<run>.results and <cluster>.<test>.<run>.events, over a connection opened
     * from mongo.URI just for this call.
     */
    public RunResults showRunResults(String test, String run)
    {
        Properties clusterProps = configService.getProperties(null, "clusters", cluster, "cluster.properties");
        
        // Get the Mongo DB URI
        String mongoDbUri = clusterProps.getProperty("mongo.URI");
        if (mongoDbUri == null)
        {
            throw new IllegalArgumentException("Cluster must contain a MongoDB URI property: " + "mongo.URI");
        }
        // Derive collection names
        String collectionEvents = cluster + '.' + test + "." + run + "." + "events";
        String collectionResults = cluster + '.' + test + "." + run + "." + "results";

        // Connect
        MongoURI mongoUri = new MongoURI(mongoDbUri);
        SimpleMongoDbFactory mongoFactory = null;
        try
        {
            mongoFactory = new SimpleMongoDbFactory(mongoUri);
            MongoTemplate mongoTemplate = new MongoTemplate(mongoFactory);
            
            ResultService resultService = new MongoResultService(mongoTemplate, collectionResults);
            EventService eventService = new MongoEventService(mongoTemplate, collectionEvents);

            // Check the results
            long success = resultService.countEventsBySuccess();
            long failure = resultService.countEventsByFailure();
            long total = success + failure;
            // Reports 0.0 when nothing has been recorded, which avoids dividing by zero; for
            // example 3 successes and 1 failure give 3 / 4 * 100 = 75.0.
            double successPercent = total == 0 ? 0.0 : (double) success / total * 100.0;
            long startTime = resultService.getMinStartTime();
            long endTime = resultService.getMaxStartTime();
            // Duration spans the earliest to the latest result start time; no end time is used.
            long duration = endTime - startTime;
            long events = eventService.count();
            // With no results the state is NOTSTARTED; with results and an empty events collection
            // it is COMPLETED; with results and events still present it is RUNNING. For example,
            // total 4 and 0 events gives COMPLETED.
            RunResults.State state = total == 0 ? RunResults.State.NOTSTARTED : (events == 0 ? RunResults.State.COMPLETED : RunResults.State.RUNNING);

            return new RunResults(startTime, duration, total, successPercent, events, state);
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Failed to show run results.", e);
        }
        finally
        {
            // Destroy runs only if the factory was created; its errors are printed rather than
            // thrown so they cannot replace the returned result or the original exception.
            if (mongoFactory != null)
                try { mongoFactory.destroy(); } catch (Throwable e) { e.printStackTrace(); }
        }
    }
    
	/**
	 * Wraps each entry as a Property, with "" and "text" as its last two arguments. String.valueOf
	 * lets non-String entries convert. The Property objects are written as a set in Property's
	 * natural ordering.
	 */
	private void getProperties(Properties properties, PrintWriter writer)
			throws IOException {
    	Set<Property> props = new TreeSet<>();

        for (Object propertyName : properties.keySet())
        {
        	Object propertyValue = properties.get(propertyName);
        	Property property = new Property(String.valueOf(propertyName), String.valueOf(propertyValue), "", "text");
            props.add(property);
        }
        
        writeJSON(writer, props);
	}
    
    /**
     * Returns the raw Properties from clusters/<cluster>/cluster.properties, unsorted;
     * listProperties gives the same data as a sorted map.
     */
    public Properties getClusterProperties() throws IOException
    {
    	return configService.getProperties(null, "clusters", cluster, "cluster.properties");
    }
    
    public void getClusterProperties(PrintWriter writer) throws IOException
    {
    	Properties properties = getClusterProperties();
		getProperties(properties, writer);
    }
    /**
     * Writes to the cluster named by the argument, which need not be this service's cluster; the
     * stream overload passes this service's own cluster field.
     */
    public void saveClusterProperties(String cluster, Properties newProps)
			{		
		configService.updateProperties(newProps, "clusters", cluster, "cluster.properties");
	}

	/**
	 * Merges uploaded rows over the stored properties: uploaded keys replace stored values and
	 * other stored keys are kept, so no key can be removed this way. For example, stored {a=1,
	 * b=2} with upload {b=3, c=4} saves {a=1, b=3, c=4}.
	 */
	public void saveClusterProperties(InputStream in) throws IOException
	{
		Properties props = getClusterProperties();
		BMProperties properties = readJSON(in, BMProperties.class);
        Properties newProps = new Properties();
        
		for (Property property : properties.getRows())
        {
        	newProps.put(property.getName(), property.getValue());
        }
		props.putAll(newProps);
		saveClusterProperties(cluster, props);
	}
    
    /**
     * Test properties live at tests/<test>/config/test.properties, the same node that uploadFile
     * writes for .properties uploads.
     */
    public Properties getTestProperties(String testName) throws IOException
    {
    	return configService.getProperties(null, "clusters", cluster, "tests", testName, "config", "test.properties");
    }
    
    public void getTestProperties(String testName, PrintWriter writer) throws IOException
    {
    	Properties properties = getTestProperties(testName);
		getProperties(properties, writer);
    }
    
	public void saveTestProperties(String testName, Properties newProps) {
		configService.updateProperties(newProps, "clusters", cluster, "tests", testName, "config", "test.properties");
	}

    /**
     * Applies the same merge rule as saveClusterProperties(InputStream) to the test's
     * test.properties.
     */
    public void saveTestProperties(String testName, InputStream in) throws IOException
    {
		Properties props = getTestProperties(testName);
		BMProperties properties = readJSON(in, BMProperties.class);
        Properties newProps = new Properties();
        
		for (Property property : properties.getRows())
        {
        	newProps.put(property.getName(), property.getValue());
        }
		props.putAll(newProps);
		saveTestProperties(testName, props);
    }
    
    /**
     * Run settings live in runs/<run>/config/run.properties, apart from the run node's own
     * properties that hold runState.
     */
    public Properties getTestRunProperties(String testName, String testRunName) throws IOException
    {
    	return configService.getProperties(null, "clusters", cluster, "tests", testName, "runs", testRunName, "config", "run.properties");
    }
    
    public void getTestRunProperties(String testName, String testRunName, PrintWriter writer) throws IOException
    {
    	Properties properties = getTestRunProperties(testName, testRunName);
		getProperties(properties, writer);
    }
    
	public void saveTestRunProperties(String testName, String testRunName, Properties newProps) {
		configService.updateProperties(newProps, "clusters", cluster, "tests", testName, "runs", testRunName, "config", "run.properties");
	}

    /**
     * Applies the same merge rule as the cluster and test variants, here to run.properties.
     */
    public void saveTestRunProperties(String testName, String testRunName, InputStream in) throws IOException
    {
		Properties props = getTestRunProperties(testName, testRunName);
		BMProperties properties = readJSON(in, BMProperties.class);
        Properties newProps = new Properties();

		for (Property property : properties.getRows())
        {
        	newProps.put(property.getName(), property.getValue());
        }
		props.putAll(newProps);
		saveTestRunProperties(testName, testRunName, props);
    }
    
    /**
     * Buffers the whole upload in memory, then stores it by file-name suffix: .properties becomes
     * the test's test.properties, .xml becomes test-context.xml, and anything else is kept under
     * jars with its own name. Each target is updated if it exists and created otherwise.
     */
    public void uploadFile(String test, String filename, InputStream in)
            throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.copy(in, out);
        byte[] fileBytes = out.toByteArray();

        // endsWith is case-sensitive, so app.XML falls through to the jars branch. For .properties
        // and .xml the uploaded name is not kept; for example, my-test.properties replaces
        // test.properties.
        if (filename.endsWith(".properties"))
        {
            if (configService.exists("clusters", cluster, "tests", test, "config", "test.properties"))
            {
                configService.updateData(fileBytes, "clusters", cluster, "tests", test, "config", "test.properties");
            }
            else
            {
                configService.setData(null, false, false, fileBytes, "clusters", cluster, "tests", test, "config", "test.properties");
            }
        }
        else if (filename.endsWith(".xml"))
        {
            if (configService.exists("clusters", cluster, "tests", test, "config", "test-context.xml"))
            {
                configService.updateData(fileBytes, "clusters", cluster, "tests", test, "config", "test-context.xml");
            }
            else
            {
                configService.setData(null, false, false, fileBytes, "clusters", cluster, "tests", test, "config", "test-context.xml");
            }
        }
        else
        {
            if (configService.exists("clusters", cluster, "tests", test, "jars", filename))
            {
                configService.updateData(fileBytes, "clusters", cluster, "tests", test, "jars", filename);
            }
            else
            {
                configService.setData(null, false, false, fileBytes, "clusters", cluster, "tests", test, "jars", filename);
            }
        }
    }
}
