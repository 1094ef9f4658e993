/*
 * Tests the log queue against a test server whose tally path can be made to fail. The first test
 * checks that a failed connect report lands in the queue and is sent once when the next screen
 * resumes. The second queues four entries, runs one failing pass and one succeeding pass, and
 * checks what was sent and what remains after a close and init. Both tests read only tallies
 * recorded after their own start index. A private running flag, read by reflection, shows when a
 * pass has ended.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.torreno.loyalty.https.bean.BeanBody;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.LogQueue;
import com.torreno.loyalty.uis.activitys.AboutActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Job 22 (log queue) and the issue 8 rules: failures kept once, order, unknown styles, restart. */
public class LogQueueTest extends WoofTestBase {

    /**
     * Taken from getInstance; both tests read and change its entries directly.
     */
    private final LogQueue queue = LogQueue.getInstance();

    @Test
    public void aFailedConnectTallyIsQueuedAndSentOnTheNextResume() {
        // The server keeps tallies from earlier work, so sent() skips everything before this
        // index.
        int talliesBefore = server.tallies().size();
        server.failPaths("tally");
        ApiClient.getInstance().reportConnectState(1, "");
        // The entry appearing in the queue shows the report failed; the next assert confirms
        // nothing reached the server.
        waitFor("the tally to be queued", () -> queue.getNextLog() != null);
        assertEquals(List.of(), sent(talliesBefore, "connectstate"));

        server.failPaths();
        // Only the screen launch drives the resend here; no upload is started by hand.
        launch(AboutActivity.class);
        waitFor("the queue to empty", () -> queue.getNextLog() == null);
        // A single "1" means the queued report went out exactly once.
        assertEquals(List.of("1"), sent(talliesBefore, "connectstate"));
    }

    @Test
    public void failedUploadsStayQueuedOnceAndALaterPassSendsThemInOrder() throws Exception {
        int talliesBefore = server.tallies().size();
        queue.addLog(connect("a"), 0);
        queue.addLog(connect("b"), 0);
        // Style 7 is the unknown one; the passes stop at it, so it and the entry queued after it
        // stay behind.
        queue.addLog(connect("unknown style"), 7);
        queue.addLog(connect("c"), 0);

        server.failPaths("tally");
        queue.startUpload();
        // Waiting on the flag instead of the queue keeps the second startUpload from overlapping
        // the first pass.
        waitFor("the failed pass to end", () -> !running());
        server.failPaths();
        queue.startUpload();
        waitFor("the second pass to end", () -> !running());

        assertEquals(List.of("a", "b"), sent(talliesBefore, "crashReason"));
        // Closing and re-initialising stands for a restart; the drained entries must match the
        // expected list exactly, so the failed pass added no duplicates.
        queue.close();
        queue.init(app());
        assertEquals("kept across a restart, failures not queued twice", List.of("unknown style", "c"), drain());
    }

    /**
     * Maps each tally from index from onward to one field, giving null where the field is absent;
     * with from = 3 and five tallies, two values come back.
     */
    private List<String> sent(int from, String field) {
        List<Map<String, String>> all = server.tallies();
        return all.subList(from, all.size()).stream().map(t -> t.get(field)).collect(Collectors.toList());
    }

    private String connect(String reason) {
        // The reason is pasted in without escaping, so it must not contain a quote or backslash.
        return "{\"scene\":\"save_connect\",\"crashReason\":\"" + reason + "\"}";
    }

    private List<String> drain() {
        List<String> reasons = new ArrayList<>();
        // Reads the head, records its crashReason and removes it, until getNextLog returns null;
        // the queue is left empty.
        for (BeanBody log = queue.getNextLog(); log != null; log = queue.getNextLog()) {
            reasons.add(CommonUtils.fromJson(log.getJson(), new TypeToken<Map<String, String>>() { }).get("crashReason"));
            queue.removeLog(log);
        }
        return reasons;
    }

    private boolean running() {
        try {
            // A renamed field fails the test with an AssertionError, not a false result.
            Field running = LogQueue.class.getDeclaredField("running");
            running.setAccessible(true);
            return running.getBoolean(queue);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
