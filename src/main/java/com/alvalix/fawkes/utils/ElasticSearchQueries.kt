/*
 * Builds Elasticsearch query bodies as JSON text from user search input, escaping the input before
 * splicing it into string literals.
 */
package com.alvalix.fawkes.utils

object ElasticSearchQueries {


    fun buildDefaultElasticSearchQuery(query: String): String {
        val escapedQuery = escapeJsonString(query)
        // Any one of the name, surname or phone number matches is enough for a hit.
        return ("{ \"query\": { \"bool\": { \"should\": [ "
                + "{\"match\": { \"name\": \"" + escapedQuery + "\" } }, "
                + "{\"match\": { \"surname\": \"" + escapedQuery + "\" } }, "
                + "{ \"match\": { \"phoneNumbers.number\": \"" + escapedQuery + "\" } } " + "] } } }")
    }


    fun buildNameOnlyElasticSearchQuery(query: String): String {
        return ("{ \"query\": { \"match_phrase_prefix\": {\"name\":{"
                + "\"query\":" + "\"" + escapeJsonString(query) + "\"" + "}} } }")
    }

    /**
     * Escapes backslashes and quotes so the text stays inside a JSON string.
     */
    private fun escapeJsonString(text: String): String {
        // Backslashes are doubled first, so that the backslashes added before quotes are not
        // doubled again. For example, a"b becomes a\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"")
    }

}
