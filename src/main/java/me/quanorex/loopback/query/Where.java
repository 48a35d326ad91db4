/*
 * Wraps one Clause, and its text is the clause's text unchanged; a Where holds no other state.
 */
package me.quanorex.loopback.query;

/**
 * A LoopBack `where` clause, eg: { "isEvent": false }.
 */
public final class Where {
    private final Clause clause;

    private Where(final Clause clause) {
        this.clause = clause;
    }

    public static Where newWhere(final Clause clause) {
        return new Where(clause);
    }

    @Override
    public String toString() {
        return this.clause.toString();
    }

    /**
     * One condition: the property equals the value (strings quoted, numbers and booleans bare).
     */
    public static final class Clause {
        private final String propertyName;
        private final Object value;

        private Clause(final String propertyName, final Object value) {
            this.propertyName = propertyName;
            this.value = value;
        }

        public static Clause c(final String propertyName, final Object value) {
            return new Clause(propertyName, value);
        }

        @Override
        public String toString() {
            // Builds { "name": value }, with a space inside each brace. Example: c("count", 3)
            // gives { "count": 3 }, and c("name", "x") gives { "name": "x" }.
            final Serializer s = Serializer.newSerializer().literal(Serializer.Literal.OPEN_BRACE)
                    .literal(Serializer.Literal.SPACE).quoted(this.propertyName)
                    .literal(Serializer.Literal.COLUMN).literal(Serializer.Literal.SPACE);
            if (this.value instanceof String) {
                s.quoted((String) this.value);
            } else {
                // Any value that is not a String prints through its toString, so a null value
                // prints as null.
                s.unquoted(this.value);
            }
            return s.literal(Serializer.Literal.SPACE).literal(Serializer.Literal.CLOSE_BRACE).toString();
        }
    }
}
