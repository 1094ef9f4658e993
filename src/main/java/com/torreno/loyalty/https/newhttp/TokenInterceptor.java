/*
 * Adds the stored token as an Authorization header to each outgoing call, then replaces the
 * response body with its AES-decrypted text so callers read plaintext. When a 200 response
 * decrypts to one of a fixed set of status values, it posts an encrypted app token to the key
 * endpoint through a separate client. It then stores the returned cipher in AppState and replays
 * the request once with it. The header depends on the token held in AppState, and decryption
 * depends on the key held in AdStatsStore.
 */
package com.torreno.loyalty.https.newhttp;

import com.torreno.loyalty.https.bean.AppToken;
import com.torreno.loyalty.https.bean.GainTokenResult;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        CommonUtils.logInfo("Request -> " + originalRequest.url());
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // Without a stored token the request goes out with no Authorization header, so a rejection
        // can trigger the refresh below.
        if (AppState.getInstance().getToken() != null) {
            requestBuilder.header("Authorization", AppState.getInstance().getToken());
        }

        Response originalResponse = chain.proceed(requestBuilder.build());
        // peekBody copies at most 1 MiB into a separate buffer and leaves the network body unread,
        // so longer bodies are cut off before decryption.
        ResponseBody responseBody = originalResponse.peekBody(1024 * 1024);
        String content = responseBody.string();
        content = CommonUtils.aesDecrypt(AdStatsStore.getInstance().getAesKey(), content);
        // Token rejected: fetch a new one and retry the request once
        if (originalResponse.code() == 200 && CommonUtils.matchesAnyValue(content, Arrays.asList("state", "status", "ship", "returnStatus", "condition", "backState"), Arrays.asList(40017, 40018, 40023))) {
            originalResponse.close();
            // A new default client has none of this interceptor, so the key request and the retry
            // cannot loop back into the refresh.
            OkHttpClient okHttpClient = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(ApiClient.serverUrl("https://rules.service.example") + "/central/pop/appliance/version1/getsecretkey")
                    .post(RequestBody.create(MediaType.parse("text/plain"), (new AppToken()).encryptedText()))
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody body = response.peekBody(1024 * 1024);
            // Closing here still leaves the peeked copy readable, because it is already buffered.
            response.close();
            if (response.code() == 200) {
                GainTokenResult tokenResult = CommonUtils.fromJson(CommonUtils.aesDecrypt(AdStatsStore.getInstance().getAesKey(), body.string()), new TypeToken<GainTokenResult>() {
                });
                // If any of these layers is missing, the token stays unchanged and the decrypted
                // rejection is returned below.
                if (tokenResult != null && tokenResult.getNews() != null && tokenResult.getNews().getCipher() != null) {
                    AppState.getInstance().setToken(tokenResult.getNews().getCipher());
                    // Built from the caller's request, so the new cipher goes in as the only
                    // Authorization value. Removing Accept-Encoding lets the plain client ask for
                    // gzip and unzip it itself.
                    Request retryRequest = chain.request().newBuilder()
                            .removeHeader("Accept-Encoding")
                            .header("Authorization", tokenResult.getNews().getCipher())
                            .build();
                    response = okHttpClient.newCall(retryRequest).execute();
                    body = response.peekBody(1024 * 1024);
                    response.close();
                    // A non-200 retry also returns the first response's decrypted rejection.
                    if (response.code() == 200) {
                        content = CommonUtils.aesDecrypt(AdStatsStore.getInstance().getAesKey(), body.string());
                        CommonUtils.logWarning("Response -> " + content);
                        // Status and headers come from the first response, and only the body comes
                        // from the retry.
                        return originalResponse.newBuilder()
                                .body(ResponseBody.create(originalResponse.body().contentType(), content))
                                .build();
                    }
                }
            }
        }

        CommonUtils.logWarning("Response -> " + originalRequest.url() + " : " + content);
        // Normal responses also end here: the body is swapped for its decrypted text under the
        // original content type.
        return originalResponse.newBuilder()
                .body(ResponseBody.create(originalResponse.body().contentType(), content))
                .build();
    }

}
