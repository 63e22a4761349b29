// Stand-in for the host platform's database: an in-memory store filled from a JSON file that maps
// each entity to its objects, e.g. {"bd_currency": [{"id": 1, "amtprecision": 2}]}. A basedata
// field holds the id of a stored object, an entry holds its rows. Every read builds fresh objects,
// as a load from the database does. bos_entityobject is served from the metadata: one object per
// known entity, whose id and number are the entity's number.
package kd.bos.stub;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;

public final class DataStore {
    private static final String ENTITY_OBJECT = "bos_entityobject";
    private static final Map<String, JsonArray> TABLES = new HashMap<>();

    private DataStore() {
    }

    /**
     * Replaces the store's content with the file's.
     */
    public static synchronized void load(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            TABLES.clear();
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                TABLES.put(table.getKey(), table.getValue().getAsJsonArray());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the stored objects of the entity that pass every filter, in stored order
     */
    public static synchronized List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject obj : rows(entity)) {
            boolean pass = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                pass = pass && filter.test(obj);
            }
            if (pass) {
                result.add(obj);
            }
        }
        return result;
    }

    private static List<DynamicObject> rows(String entity) {
        List<DynamicObject> rows = new ArrayList<>();
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        if (ENTITY_OBJECT.equals(entity)) {
            for (Map.Entry<String, JsonObject> known : EntityMetadataCache.definitions().entrySet()) {
                DynamicObject obj = new DynamicObject(type);
                obj.set("id", known.getKey());
                obj.set("number", known.getKey());
                obj.set("name", known.getValue().get("name").getAsString());
                rows.add(obj);
            }
            return rows;
        }
        for (JsonElement raw : TABLES.getOrDefault(entity, new JsonArray())) {
            DynamicObject obj = new DynamicObject(type);
            fill(obj, raw.getAsJsonObject());
            rows.add(obj);
        }
        return rows;
    }

    private static void fill(DynamicObject obj, JsonObject raw) {
        EntityType type = obj.getDataEntityType();
        for (Map.Entry<String, JsonElement> item : raw.entrySet()) {
            String key = item.getKey();
            JsonElement value = item.getValue();
            if (obj.get(key) instanceof DynamicObjectCollection) {
                for (JsonElement row : value.getAsJsonArray()) {
                    fill(((DynamicObjectCollection) obj.get(key)).addNew(), row.getAsJsonObject());
                }
                continue;
            }
            FieldProp property = (FieldProp) type.getProperties().stream()
                .filter(p -> p.getName().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(type.getName() + " has no field " + key));
            obj.set(key, value.isJsonNull() ? null : read(property, value.getAsJsonPrimitive()));
        }
    }

    private static Object read(FieldProp property, JsonPrimitive value) {
        if (property instanceof BasedataProp) {
            List<DynamicObject> found = query(((BasedataProp) property).getBaseEntityId(),
                new QFilter("id", "=", id(value)));
            return found.isEmpty() ? null : found.get(0);
        }
        if ("id".equals(property.getKind())) {
            return id(value);
        }
        return property.convert(value.isBoolean() ? value.getAsBoolean() : value.getAsString());
    }

    private static Object id(JsonPrimitive value) {
        return value.isNumber() ? (Object) value.getAsLong() : value.getAsString();
    }
}
