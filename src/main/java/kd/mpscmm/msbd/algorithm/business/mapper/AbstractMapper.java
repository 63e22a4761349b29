/*
 * Lazy per-key cache: subclasses implement handle to query a batch of keys and put the results
 * into the shared map, while load and get decide which keys still need querying. Callers can warm
 * the cache with load for many keys at once. After that, get queries only a single missing key.
 */
package kd.mpscmm.msbd.algorithm.business.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMapper<K, V> {
    protected Map<K, V> map = new HashMap<>();

    public void load(K... objects) {
        Set<K> sets = new HashSet<>(objects.length);

        for (K object : objects) {
            sets.add(object);
        }

        this.load(sets);
    }

    public void load(Collection<K> objects) {
        Set<K> needQueryKey = new HashSet<>();

        for (K obj : objects) {
            // Null keys and keys already cached are skipped, so handle sees only new keys, and an
            // empty batch returns before any query.
            if (obj != null && !this.map.containsKey(obj)) {
                needQueryKey.add(obj);
            }
        }

        if (needQueryKey.size() == 0) {
            return;
        }

        handle(needQueryKey);
    }

    protected abstract List<V> handle(Collection<K> objects);

    public V get(K obj) {
        if (obj == null)
            return null;

        if (!this.map.containsKey(obj)) {
            List<K> array = new ArrayList<>();
            array.add(obj);

            handle(array);
        }

        return this.map.get(obj);
    }
}
