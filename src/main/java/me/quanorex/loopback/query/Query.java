/*
 * Holds the parts of a LoopBack filter and renders them as one braced text. setWhere and
 * setInclude fill their parts through chained calls, and toString passes each part to a
 * Serializers helper. It then pushes the seven results and pops them joined by comma-space. where
 * and include stay null until they are set.
 */
package me.quanorex.loopback.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A LoopBack filter, serialized as { where, fields, order, include, limit, skip, custom entries }.
 */
public final class Query {
    private final List<String> fields;
    private final List<Order> orders;
    private Where where;
    private Include include;
    private Integer limit;
    private Integer skip;
    private final Map<String,String> custom;

    public Query() {
        this.fields = new ArrayList<>();
        this.orders = new ArrayList<>();
        this.custom = new HashMap<>();
    }

    public Query setInclude(final Include include) {
        this.include = include;
        return this;
    }

    public Query setWhere(final Where where) {
        this.where = where;
        return this;
    }

    @Override
    public String toString() {
        // The 7 given to pop matches the seven push calls; adding a part needs another push and a
        // larger count, or the count and the pushed entries stop agreeing.
        return Serializer.newSerializer().literal(Serializer.Literal.OPEN_BRACE).literal(Serializer.Literal.SPACE)
                .push().unquoted(Serializers.serializeWhere(this.where))
                .push().unquoted(Serializers.serializeFields(this.fields))
                .push().unquoted(Serializers.serializeOrders(this.orders))
                .push().unquoted(Serializers.serializeInclude(this.include))
                .push().unquoted(Serializers.serializeLimit(this.limit))
                .push().unquoted(Serializers.serializeSkip(this.skip))
                .push().unquoted(Serializers.serializeCustom(this.custom))
                .pop(7, Serializer.Literal.COMMA_SPACE).literal(Serializer.Literal.SPACE)
                .literal(Serializer.Literal.CLOSE_BRACE).toString();
    }

    public static Query newQuery() {
        return new Query();
    }
}
