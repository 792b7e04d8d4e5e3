package jalvivan.remote.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the query part of list requests from the optional paging, sort and field arguments. Each
 * null argument is left out; when nothing is set the result is null, so callers send the URI
 * without a query.
 */
final class QueryStrings {

    private QueryStrings() {
    }

    /**
     * Profile and connection lists: count, nextToken, sortBy and fields (comma-joined).
     */
    static String buildQuery(Integer count, String nextToken, String sortBy, List<String> fields) {
        StringBuilder query = new StringBuilder();
        append(query, "count", count == null ? null : count.toString());
        append(query, "nextToken", nextToken);
        append(query, "sortBy", sortBy);
        append(query, "fields", join(fields));
        // An empty builder means every argument was null and fields was null or empty. Returning
        // null rather than "" tells callers to send no query.
        return query.length() == 0 ? null : query.toString();
    }

    static String buildQuery(List<String> fields) {
        return buildQuery(null, null, null, fields);
    }

    /**
     * Tribe lists: maxResults, pageToken, order and fields (comma-joined).
     */
    static String buildPagingQuery(Integer maxResults, String pageToken, String order, List<String> fields) {
        StringBuilder query = new StringBuilder();
        append(query, "maxResults", maxResults == null ? null : maxResults.toString());
        append(query, "pageToken", pageToken);
        append(query, "order", order);
        append(query, "fields", join(fields));
        return query.length() == 0 ? null : query.toString();
    }

    static String buildFieldsQuery(List<String> fields) {
        return buildPagingQuery(null, null, null, fields);
    }

    private static String join(List<String> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String field : fields) {
            // The comma goes only between names, so ["id","name"] gives "id,name". append then
            // encodes the joined value as a whole, so the comma is sent as %2C.
            if (joined.length() > 0) {
                joined.append(',');
            }
            // A null element is appended by StringBuilder as the text "null".
            joined.append(field);
        }
        return joined.toString();
    }

    private static void append(StringBuilder query, String name, String value) {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        try {
            // Only the value is encoded, since the names are fixed literals. URLEncoder uses form
            // encoding, so a space becomes '+': sortBy "a b" gives sortBy=a+b.
            query.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this wrap only satisfies the checked exception.
            throw new RuntimeException(e);
        }
    }
}
