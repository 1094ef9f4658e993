/*
 * Stores pending records in a Realm database and uploads them one after another. startUpload sets
 * a running flag and calls uploadNext. uploadNext reads a stored record, sends it through the API
 * call chosen by its style, deletes it on success and then moves on to the next. A failure, an
 * unknown style or an empty store clears the flag so a later startUpload can resume. init must run
 * first, because it sets the default configuration that getRealm opens.
 */
package com.torreno.loyalty.tools.memory;

import android.content.Context;

import com.torreno.loyalty.https.bean.BeanBody;
import com.torreno.loyalty.https.bean.IpValue;
import com.torreno.loyalty.https.bean.NoteResult;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;

import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Map;

import callback.ResultCallback;

public class LogQueue {

    /**
     * Prevents two upload chains at once. It is set in startUpload and cleared only where a chain
     * ends.
     */
    private boolean running = false;
    private Realm realm;

    public static LogQueue getInstance() {
        return LogQueueHolder.getInstance();
    }

    /**
     * Opened on first use and cached. A Realm instance is confined to the thread that opened it.
     * close releases it and the next call reopens it.
     */
    private Realm getRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        return realm;
    }

    private void uploadNext() {
        BeanBody body = getNextLog();

        if (body != null) {
            if (body.getStyle() == 0) {
                // Style 0 records hold a JSON parameter map for sendTally. shouldQueueOnFailure
                // returns false, and the record stays stored in Realm until a success removes it.
                Map<String, Object> params = CommonUtils.fromJson(body.getJson(), new TypeToken<Map<String, Object>>(){});

                ApiClient.getInstance().sendTally(params, false, new ResultCallback<NoteResult>() {
                    @Override
                    public void onFailure() {
                        running = false;
                    }

                    @Override
                    public void onSuccess(NoteResult result) {
                        // The record is deleted only after the call succeeds, then the chain
                        // continues. On failure it stays stored for a later run.
                        removeLog(body);
                        uploadNext();
                    }

                    @Override
                    public boolean shouldQueueOnFailure() {
                        return false;
                    }
                });
            } else if (body.getStyle() == 1) {
                Map<String, Object> params = CommonUtils.fromJson(body.getJson(), new TypeToken<Map<String, Object>>(){});

                // Style 1 records go to requestIpValue, with the same success and failure handling
                // as style 0.
                ApiClient.getInstance().requestIpValue(params, new ResultCallback<IpValue>() {
                    @Override
                    public void onFailure() {
                        running = false;
                    }

                    @Override
                    public void onSuccess(IpValue result) {
                        removeLog(body);
                        uploadNext();
                    }

                    @Override
                    public boolean shouldQueueOnFailure() {
                        return false;
                    }
                });
            } else {
                // A record with any other style ends the chain and is not deleted.
                running = false;
            }
        } else {
            running = false;
        }
    }

    public void addLog(String json, int style) {
        BeanBody body = new BeanBody();
        // The current time in milliseconds becomes the id, so two logs added in the same
        // millisecond share an id. removeLog then deletes whichever one it finds first.
        body.setId(System.currentTimeMillis());
        body.setStyle(style);
        body.setJson(json);
        CommonUtils.logInfo("addLog -> " + body.getId());

        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                transactionRealm.insert(body);
            }
        });
    }

    public void close() {
        if (realm != null) {
            realm.close();
        }

        realm = null;
    }

    public void init(Context context) {
        Realm.init(context);
        // A schema change that needs a migration wipes the stored records instead of migrating
        // them. allowWritesOnUiThread lets the transactions in addLog and removeLog run on the
        // main thread.
        RealmConfiguration config = new RealmConfiguration.Builder().name("WoofVPN_WallPaper.db").schemaVersion(1L)
                .deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(config);
    }

    public BeanBody getNextLog() {
        BeanBody body = getRealm().where(BeanBody.class).findFirst();
        BeanBody next = null;

        if (body != null) {
            // copyFromRealm returns an unmanaged copy, which can still be read inside the
            // asynchronous callbacks after the query.
            next = getRealm().copyFromRealm(body);
        }

        if (next != null) CommonUtils.logInfo("next -> " + next.getId());
        return next;
    }

    public void removeLog(final BeanBody log) {
        CommonUtils.logInfo("removeLog -> " + log.getId());

        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // The record is looked up again by id inside the transaction, because the detached
                // copy is not managed and cannot be deleted directly.
                BeanBody body = transactionRealm.where(BeanBody.class).equalTo("id", log.getId()).findFirst();

                if (body != null) {
                    body.deleteFromRealm();
                }
            }
        });
    }

    /**
     * synchronized makes the check and the set of running atomic among callers of this method.
     */
    public synchronized void startUpload() {
        if (!running) {
            running = true;
            uploadNext();
        }
    }

    public static class LogQueueHolder {
        private static final LogQueue instance = new LogQueue();

        private LogQueueHolder() {}

        public static LogQueue getInstance() {
            return instance;
        }
    }
}
