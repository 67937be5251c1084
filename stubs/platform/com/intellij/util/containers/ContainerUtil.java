// Stand-in for the IntelliJ Platform's ContainerUtil: the kotlin-compiler jar's class lacks append, so
// this shadow holds the members of the jar's copy that the core calls, plus append.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.ArrayFactory;
import com.intellij.util.Function;
import com.intellij.util.Processor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ContainerUtil {
    /** A new list of the list's elements followed by the values. */
    @SafeVarargs
    public static <T> List<T> append(List<? extends T> list, T... values) {
        List<T> result = new ArrayList<>(list);
        result.addAll(Arrays.asList(values));
        return result;
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> iterable) {
        ArrayList<E> list = new ArrayList<>();
        iterable.forEach(list::add);
        return list;
    }

    public static <T> List<T> newArrayList(T[] elements, int start, int end) {
        return new ArrayList<>(Arrays.asList(elements).subList(start, end));
    }

    @SafeVarargs
    public static <T> HashSet<T> newHashSet(T... elements) {
        return new HashSet<>(Arrays.asList(elements));
    }

    public static <T> LinkedHashSet<T> newLinkedHashSet(Iterable<? extends T> elements) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        elements.forEach(set::add);
        return set;
    }

    public static <T> Set<T> newConcurrentSet() {
        return ConcurrentHashMap.newKeySet();
    }

    public static <E> List<E> reverse(List<? extends E> elements) {
        List<E> list = new ArrayList<>(elements);
        Collections.reverse(list);
        return list;
    }

    public static <T> Set<T> union(Collection<? extends T> set, Collection<? extends T> set2) {
        Set<T> result = new LinkedHashSet<>(set);
        result.addAll(set2);
        return result;
    }

    @SafeVarargs
    public static <E> Set<E> immutableSet(E... elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
    }

    @SafeVarargs
    public static <E> ImmutableList<E> immutableList(E... array) {
        return new ImmutableList<E>() {
            @Override
            public E get(int index) {
                return array[index];
            }

            @Override
            public int size() {
                return array.length;
            }
        };
    }

    public static <E> ImmutableList<E> immutableSingletonList(E element) {
        return ImmutableList.singleton(element);
    }

    public static <T> void addAllNotNull(Collection<? super T> collection, Iterable<? extends T> elements) {
        addAllNotNull(collection, elements.iterator());
    }

    public static <T> void addAllNotNull(Collection<? super T> collection, Iterator<? extends T> elements) {
        while (elements.hasNext()) {
            T element = elements.next();
            if (element != null) {
                collection.add(element);
            }
        }
    }

    public static <T> T find(T[] array, Condition<? super T> condition) {
        return find(Arrays.asList(array), condition);
    }

    public static <T> boolean process(Iterable<? extends T> iterable, Processor<? super T> processor) {
        for (T t : iterable) {
            if (!processor.process(t)) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean process(List<? extends T> list, Processor<? super T> processor) {
        return process((Iterable<? extends T>) list, processor);
    }

    public static <T> boolean process(T[] array, Processor<? super T> processor) {
        return process(Arrays.asList(array), processor);
    }

    public static <T> T find(Iterable<? extends T> iterable, Condition<? super T> condition) {
        return find(iterable.iterator(), condition);
    }

    public static <T> T find(Iterator<? extends T> iterator, Condition<? super T> condition) {
        while (iterator.hasNext()) {
            T value = iterator.next();
            if (condition.value(value)) {
                return value;
            }
        }
        return null;
    }

    public static <T, V> V[] map2Array(T[] array, Class<V> aClass, Function<? super T, ? extends V> mapper) {
        return map2Array(Arrays.asList(array), aClass, mapper);
    }

    @SuppressWarnings("unchecked")
    public static <T, V> V[] map2Array(Collection<? extends T> collection, Class<V> aClass, Function<? super T, ? extends V> mapper) {
        V[] result = (V[]) Array.newInstance(aClass, collection.size());
        int i = 0;
        for (T t : collection) {
            result[i++] = mapper.fun(t);
        }
        return result;
    }

    public static <T> List<T> filter(T[] collection, Condition<? super T> condition) {
        return findAll(collection, condition);
    }

    public static <T> List<T> findAll(T[] collection, Condition<? super T> condition) {
        return findAll(Arrays.asList(collection), condition);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> filterIsInstance(Collection<?> collection, Class<? extends T> aClass) {
        List<T> result = new ArrayList<>();
        for (Object o : collection) {
            if (aClass.isInstance(o)) {
                result.add((T) o);
            }
        }
        return result;
    }

    public static <T> List<T> filter(Collection<? extends T> collection, Condition<? super T> condition) {
        return findAll(collection, condition);
    }

    public static <T> List<T> findAll(Collection<? extends T> collection, Condition<? super T> condition) {
        List<T> result = new ArrayList<>();
        for (T t : collection) {
            if (condition.value(t)) {
                result.add(t);
            }
        }
        return result;
    }

    public static <T> List<T> skipNulls(Collection<? extends T> collection) {
        return findAll(collection, Objects::nonNull);
    }

    /**
     * Filters at once into a new list, so later changes to the collection are not seen; the
     * platform class returns a lazy view that filters as it is iterated.
     */
    public static <T> Iterable<T> iterate(Collection<? extends T> collection, Condition<? super T> condition) {
        return findAll(collection, condition);
    }

    @SafeVarargs
    public static <T, C extends Collection<? super T>> C addAll(C collection, T... elements) {
        Collections.addAll(collection, elements);
        return collection;
    }

    @SafeVarargs
    public static <T, C extends Collection<T>> C addAllNotNull(C collection, T... elements) {
        for (T element : elements) {
            if (element != null) {
                collection.add(element);
            }
        }
        return collection;
    }

    public static <T, V> List<T> concat(V[] array, Function<? super V, ? extends Collection<? extends T>> fun) {
        return concat(Arrays.asList(array), fun);
    }

    /**
     * Returns a new mutable ArrayList copy; the platform class returns a read-only view over both
     * lists, so there later changes to them show through and adding to the result throws.
     */
    public static <T> List<T> concat(List<? extends T> list1, List<? extends T> list2) {
        List<T> result = new ArrayList<>(list1);
        result.addAll(list2);
        return result;
    }

    /**
     * Copies both iterables into a list at once, so elements added to them afterwards are missed;
     * the platform class returns a lazy Iterable that walks the inputs on each iteration.
     */
    public static <T> Iterable<T> concat(Iterable<? extends T> it1, Iterable<? extends T> it2) {
        List<T> result = newArrayList(it1);
        it2.forEach(result::add);
        return result;
    }

    /**
     * Copies every iterable eagerly into one list, in argument order, unlike the platform class,
     * whose result walks the inputs lazily on each iteration.
     */
    @SafeVarargs
    public static <T> Iterable<T> concat(Iterable<? extends T>... iterables) {
        List<T> result = new ArrayList<>();
        for (Iterable<? extends T> iterable : iterables) {
            iterable.forEach(result::add);
        }
        return result;
    }

    @SafeVarargs
    public static <T> Iterator<T> concatIterators(Iterator<? extends T>... iterators) {
        return new Iterator<T>() {
            private int current;

            @Override
            public boolean hasNext() {
                while (current < iterators.length) {
                    if (iterators[current].hasNext()) {
                        return true;
                    }
                    current++;
                }
                return false;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return iterators[current].next();
            }
        };
    }

    public static <T, V> List<V> concat(Iterable<? extends T> list, Function<? super T, ? extends Collection<? extends V>> fun) {
        List<V> result = new ArrayList<>();
        for (T t : list) {
            result.addAll(fun.fun(t));
        }
        return result;
    }

    public static <T> boolean intersects(Collection<? extends T> collection1, Collection<? extends T> collection2) {
        for (T t : collection1) {
            if (collection2.contains(t)) {
                return true;
            }
        }
        return false;
    }

    public static <T> Collection<T> intersection(Collection<? extends T> collection1, Collection<? extends T> collection2) {
        List<T> result = new ArrayList<>(collection1);
        result.retainAll(collection2);
        return result;
    }

    public static <T> T getFirstItem(Collection<? extends T> items) {
        return getFirstItem(items, null);
    }

    public static <T> T getFirstItem(List<? extends T> items) {
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    public static <T> T getFirstItem(Collection<? extends T> items, T defaultResult) {
        return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
    }

    public static <T> T getOnlyItem(Collection<? extends T> items) {
        return getOnlyItem(items, null);
    }

    public static <T> T getOnlyItem(Collection<? extends T> items, T defaultResult) {
        return items.size() == 1 ? items.iterator().next() : defaultResult;
    }

    public static <T> T[] toArray(Collection<T> c, ArrayFactory<? extends T> factory) {
        return c.toArray(factory.create(c.size()));
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        list.sort(comparator);
    }

    public static <T extends Comparable<? super T>> List<T> sorted(Collection<? extends T> list) {
        List<T> result = new ArrayList<>(list);
        Collections.sort(result);
        return result;
    }

    public static <T, V> List<V> map(Iterable<? extends T> iterable, Function<? super T, ? extends V> mapping) {
        List<V> result = new ArrayList<>();
        for (T t : iterable) {
            result.add(mapping.fun(t));
        }
        return result;
    }

    public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
        return map((Iterable<? extends T>) collection, mapping);
    }

    public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
        return mapNotNull(Arrays.asList(array), mapping);
    }

    public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
        List<V> result = new ArrayList<>();
        for (T t : collection) {
            V v = mapping.fun(t);
            if (v != null) {
                result.add(v);
            }
        }
        return result;
    }

    public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
        return map(Arrays.asList(array), mapping);
    }

    @SafeVarargs
    public static <T> Set<T> set(T... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    public static <T> List<T> createMaybeSingletonList(T element) {
        return element == null ? Collections.emptyList() : Collections.singletonList(element);
    }

    public static <T> boolean and(T[] iterable, Condition<? super T> condition) {
        return and(Arrays.asList(iterable), condition);
    }

    public static <T> boolean and(Iterable<? extends T> iterable, Condition<? super T> condition) {
        for (T t : iterable) {
            if (!condition.value(t)) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean exists(T[] iterable, Condition<? super T> condition) {
        return or(Arrays.asList(iterable), condition);
    }

    public static <T> boolean exists(Iterable<? extends T> iterable, Condition<? super T> condition) {
        return or(iterable, condition);
    }

    public static <T> boolean or(Iterable<? extends T> iterable, Condition<? super T> condition) {
        for (T t : iterable) {
            if (condition.value(t)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T> void quickSort(List<? extends T> list, Comparator<? super T> comparator) {
        ((List<T>) list).sort(comparator);
    }

    public static <E> List<E> flatten(Iterable<? extends Collection<? extends E>> collections) {
        List<E> result = new ArrayList<>();
        collections.forEach(result::addAll);
        return result;
    }

    public static <T> int indexOfIdentity(List<? extends T> list, T element) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == element) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int indexOf(List<? extends T> list, Condition<? super T> condition) {
        for (int i = 0; i < list.size(); i++) {
            if (condition.value(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    public static <T> List<T> createLockFreeCopyOnWriteList() {
        return new LockFreeCopyOnWriteArrayList<>();
    }

    public static <V> ConcurrentLongObjectMap<V> createConcurrentLongObjectMap() {
        return new ConcurrentLongObjectHashMap<>();
    }

    public static <V> ConcurrentIntObjectMap<V> createConcurrentIntObjectMap() {
        return new ConcurrentIntObjectHashMap<>();
    }

    public static <K, V> ConcurrentMap<K, V> createConcurrentWeakValueMap() {
        return CollectionFactory.createConcurrentWeakValueMap();
    }

    public static <K, V> ConcurrentMap<K, V> createConcurrentSoftKeySoftValueMap() {
        return CollectionFactory.createConcurrentSoftKeySoftValueMap(100, 0.75f, Runtime.getRuntime().availableProcessors());
    }

    public static <K, V> ConcurrentMap<K, V> createConcurrentWeakKeySoftValueMap() {
        return CollectionFactory.createConcurrentWeakKeySoftValueMap();
    }

    public static <K, V> ConcurrentMap<K, V> createConcurrentSoftValueMap() {
        return CollectionFactory.createConcurrentSoftValueMap();
    }

    public static <K, V> ConcurrentMap<K, V> createConcurrentSoftMap() {
        return CollectionFactory.createConcurrentSoftMap();
    }

    public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() {
        return CollectionFactory.createConcurrentWeakMap();
    }

    public static <T> ConcurrentList<T> createConcurrentList() {
        return new LockFreeCopyOnWriteArrayList<>();
    }

    public static <T> void addIfNotNull(Collection<? super T> result, T element) {
        if (element != null) {
            result.add(element);
        }
    }

    public static <T, V> Set<V> map2Set(Collection<? extends T> collection, Function<? super T, ? extends V> mapper) {
        Set<V> set = new HashSet<>();
        for (T t : collection) {
            set.add(mapper.fun(t));
        }
        return set;
    }

    public static <T> T[] copyAndClear(Collection<? extends T> collection, ArrayFactory<? extends T> factory, boolean clear) {
        T[] array = collection.toArray(factory.create(collection.size()));
        if (clear) {
            collection.clear();
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> Collection<T> toCollection(Iterable<? extends T> iterable) {
        return iterable instanceof Collection ? (Collection<T>) iterable : newArrayList(iterable);
    }

    public static <T> List<T> notNullize(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    public static <T> Set<T> notNullize(Set<T> set) {
        return set == null ? Collections.emptySet() : set;
    }

    public static <K, V> Map<K, V> createSoftKeySoftValueMap() {
        return CollectionFactory.createSoftKeySoftValueMap();
    }

    public static <K, V> Map<K, V> createWeakMap() {
        return createWeakMap(4);
    }

    public static <K, V> Map<K, V> createWeakMap(int initialCapacity) {
        return CollectionFactory.createWeakMap(initialCapacity, 0.8f, HashingStrategy.canonical());
    }

    public static <T> IntObjectMap<T> createIntKeyWeakValueMap() {
        return new IntKeyWeakValueHashMap<>();
    }

    public static <T> List<T> immutableCopy(List<? extends T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
