/*
 * Sends one click report through LogReporter and reads it back as the stub server received it. The
 * body is parsed as JSON. The first entry of its __logs__ array carries the event code, page code
 * and app fields. Its param field is itself a JSON string that holds the params map.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrovan.writer.log.LogReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    @Test
    public void reportReachesTheLogIntakeAsJson() throws Exception {
        StubServer stub = TestSupport.startClean();
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        LogReporter.reportPageWithParams(RuntimeEnvironment.getApplication(), LogReporter.CLOUD_EVENT, LogReporter.CLOUD_CLICK_EVENT, params);

        // The report can reach the server after the call returns, so the looper runs until exactly
        // one has arrived.
        waitFor(() -> stub.logReports().size() == 1);
        JsonObject log = new JsonParser().parse(stub.logReports().get(0)).getAsJsonObject().getAsJsonArray("__logs__").get(0).getAsJsonObject();
        assertEquals("CLOUDCLICK", log.get("code").getAsString());
        assertEquals("CLOUD", log.get("page_code").getAsString());
        assertEquals("datastatistics-zn", log.get("project").getAsString());
        assertEquals("1.0.0", log.get("app_version").getAsString());
        JsonObject param = new JsonParser().parse(log.get("param").getAsString()).getAsJsonObject();
        assertEquals("1", param.get("type").getAsString());
    }
}
