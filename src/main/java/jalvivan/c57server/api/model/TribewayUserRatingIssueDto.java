/*
 * Pairs a rating issue category with its cause, as a mutable bean whose accessors read and write
 * the fields directly.
 */
package jalvivan.c57server.api.model;

public class TribewayUserRatingIssueDto {
    private RatingIssueCategory category;
    private RatingIssueCause issueCause;

    public RatingIssueCategory getCategory() {
        return category;
    }

    public void setCategory(RatingIssueCategory category) {
        this.category = category;
    }

    public RatingIssueCause getIssueCause() {
        return issueCause;
    }

    public void setIssueCause(RatingIssueCause issueCause) {
        this.issueCause = issueCause;
    }

    @Override
    public String toString() {
        // The printed label is C57RatingReason rather than this class's name, so log searches must
        // use that text.
        return "C57RatingReason [category=" + category + ", issueCause="+ issueCause  +"]";
    }
}
