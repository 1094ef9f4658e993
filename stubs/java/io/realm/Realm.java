// Stand-in for Realm: Realm's native library and bytecode transformer cannot run on a JVM host,
// so objects live in an in-memory list saved as JSON (Gson) to a file in the app's files dir.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Gson gson = new Gson();

    private static Context appContext;
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();
    private static Realm defaultInstance;

    private final File file;
    /** Managed objects in insertion order; guarded by this Realm's lock. */
    final List<RealmObject> objects = new ArrayList<>();

    private Realm(File file) {
        this.file = file;
        load();
    }

    /** Also forgets the loaded file, so the next getDefaultInstance reads it again. */
    public static synchronized void init(Context context) {
        appContext = context;
        defaultInstance = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    /** One shared instance per configuration; close() does not end it. */
    public static synchronized Realm getDefaultInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm(new File(appContext.getFilesDir(), defaultConfiguration.getRealmFileName()));
        }
        return defaultInstance;
    }

    /** Inserts and deletes are saved to the file when the transaction ends. */
    public synchronized void executeTransaction(Transaction transaction) {
        // Unlike Realm, a transaction that throws is not rolled back: objects inserted or removed
        // before the throw stay in memory, and the next transaction's save writes them.
        transaction.execute(this);
        save();
    }

    /** Stores a copy of the object, so later changes to the argument are not seen. */
    public synchronized void insert(RealmObject object) {
        // Realm throws when insert is called outside a write transaction. Here it works at any
        // time, and the object reaches the file only when a later executeTransaction ends.
        RealmObject copy = copy(object);
        copy.realm = this;
        objects.add(copy);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** A detached copy: not in the store, and deleteFromRealm on it fails. */
    public synchronized <E extends RealmObject> E copyFromRealm(E object) {
        // Realm rejects an unmanaged object here; this stub copies any object, managed or not.
        return copy(object);
    }

    /** Nothing to release: the objects stay loaded for the next getDefaultInstance. */
    public void close() {
    }

    synchronized void remove(RealmObject object) {
        if (objects.remove(object)) {
            object.realm = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        return (E) gson.fromJson(gson.toJsonTree(object), object.getClass());
    }

    /** Each entry of the file is {"type": class name, "data": the object's fields}. */
    private void save() {
        JsonArray entries = new JsonArray();
        for (RealmObject object : objects) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", object.getClass().getName());
            entry.add("data", gson.toJsonTree(object));
            entries.add(entry);
        }
        try {
            Files.write(file.toPath(), gson.toJson(entries).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    /** A missing or unreadable file gives an empty Realm, as deleteRealmIfMigrationNeeded would. */
    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                Class<?> type = Class.forName(entry.get("type").getAsString(), true, Realm.class.getClassLoader());
                RealmObject object = (RealmObject) gson.fromJson(entry.get("data"), type);
                object.realm = this;
                objects.add(object);
            }
        } catch (Exception e) {
            objects.clear();
        }
    }
}
