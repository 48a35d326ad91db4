/*
 * Builds LoopBack filter strings with the query builder. Each function creates a new Query,
 * attaches an include of related models and, for ideas, a where clause, then serializes it with
 * toString. The functions share only the name constants and hold no state, so they can be called
 * in any order. The events and ideas queries load the same relations and differ only in the
 * isEvent false filter.
 */
package com.alvalix.fawkes.utils

import me.quanorex.loopback.query.Include
import me.quanorex.loopback.query.Query
import me.quanorex.loopback.query.Where

object LoopbackQueries {
  private const val ID = "id"
  private const val CREATED_AT = "createdAt"
  private const val UPDATED_AT = "updatedAt"

  // Relationships
  private var WHAT_ITEM = "whatItem"
  private var WHEN_ITEM = "whenItem"
  private var WHERE_ITEM = "whereItem"
  private var PEOPLE = "people"
  private var INVITES = "invites"
  private var INVITEE = "invitee"
  private var CREATOR = "creator"

  // Properties
  private var IS_EVENT = "isEvent"

  fun buildEventsIncludeAllQuery(): String {
    return Query.newQuery()
        .setInclude(Include.newInclude()
            .addSimple(WHAT_ITEM)
            .addSimple(PEOPLE)
            .addSimple(WHEN_ITEM)
            .addSimple(WHERE_ITEM)
            .addNested(INVITES, Include().addSimple(INVITEE))
        ).toString()
  }

  fun buildIdeaIncludeAllQuery(): String {
    return Query.newQuery()
        .setWhere(Where.newWhere(Where.Clause.c(IS_EVENT, false)))
        .setInclude(Include.newInclude()
            .addSimple(WHAT_ITEM)
            .addSimple(PEOPLE)
            .addSimple(WHEN_ITEM)
            .addSimple(WHERE_ITEM)
            .addNested(INVITES, Include().addSimple(INVITEE))
        ).toString()
  }

  /**
   * Unlike the events query, this one adds creator next to invitee under invites and leaves out
   * people.
   */
  fun buildEventWithIdIncludeAllQuery(): String {
    return Query.newQuery()
        .setInclude(Include.newInclude()
            .addSimple(WHAT_ITEM)
            .addSimple(WHEN_ITEM)
            .addSimple(WHERE_ITEM)
            .addNested(INVITES, Include().addSimple(INVITEE).addSimple(CREATOR))
        ).toString()
  }

  /**
   * Includes invites flat, without nesting invitee, and leaves out whatItem and whereItem.
   */
  fun buildIdeasIncludePeopleQuery(): String {
    return Query.newQuery()
        .setInclude(Include.newInclude()
            .addSimple(WHEN_ITEM)
            .addSimple(PEOPLE)
            .addSimple(INVITES)
        ).toString()
  }
}
