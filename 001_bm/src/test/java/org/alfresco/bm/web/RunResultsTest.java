/*
 * Fills one results collection for run r of test t on a new cluster named results. It then checks
 * the run summary from showRunResults and the windowed charts built from MongoResultService. The
 * data: a at 1000 (10 ms), 1500 (30), 3200 (20) and 5200 (40); b at 2500 (50), plus a failed b at
 * 2600 (99).
 */
package org.alfresco.bm.web;

import static org.junit.Assert.assertEquals;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;

import java.util.Arrays;
import java.util.Collections;

import org.alfresco.bm.TestServers;
import org.alfresco.bm.event.mongo.MongoResultService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class RunResultsTest
{
    private static ClusterService service;
    private static MongoTemplate mongoTemplate;

    private static void addResult(String name, long startTime, long duration, boolean success)
    {
        mongoTemplate.getCollection("results.t.r.results").insert(new BasicDBObject("name", name)
                .append("startTime", startTime).append("duration", duration).append("success", success));
    }

    @BeforeClass
    public static void addResults() throws Exception
    {
        String zkPath = TestServers.newCluster("results");
        service = ClusterServiceFactory.getInstance().getClusterService(TestServers.zkUri(), zkPath, "results");
        // An empty anonymous subclass reaches the template field of AbstractClusterService for the
        // same tree.
        mongoTemplate = new AbstractClusterService(TestServers.zkUri(), zkPath, "results") {}.mongoTemplate;
        addResult("a", 1000, 10, true);
        addResult("a", 1500, 30, true);
        addResult("b", 2500, 50, true);
        addResult("b", 2600, 99, false);
        addResult("a", 3200, 20, true);
        addResult("a", 5200, 40, true);
    }

    @Test
    public void showsRunResults()
    {
        // A run with no results reads NOTSTARTED.
        assertEquals(RunResults.State.NOTSTARTED, service.showRunResults("t", "none").getState());
        DBCollection events = mongoTemplate.getCollection("results.t.r.events");
        // One document in the run's events collection counts as one event waiting, which makes the
        // state RUNNING.
        events.insert(new BasicDBObject("name", "a"));
        RunResults results = service.showRunResults("t", "r");
        assertEquals(1000, results.getStartTime());
        // 4200 is the last start time, 5200, less the first, 1000; durations are not added.
        assertEquals(4200, results.getDuration());
        assertEquals(6, results.getTotal());
        // Five of six results succeeded: 5 / 6 × 100 ≈ 83.33.
        assertEquals(500.0 / 6.0, results.getSuccessPercent(), 1e-9);
        assertEquals(1, results.getEvents());
        assertEquals(RunResults.State.RUNNING, results.getState());
        events.drop();
        assertEquals(RunResults.State.COMPLETED, service.showRunResults("t", "r").getState());
    }

    @Test
    public void chartsMeanTimesPerWindow() throws Exception
    {
        ChartData chart = new ChartTimes(new MongoResultService(mongoTemplate, "results.t.r.results"))
                .execute(null, null, null, 0, Long.MAX_VALUE, 5, 0, null, null);
        assertEquals(Arrays.asList("Time", "a", "b"), chart.getCols().stream().map(ChartColumn::getId).toList());
        // Rows are 1000 ms windows named by their end: a's 10 and 30 average 20 at 2000. b shows
        // only its successful 50, not the failed 99. No result falls between 4000 and 5000, so
        // that row is all null.
        assertEquals(Arrays.asList(
                Arrays.asList("Date(2000)", 20.0, null),
                Arrays.asList("Date(3000)", null, 50.0),
                Arrays.asList("Date(4000)", 20.0, null),
                Arrays.asList("Date(5000)", null, null),
                Arrays.asList("Date(6000)", 40.0, null)), chart.getRows());
        assertEquals(50.0, chart.getMaxMean(), 0.0);
    }

    @Test
    public void chartsVolumesPerSecondOfTheChosenEvents() throws Exception
    {
        ChartData chart = new ChartVolumes(new MongoResultService(mongoTemplate, "results.t.r.results"))
                .execute(null, null, null, 2000, 3500, 2, 0, Collections.singletonList("a"), null);
        assertEquals(Arrays.asList("Time", "a"), chart.getCols().stream().map(ChartColumn::getId).toList());
        // Only a is charted. Its one result in 2000–3500, at 3200, gives 1.0 in the row ending
        // 4000, while the row ending 3000 holds no a.
        assertEquals(Arrays.asList(
                Arrays.asList("Date(3000)", (Object) null),
                Arrays.asList("Date(4000)", 1.0)), chart.getRows());
    }
}
