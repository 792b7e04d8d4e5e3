package jalvivan.c57server.api.model;

/**
 * The area a tribe rating complains about; NOT_APPLICABLE when no issue was picked.
 */
public enum RatingIssueCategory {
    /**
     * Nothing here ties a category to the causes in RatingIssueCause.
     */
    NOT_APPLICABLE,
    VOICE,
    PICTURE,
    CONNECTIVITY
}
