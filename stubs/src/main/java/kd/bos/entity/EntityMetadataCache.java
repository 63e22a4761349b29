// Stand-in for the host platform: entity metadata, read from every "bos-metadata.json" on the
// classpath. Each file holds "layouts" (named parts that entities share) and "entities"; an entity
// lists the layouts it is made of, then its own "name", "head" fields and "entries" (each with a
// "name", "fields" and "subentries"). A field is [kind, display name], the kind being text, combo,
// boolean, integer, decimal, qty:UNITFIELD, price:CURRENCYFIELD, amount:CURRENCYFIELD or
// basedata:ENTITY. Other keys (a form's "plugin" and "buttons") are kept for the form host.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {
    private static final String RESOURCE = "bos-metadata.json";
    private static Map<String, JsonObject> definitions;
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, EntityMetadataCache::build);
    }

    /**
     * @return each known entity's definition, its layouts merged in
     */
    public static synchronized Map<String, JsonObject> definitions() {
        if (definitions == null) {
            JsonObject layouts = new JsonObject();
            JsonObject entities = new JsonObject();
            try {
                Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources(RESOURCE);
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                        merge(layouts, file.has("layouts") ? file.getAsJsonObject("layouts") : new JsonObject());
                        merge(entities, file.getAsJsonObject("entities"));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Map<String, JsonObject> all = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entity : entities.entrySet()) {
                JsonObject definition = new JsonObject();
                JsonObject own = entity.getValue().getAsJsonObject();
                if (own.has("layouts")) {
                    for (JsonElement layout : own.getAsJsonArray("layouts")) {
                        merge(definition, layouts.getAsJsonObject(layout.getAsString()));
                    }
                }
                merge(definition, own);
                all.put(entity.getKey(), definition);
            }
            definitions = Collections.unmodifiableMap(all);
        }
        return definitions;
    }

    private static void merge(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> item : source.entrySet()) {
            JsonElement old = target.get(item.getKey());
            if (old != null && old.isJsonObject() && item.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), item.getValue().getAsJsonObject());
            } else {
                target.add(item.getKey(), item.getValue().deepCopy());
            }
        }
    }

    private static MainEntityType build(String number) {
        JsonObject definition = definitions().get(number);
        if (definition == null) {
            throw new KDBizException("no metadata for entity " + number);
        }
        MainEntityType type = new MainEntityType(number, new LocaleString(definition.get("name").getAsString()));
        addFields(type, definition.getAsJsonObject("head"));
        addEntries(type, definition.getAsJsonObject("entries"), false);
        return type;
    }

    private static void addEntries(EntityType parent, JsonObject entries, boolean sub) {
        if (entries == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> item : entries.entrySet()) {
            JsonObject entry = item.getValue().getAsJsonObject();
            LocaleString name = new LocaleString(entry.get("name").getAsString());
            EntryType type = sub ? new SubEntryType(item.getKey(), name) : new EntryType(item.getKey(), name);
            addFields(type, entry.getAsJsonObject("fields"));
            addEntries(type, entry.getAsJsonObject("subentries"), true);
            parent.getChildren().add(type);
        }
    }

    private static void addFields(EntityType type, JsonObject fields) {
        add(type, new FieldProp("id", new LocaleString("ID"), "id"));
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> item : fields.entrySet()) {
            String[] kind = item.getValue().getAsJsonArray().get(0).getAsString().split(":", 2);
            LocaleString name = new LocaleString(item.getValue().getAsJsonArray().get(1).getAsString());
            String arg = kind.length > 1 ? kind[1] : null;
            String key = item.getKey();
            switch (kind[0]) {
                case "qty":
                    add(type, new QtyProp(key, name, arg));
                    break;
                case "price":
                    add(type, new PriceProp(key, name, arg));
                    break;
                case "amount":
                    add(type, new AmountProp(key, name, arg));
                    break;
                case "decimal":
                    add(type, new DecimalProp(key, name, arg));
                    break;
                case "basedata":
                    add(type, new BasedataProp(key, name, arg));
                    break;
                default:
                    add(type, new FieldProp(key, name, kind[0]));
            }
        }
    }

    private static void add(EntityType type, FieldProp property) {
        property.setParent(type);
        type.getProperties().add(property);
    }
}
