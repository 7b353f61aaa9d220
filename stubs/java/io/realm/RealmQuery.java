// Stand-in for Realm's RealmQuery (the real Realm is native Android code).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            fields.add(field);
            values.add(value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getName(), e);
        }
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz);
        for (E object : realm.all(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size(); i++) {
                // A non-String field never matches here, whereas Realm's equalTo throws when a
                // String is compared with a field of another type.
                matches &= Objects.equals(Realm.get(fields.get(i), object), values.get(i));
            }
            if (matches) {
                results.add(object);
            }
        }
        return results;
    }
}
