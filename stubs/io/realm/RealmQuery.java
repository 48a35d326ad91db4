// Stand-in for Realm 2.x's RealmQuery (not served): conditions on stored field values, read by
// reflection; a field name may be a dotted link path ("user.id"), and through a list a condition holds
// when it holds for any element. Conditions are joined by AND unless or() stands between them;
// beginGroup()/endGroup() nest, not() negates the next condition or group.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E extends RealmModel> {

    private final InMemoryStore store;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private final Deque<Group> groups = new ArrayDeque<Group>();

    RealmQuery(InMemoryStore store, Class<E> clazz, Supplier<List<E>> source) {
        ModelClassInfo.of(clazz);
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    // Equality

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return addValueCondition(fieldName, v -> valuesEqual(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return addValueCondition(fieldName, v -> !valuesEqual(v, value, casing));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        checkInValues(values);
        return addValueCondition(fieldName, v -> {
            for (String value : values) {
                if (valuesEqual(v, value, casing)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inValues(fieldName, values);
    }

    // Ranges

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return addValueCondition(fieldName, v -> v != null && compareValues(v, from) >= 0 && compareValues(v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return addValueCondition(fieldName, v -> v != null && compareValues(v, from) >= 0 && compareValues(v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return addValueCondition(fieldName, v -> v != null && compareValues(v, from) >= 0 && compareValues(v, to) <= 0);
    }

    // Strings

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return addValueCondition(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return addValueCondition(fieldName, v -> v instanceof String && fold((String) v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return addValueCondition(fieldName, v -> v instanceof String && fold((String) v, casing).endsWith(fold(value, casing)));
    }

    // Null and empty

    public RealmQuery<E> isNull(String fieldName) {
        return addValueCondition(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return addValueCondition(fieldName, v -> v != null);
    }

    /**
     * An empty string, byte array or list (null is not empty).
     */
    public RealmQuery<E> isEmpty(String fieldName) {
        return addValueCondition(fieldName, RealmQuery::isEmptyValue);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return addValueCondition(fieldName, v -> v != null && !isEmptyValue(v));
    }

    // Grouping

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.pop();
        add(group::test);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().anyOf.add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().negateNext = !groups.peek().negateNext;
        return this;
    }

    // Results

    public long count() {
        return run().size();
    }

    public RealmResults<E> findAll() {
        return results(null);
    }

    /**
     * Runs at once: the results are already loaded when returned.
     */
    public RealmResults<E> findAllAsync() {
        // Realm instead returns at once with results that are not yet loaded, whose isLoaded()
        // stays false until a background query finishes and change listeners fire. Here the rows
        // are already there, and listeners are called only after later commits.
        return findAll();
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return findAllSorted(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return results(comparator(clazz, fieldNames, sortOrders));
    }

    /**
     * The first match, or null when nothing matches.
     */
    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Nothing here checks that the store is still open or that the call comes from the thread that
     * owns it, whereas Realm throws IllegalStateException in both cases.
     */
    private RealmResults<E> results(Comparator<Object> order) {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        final Predicate<Object> condition = groups.peek()::test;
        return new RealmResults<E>(store, clazz, () -> {
            List<E> matches = new ArrayList<E>();
            for (E object : source.get()) {
                if (condition.test(object)) {
                    matches.add(object);
                }
            }
            if (order != null) {
                matches.sort(order);
            }
            return matches;
        });
    }

    private List<E> run() {
        return results(null).rows();
    }

    // Building conditions

    private RealmQuery<E> equalToValue(String fieldName, Object value) {
        return addValueCondition(fieldName, v -> valuesEqual(v, value, Case.SENSITIVE));
    }

    private RealmQuery<E> notEqualToValue(String fieldName, Object value) {
        return addValueCondition(fieldName, v -> !valuesEqual(v, value, Case.SENSITIVE));
    }

    private RealmQuery<E> inValues(String fieldName, Object[] values) {
        checkInValues(values);
        return addValueCondition(fieldName, v -> {
            for (Object value : values) {
                if (valuesEqual(v, value, Case.SENSITIVE)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void checkInValues(Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
    }

    private RealmQuery<E> compare(String fieldName, Object value, Predicate<Integer> accept) {
        return addValueCondition(fieldName, v -> v != null && accept.test(compareValues(v, value)));
    }

    /**
     * Adds a condition that holds when it holds for any value the field path reaches.
     */
    private RealmQuery<E> addValueCondition(String fieldName, Predicate<Object> test) {
        // Only the path is checked, never the type of the value. A value whose type does not fit
        // the field simply fails to match, and a range condition may throw only when the query
        // runs. Realm refuses such a value with IllegalArgumentException as soon as the condition
        // is added.
        final String[] path = checkPath(clazz, fieldName);
        add(object -> {
            for (Object value : values(object, path)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    private void add(Predicate<Object> condition) {
        Group group = groups.peek();
        if (group.negateNext) {
            condition = condition.negate();
            group.negateNext = false;
        }
        group.anyOf.get(group.anyOf.size() - 1).add(condition);
    }

    /**
     * Checks that each step of a dotted path names a stored field, and that every step but the last
     * is a link or a list.
     */
    private static String[] checkPath(Class<?> type, String fieldName) {
        if (fieldName == null || fieldName.length() == 0) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        String[] path = fieldName.split("\\.");
        Class<?> current = type;
        for (int i = 0; i < path.length; i++) {
            Field field = ModelClassInfo.of(current).field(path[i]);
            if (i < path.length - 1) {
                if (ModelClassInfo.isList(field)) {
                    current = ModelClassInfo.elementType(field);
                } else if (ModelClassInfo.isLink(field)) {
                    current = field.getType();
                } else {
                    throw new IllegalArgumentException("'" + path[i] + "' in '" + fieldName + "' is not a link");
                }
            }
        }
        return path;
    }

    /**
     * The values a field path reaches from an object: one per path through links, one per element
     * through lists. A null link on the way gives a null value.
     */
    static List<Object> values(Object object, String[] path) {
        List<Object> current = Collections.singletonList(object);
        for (int i = 0; i < path.length; i++) {
            List<Object> next = new ArrayList<Object>();
            for (Object holder : current) {
                if (holder == null) {
                    next.add(null);
                    continue;
                }
                Object value = ModelClassInfo.get(ModelClassInfo.of(holder.getClass()).field(path[i]), holder);
                if (i < path.length - 1 && value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    static Comparator<Object> comparator(Class<?> type, String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Give as many sort orders as field names, at least one.");
        }
        Comparator<Object> order = null;
        for (int i = 0; i < fieldNames.length; i++) {
            final String[] path = checkPath(type, fieldNames[i]);
            Comparator<Object> byField = (a, b) -> compareForSort(first(values(a, path)), first(values(b, path)));
            if (sortOrders[i] == Sort.DESCENDING) {
                byField = byField.reversed();
            }
            order = order == null ? byField : order.thenComparing(byField);
        }
        return order;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    // Values

    static boolean valuesEqual(Object a, Object b, Case casing) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        if (a instanceof String && b instanceof String && casing == Case.INSENSITIVE) {
            return ((String) a).equalsIgnoreCase((String) b);
        }
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (isDecimal(x) || isDecimal(y)) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with " + b.getClass().getSimpleName());
    }

    /**
     * Nulls sort before any value.
     */
    private static int compareForSort(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return compareValues(a, b);
    }

    private static boolean isDecimal(Number n) {
        return n instanceof Double || n instanceof Float;
    }

    private static boolean isEmptyValue(Object v) {
        if (v instanceof String) {
            return ((String) v).isEmpty();
        } else if (v instanceof byte[]) {
            return ((byte[]) v).length == 0;
        } else if (v instanceof Collection) {
            return ((Collection<?>) v).isEmpty();
        }
        return false;
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase() : s;
    }

    /**
     * Conditions joined by AND within each branch, branches joined by OR.
     */
    private static final class Group {
        final List<List<Predicate<Object>>> anyOf = new ArrayList<List<Predicate<Object>>>();
        boolean negateNext;

        Group() {
            anyOf.add(new ArrayList<Predicate<Object>>());
        }

        boolean test(Object object) {
            for (List<Predicate<Object>> allOf : anyOf) {
                boolean all = true;
                for (Predicate<Object> condition : allOf) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }
}
