// Stand-in for Realm (the real Realm is native Android code): a small object store. Objects are kept
// by their @PrimaryKey field and saved with Gson to a file in the app's files dir, so they outlive a
// restart. A transaction works on the stored state and writes it back on commit.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Realm {
    private static final Gson GSON = new Gson();
    private static File directory;
    private static RealmConfiguration defaultConfiguration;
    private final RealmConfiguration configuration;
    private final File file;
    private JsonObject transaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        file = new File(directory, "default.realm");
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public void beginTransaction() {
        transaction = read();
    }

    public void commitTransaction() {
        try {
            Files.write(file.toPath(), GSON.toJson(transaction).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file, e);
        }
        transaction = null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // If execute throws, this stub leaves the read state open and unwritten, so later calls on
        // this instance still see it; Realm cancels the transaction and rethrows.
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores the object, replacing the stored one with the same primary key. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        delete(clazz, Collections.singletonList(object));
        rows(writable(), clazz).add(GSON.toJsonTree(object));
        // This stub returns a detached copy, whereas Realm returns a managed object whose later
        // edits inside a transaction are stored.
        return copy(object);
    }

    /** Detached copies: changing them changes nothing stored. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        // This stub copies any object, while Realm accepts only valid managed objects and throws
        // IllegalArgumentException otherwise.
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    <E extends RealmObject> List<E> all(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        for (JsonElement row : rows(transaction != null ? transaction : read(), clazz)) {
            objects.add(GSON.fromJson(row, clazz));
        }
        return objects;
    }

    <E extends RealmObject> void delete(Class<E> clazz, Collection<E> objects) {
        Field key = primaryKey(clazz);
        Set<Object> keys = new HashSet<>();
        for (E object : objects) {
            keys.add(get(key, object));
        }
        Iterator<JsonElement> rows = rows(writable(), clazz).iterator();
        while (rows.hasNext()) {
            if (keys.contains(get(key, GSON.fromJson(rows.next(), clazz)))) {
                rows.remove();
            }
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object) {
        return GSON.fromJson(GSON.toJsonTree(object), (Class<E>) object.getClass());
    }

    private JsonObject writable() {
        if (transaction == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        return transaction;
    }

    private JsonObject read() {
        if (!file.exists()) {
            return new JsonObject();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            // Any unreadable or unparsable file is dropped here, while Realm's option covers only
            // a schema change that needs a migration.
            if (!configuration.deleteRealmIfMigrationNeeded) {
                throw new IllegalStateException("Can't read " + file, e);
            }
            file.delete();
            return new JsonObject();
        }
    }

    private static JsonArray rows(JsonObject state, Class<?> clazz) {
        if (!state.has(clazz.getName())) {
            state.add(clazz.getName(), new JsonArray());
        }
        return state.getAsJsonArray(clazz.getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key");
    }
}
