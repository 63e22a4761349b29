// Stand-in for the host platform: a query condition, "=" or "in" (a collection or an array).
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        // Only "=" and "in" are accepted, and any other compare throws IllegalArgumentException
        // here, while the platform's QFilter also takes compares such as ">", "<", "!=" and
        // "like".
        if (!"=".equals(cp) && !"in".equalsIgnoreCase(cp)) {
            throw new IllegalArgumentException("unsupported compare: " + cp);
        }
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * Tests an object; on a basedata field the referenced object's id is compared.
     */
    public boolean test(DynamicObject obj) {
        Object actual = obj.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        if ("=".equals(cp)) {
            return same(actual, value);
        }
        for (Object item : items(value)) {
            if (same(actual, item)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> items(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return a.toString().equals(b.toString());
    }
}
