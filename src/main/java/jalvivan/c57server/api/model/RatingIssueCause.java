package jalvivan.c57server.api.model;

/**
 * The issue a tribe rating reports; NOT_APPLICABLE when no issue was picked.
 */
public enum RatingIssueCause {
    /**
     * Causes carry no link to RatingIssueCategory; pairing them is left to the caller.
     */
    NOT_APPLICABLE,
    BAD_VOICE_QUALITY,
    VOICE_ECHO,
    BAD_PICTURE_QUALITY,
    BAD_CONNECTIVITY
}
