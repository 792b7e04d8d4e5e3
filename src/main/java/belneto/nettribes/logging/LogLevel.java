package belneto.nettribes.logging;

/** Enum-like abstraction of the log level values */
public enum LogLevel {
    /** use to log error information */
    APP_LOG_LEVEL_ERROR,
    /** use to log warning information */
    APP_LOG_LEVEL_WARNING,
    /** use to log infomational details */
    APP_LOG_LEVEL_INFORMATION,
    /** use to log debugging information lowest level */
    APP_LOG_LEVEL_DEBUG_1,
    /** use to log debugging information medium level */
    APP_LOG_LEVEL_DEBUG_2,
    /** use to log debugging information at highest level */
    APP_LOG_LEVEL_DEBUG_ALL,
    /** use to log statistics information */
    APP_LOG_LEVEL_STATS_COLLECTION,
    /** used for reserved */
    APP_LOG_LEVEL_RESERVED,
    /**
     * Has no comment of its own; Log2 treats every level the same.
     */
    APP_LOG_LEVEL_MSGDEBUG
 }
