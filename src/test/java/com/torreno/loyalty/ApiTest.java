/*
 * Exercises ApiClient and TokenInterceptor against the local test server. It covers token issuance
 * and reuse, recovery after the server expires tokens, and the error and tally contents for
 * connect info. It also checks what a caller receives when the retry after a fresh token fails
 * too. Callbacks store results in AtomicReferences that waitFor polls, because the answers arrive
 * asynchronously.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.https.bean.ConnectInfo;
import com.torreno.loyalty.https.bean.IpInfo;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.https.newhttp.TokenInterceptor;
import com.torreno.loyalty.tools.memory.AppState;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import callback.ResultCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 20 (token) and the issue 9 rules: header, retry with a fresh key, errors, tallies, IP lookup. */
public class ApiTest extends WoofTestBase {

    private final ApiClient api = ApiClient.getInstance();

    @Test
    public void aCallWithoutAValidTokenGetsAFreshKeyAndIsRetriedOnce() {
        // issuedTokens counts the keys the server has handed out, so deltas show how many fresh
        // keys each step caused.
        int tokensBefore = server.issuedTokens();
        // The first config call has no token yet, so it is expected to obtain exactly one key and
        // then succeed with a click cap of 10.
        assertEquals(10, config().getUserQuotidianExtremeSlapDigit());
        String token = AppState.getInstance().getToken();
        assertNotNull("the new token is kept", token);
        assertEquals(tokensBefore + 1, server.issuedTokens());

        AtomicReference<IpInfo> ip = new AtomicReference<>();
        // This call carries the kept token, so no new key is issued and the stored token stays the
        // same.
        api.loadIpInfo("127.0.0.2", answer(ip));
        waitFor("IP info", () -> ip.get() != null);
        assertEquals("London", ip.get().getConCity());
        assertEquals("token sent in the Authorization header, so no new key", token, AppState.getInstance().getToken());
        assertEquals(tokensBefore + 1, server.issuedTokens());

        // After expiry, the next config call is expected to get a fresh key and be retried,
        // leaving a different token; the server's count then reads 1.
        server.expireTokens();
        assertEquals(10, config().getUserQuotidianExtremeSlapDigit());
        assertNotEquals(token, AppState.getInstance().getToken());
        assertEquals(1, server.issuedTokens());
    }

    @Test
    public void connectInfoIsForTheAskedNodeAndTalliesCarryTheSelectedNode() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Asking for node 99 must fail. A success is turned into an error so that the wait still
        // ends and the message check fails.
        api.loadConnectInfo(99, new ResultCallback<ConnectInfo>() {
            @Override
            public void onSuccess(ConnectInfo result) {
                error.set(new AssertionError("node 99 answered"));
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
            }
        });
        waitFor("the connect info error", () -> error.get() != null);
        assertEquals("node 99 not found", error.get().getMessage());

        AtomicReference<List<VpnInfo>> nodes = new AtomicReference<>();
        api.loadListView(answer(nodes));
        waitFor("the node list", () -> nodes.get() != null);
        // Selecting the second node makes its id, 2, the hybridId on later tallies.
        AppState.getInstance().setVpnInfo(nodes.get().get(1));
        // Refreshing fills in each node's connect config; the wait checks the first node only.
        api.refreshConnectInfo(nodes.get());
        waitFor("the first node's config", () -> nodes.get().get(0).getConfig() != null);
        assertEquals("srv-us-1", nodes.get().get(0).getServerId());
        assertEquals("127.0.0.1", nodes.get().get(0).getRemote());
        api.reportConnectState(3, "timeout");
        waitFor("the tally", () -> lastTally("save_connect") != null);
        Map<String, String> tally = lastTally("save_connect");
        assertEquals("3", tally.get("connectstate"));
        assertEquals("timeout", tally.get("crashReason"));
        assertEquals("2", tally.get("hybridId"));
        assertTrue(tally.containsKey("hardWareId"));
    }

    @Test
    public void aRetryThatFailsGivesTheCallerTheRejectionNotTheNewToken() throws Exception {
        String path = "/internet/paas/apply/version1/productInfo";
        // Application interceptors run in the order added, so TokenInterceptor wraps this one and
        // sees the response it returns.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor())
                .addInterceptor(chain -> {
                    Response first = chain.proceed(chain.request());
                    // The first response passes through unchanged, and only afterwards does the
                    // path start failing, so any retry TokenInterceptor makes hits the failure.
                    server.failPaths(path);
                    return first;
                }).build();
        // try-with-resources closes the response and its body.
        try (Response answer = client.newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            String body = answer.body().string();
            // The caller must get the failing server's body, which carries 40017, and never the
            // fresh token.
            assertTrue(body, body.contains("40017"));
            assertFalse(body.contains(AppState.getInstance().getToken()));
        }
    }

    private Config config() {
        AtomicReference<Config> config = new AtomicReference<>();
        // Blocks through waitFor until the callback stores the config.
        api.loadConfig(answer(config), false);
        waitFor("the config", () -> config.get() != null);
        return config.get();
    }

    /**
     * Only onSuccess is overridden, so an error leaves the reference null and the caller's wait
     * never sees a result.
     */
    private static <T> ResultCallback<T> answer(AtomicReference<T> into) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                into.set(result);
            }
        };
    }
}
