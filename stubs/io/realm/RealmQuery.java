// Stand-in for Realm Java (not served here): a query over the stored objects of one model class,
// or over a RealmResults. Conditions are ANDed; each names a field of the class, or a path through
// linked objects ("roomObject.order"); a path through a RealmList matches when any element does.
// Unknown fields and values of another type than the field's throw IllegalArgumentException.
// Sorts and distinct apply in the order they were called. Sorting puts nulls first when
// ascending and orders text as a collator does (case and accents count last).
package io.realm;

import java.lang.reflect.Field;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> type;
    private final ModelInfo info;
    private final RealmResults<E> parent;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<UnaryOperator<List<Object>>> orders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type, RealmResults<E> parent) {
        this.realm = realm;
        this.type = type;
        this.info = ModelInfo.of(type);
        this.parent = parent;
    }

    private RealmQuery(RealmQuery<E> other) {
        this(other.realm, other.type, other.parent);
        conditions.addAll(other.conditions);
        orders.addAll(other.orders);
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, ModelInfo.Kind.STRING, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, ModelInfo.Kind.INTEGER, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, ModelInfo.Kind.BOOLEAN, v -> Objects.equals(v, value));
    }

    /** Matches a value equal to one of the given ones; no values match nothing. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        return condition(fieldName, ModelInfo.Kind.STRING, v -> {
            for (String value : values) {
                if (Objects.equals(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return condition(fieldName, ModelInfo.Kind.INTEGER, v -> {
            for (Integer value : values) {
                if (sameNumber(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Matches text against a pattern where * stands for any characters and ? for one. */
    public RealmQuery<E> like(String fieldName, String pattern) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*' || c == '?') {
                regex.append(Pattern.quote(literal.toString())).append(c == '*' ? ".*" : ".");
                literal.setLength(0);
            } else {
                literal.append(c);
            }
        }
        regex.append(Pattern.quote(literal.toString()));
        Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return condition(fieldName, ModelInfo.Kind.STRING, v -> v != null && compiled.matcher((String) v).matches());
    }

    private RealmQuery<E> condition(String fieldName, ModelInfo.Kind kind, Predicate<Object> test) {
        Field[] path = path(fieldName, true);
        Field last = path[path.length - 1];
        ModelInfo.Kind actual = ModelInfo.kindOf(ModelInfo.isList(last) ? ModelInfo.elementType(last) : last.getType());
        if (actual != kind) {
            throw new IllegalArgumentException("Field '" + fieldName + "' holds " + actual
                    + " values, not " + kind);
        }
        if (path.length == 1 && !ModelInfo.isList(last)) {
            conditions.add(object -> test.test(ModelInfo.get(last, object)));
            return this;
        }
        conditions.add(object -> {
            List<Object> values = new ArrayList<>();
            collect(object, path, 0, values);
            for (Object v : values) {
                if (test.test(v)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    private static boolean sameNumber(Object v, Number value) {
        if (v == null || value == null) {
            return v == value;
        }
        return ((Number) v).longValue() == value.longValue();
    }

    // ---- order ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Sort needs as many orders as fields, at least one");
        }
        Field[][] paths = new Field[fieldNames.length][];
        for (int i = 0; i < fieldNames.length; i++) {
            paths[i] = path(fieldNames[i], false);
            ModelInfo.Kind kind = ModelInfo.kindOf(paths[i][paths[i].length - 1].getType());
            if (kind == ModelInfo.Kind.OBJECT || kind == ModelInfo.Kind.BINARY) {
                throw new IllegalArgumentException("Can't sort on '" + fieldNames[i] + "', which holds " + kind + " values");
            }
        }
        Sort[] directions = sortOrders.clone();
        orders.add(rows -> {
            // Each row's sort values (and collation keys of text) are found once.
            Collator collator = Collator.getInstance(Locale.ROOT);
            List<Keyed> keyed = new ArrayList<>(rows.size());
            for (Object row : rows) {
                Keyed k = new Keyed(row, paths.length);
                for (int i = 0; i < paths.length; i++) {
                    k.values[i] = value(row, paths[i]);
                    if (k.values[i] instanceof String) {
                        k.collated[i] = collator.getCollationKey((String) k.values[i]);
                    }
                }
                keyed.add(k);
            }
            keyed.sort((a, b) -> {
                for (int i = 0; i < paths.length; i++) {
                    int c = a.collated[i] != null && b.collated[i] != null
                            ? a.collated[i].compareTo(b.collated[i]) : 0;
                    if (c == 0) {
                        c = compareValues(a.values[i], b.values[i]);
                    }
                    if (c != 0) {
                        return directions[i] == Sort.DESCENDING ? -c : c;
                    }
                }
                return 0;
            });
            List<Object> sorted = new ArrayList<>(keyed.size());
            for (Keyed k : keyed) {
                sorted.add(k.row);
            }
            return sorted;
        });
        return this;
    }

    private static final class Keyed {
        final Object row;
        final Object[] values;
        final CollationKey[] collated;

        Keyed(Object row, int size) {
            this.row = row;
            this.values = new Object[size];
            this.collated = new CollationKey[size];
        }
    }

    /** Keeps the first object of each value of the field. */
    public RealmQuery<E> distinct(String fieldName) {
        Field[] path = path(fieldName, false);
        orders.add(rows -> {
            Set<Object> seen = new HashSet<>();
            List<Object> kept = new ArrayList<>();
            for (Object row : rows) {
                Object v = value(row, path);
                if (seen.add(v instanceof Number ? ModelInfo.keyValue(v) : v)) {
                    kept.add(row);
                }
            }
            return kept;
        });
        return this;
    }

    /** Nulls first, numbers by value, other values by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Double || a instanceof Float) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    // ---- results ----

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, type, new RealmQuery<>(this));
    }

    public E findFirst() {
        realm.checkOpen();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<Object> rows = parent != null ? new ArrayList<>(parent.snapshot()) : realm.store.rows(type);
        List<Object> out = new ArrayList<>();
        for (Object row : rows) {
            boolean all = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                out.add(row);
            }
        }
        for (UnaryOperator<List<Object>> order : orders) {
            out = order.apply(out);
        }
        return (List<E>) out;
    }

    // ---- field paths ----

    /** The fields along a dotted path; to-many steps are allowed only where asked. */
    private Field[] path(String fieldName, boolean toMany) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        String[] names = fieldName.split("\\.", -1);
        Field[] path = new Field[names.length];
        ModelInfo at = info;
        for (int i = 0; i < names.length; i++) {
            Field f = at.field(names[i]);
            path[i] = f;
            boolean list = ModelInfo.isList(f);
            if (list && !toMany) {
                throw new IllegalArgumentException("'" + fieldName + "' goes through the list '" + names[i]
                        + "'; sort and distinct need single values");
            }
            if (i < names.length - 1) {
                Class<?> next = list ? ModelInfo.elementType(f) : f.getType();
                if (!RealmModel.class.isAssignableFrom(next)) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' in class "
                            + at.name() + " is not a link, so '" + fieldName + "' can't go through it");
                }
                at = ModelInfo.of(next);
            }
        }
        return path;
    }

    /** The values a path reaches: several through lists, null through a missing link. */
    private static void collect(Object object, Field[] path, int i, List<Object> out) {
        Object v = ModelInfo.get(path[i], object);
        if (v instanceof List) {
            for (Object item : (List<?>) v) {
                if (i == path.length - 1) {
                    out.add(item);
                } else if (item != null) {
                    collect(item, path, i + 1, out);
                }
            }
        } else if (i == path.length - 1 || v == null) {
            out.add(v);
        } else {
            collect(v, path, i + 1, out);
        }
    }

    /** The single value of a path without lists. */
    private static Object value(Object object, Field[] path) {
        Object v = object;
        for (Field f : path) {
            if (v == null) {
                return null;
            }
            v = ModelInfo.get(f, v);
        }
        return v;
    }
}
