/*
 * Outcome codes that callers can return instead of a plain boolean, telling success apart from
 * input, credential, HTTP, network, database and JSON failures.
 */
package belneto.nettribes.contentprovider;

public enum ResultCode {
    SUCCESS,
    FAILURE,
    INVALID_INPUT,
    INVALID_CREDENTIALS,
    HTTP_FAILURE,
    ACCOUNT_NOT_ACTIVATED,
    DB_INSERTION_FAILURE,
    JSON_CREATE_FAILURE,
    JSON_PARSE_FAILURE,
    UNAUTHORIZED_ACCESS,
    RESOURCE_NOT_FOUND,
    CONFLICT_OPERATION,
    METHOD_NOT_ALLOWED,
    FORBIDDEN_OPERATION,
    INTERNAL_SERVER_ERROR,
    SLOW_NETWORK_CONNECTION,
    CONFLICT_LOGIN_SOURCE
}
