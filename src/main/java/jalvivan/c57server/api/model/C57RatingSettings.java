/*
 * Rating configuration bean that Jackson reads and writes: frequencies for parameter requests and
 * rating popups, three criteria weights, a confidence normalizer, averaging and threshold values,
 * and nominal expectations. Every field is an Integer or Double wrapper, so a property missing
 * from the JSON stays null rather than 0, and code that unboxes a value must check for null first.
 * Unknown JSON properties are ignored on read.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A POJO representing the rating settings. The class is used for Jackson
 * json <--> POJO conversion.<br> 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class C57RatingSettings {
    //Frequency at which server parameters are requested by the client
	private Integer paramRequestFreq;
	//Frequency at which tribeway issue rating popup shown
	private Integer tribewayRatingFreq;
	//Frequency at which appstore rating popup shown
	private Integer appstoreRatingFreq;

	//Criteria weights for the feedback parameters
	private Double criteriaWeightsForTribewayRating;
	/**
	 * Each weight is stored on its own as given; nothing in this class checks their range or that
	 * they add up to any total.
	 */
	private Double criteriaWeightsForTribeAverageDuration;
	private Double criteriaWeightsForNumTribesInMonth;
	//Confidence factor normalizer
	private Double confidenceFactor;
	
	//Number of tribeway ratings to consider for calculating average rating
	private Integer numTribewayRatingsForAvg;
	//Normalized tribeway rating threshold
	private Double normalizedTribewayRatingThreshold;

	//Nominal expectations
	private Integer nominalTribeDurationExpected;
	/**
	 * Held as sent with no range check, like every other value here; a zero or negative count is
	 * accepted unchanged.
	 */
	private Integer nominalTribesExpectedPerMonth;
	private Integer minTribeDuration;    // Min tribe duration for feedback generation

	/**
	 * Accessors pass the boxed values straight through, so assigning a null result to an int or
	 * double throws NullPointerException at the caller.
	 */
	public Integer getParamRequestFreq() {
		return paramRequestFreq;
	}
	/**
	 * Setters accept null, which puts a value back into the unset state.
	 */
	public void setParamRequestFreq(Integer paramRequestFreq) {
		this.paramRequestFreq = paramRequestFreq;
	}
	public Integer getTribewayRatingFreq() {
		return tribewayRatingFreq;
	}
	public void setTribewayRatingFreq(Integer tribewayRatingFreq) {
		this.tribewayRatingFreq = tribewayRatingFreq;
	}
	public Integer getAppstoreRatingFreq() {
		return appstoreRatingFreq;
	}
	public void setAppstoreRatingFreq(Integer appstoreRatingFreq) {
		this.appstoreRatingFreq = appstoreRatingFreq;
	}
	public Double getCriteriaWeightsForTribewayRating() {
		return criteriaWeightsForTribewayRating;
	}
	/**
	 * Jackson takes the JSON key criteriaWeightsForTribewayRating from this setter's name;
	 * renaming the method renames the key.
	 */
	public void setCriteriaWeightsForTribewayRating(
			Double criteriaWeightsForTribewayRating) {
		this.criteriaWeightsForTribewayRating = criteriaWeightsForTribewayRating;
	}
	public Double getCriteriaWeightsForTribeAverageDuration() {
		return criteriaWeightsForTribeAverageDuration;
	}
	public void setCriteriaWeightsForTribeAverageDuration(
			Double criteriaWeightsForTribeAverageDuration) {
		this.criteriaWeightsForTribeAverageDuration = criteriaWeightsForTribeAverageDuration;
	}
	public Double getCriteriaWeightsForNumTribesInMonth() {
		return criteriaWeightsForNumTribesInMonth;
	}
	public void setCriteriaWeightsForNumTribesInMonth(
			Double criteriaWeightsForNumTribesInMonth) {
		this.criteriaWeightsForNumTribesInMonth = criteriaWeightsForNumTribesInMonth;
	}
	/**
	 * The confidence factor is returned exactly as stored; no normalizing happens in this class.
	 */
	public Double getConfidenceFactor() {
		return confidenceFactor;
	}
	public void setConfidenceFactor(Double confidenceFactor) {
		this.confidenceFactor = confidenceFactor;
	}
	public Integer getNumTribewayRatingsForAvg() {
		return numTribewayRatingsForAvg;
	}
	public void setNumTribewayRatingsForAvg(Integer numTribewayRatingsForAvg) {
		this.numTribewayRatingsForAvg = numTribewayRatingsForAvg;
	}
	/**
	 * The threshold is stored as a Double; this class only holds it and does no comparison itself.
	 */
	public Double getNormalizedTribewayRatingThreshold() {
		return normalizedTribewayRatingThreshold;
	}
	public void setNormalizedTribewayRatingThreshold(
			Double normalizedTribewayRatingThreshold) {
		this.normalizedTribewayRatingThreshold = normalizedTribewayRatingThreshold;
	}
	public Integer getNominalTribeDurationExpected() {
		return nominalTribeDurationExpected;
	}
	public void setNominalTribeDurationExpected(Integer nominalTribeDurationExpected) {
		this.nominalTribeDurationExpected = nominalTribeDurationExpected;
	}
	public Integer getNominalTribesExpectedPerMonth() {
		return nominalTribesExpectedPerMonth;
	}
	public void setNominalTribesExpectedPerMonth(Integer nominalTribesExpectedPerMonth) {
		this.nominalTribesExpectedPerMonth = nominalTribesExpectedPerMonth;
	}
	/**
	 * One-line accessors for the minimum duration; the final parameter only stops reassignment
	 * inside the setter.
	 */
	public Integer getMinTribeDuration() { return minTribeDuration; }
	public void setMinTribeDuration(final Integer minTribeDuration) { this.minTribeDuration = minTribeDuration; }
	/**
	 * Lists every field in declaration order, printing null for any unset value.
	 */
	@Override
	public String toString() {
		return "C57RatingSettings [paramRequestFreq=" + paramRequestFreq
				+ ", tribewayRatingFreq=" + tribewayRatingFreq
				+ ", appstoreRatingFreq=" + appstoreRatingFreq
				+ ", criteriaWeightsForTribewayRating="
				+ criteriaWeightsForTribewayRating
				+ ", criteriaWeightsForTribeAverageDuration="
				+ criteriaWeightsForTribeAverageDuration
				+ ", criteriaWeightsForNumTribesInMonth="
				+ criteriaWeightsForNumTribesInMonth + ", confidenceFactor="
				+ confidenceFactor + ", numTribewayRatingsForAvg="
				+ numTribewayRatingsForAvg
				+ ", normalizedTribewayRatingThreshold="
				+ normalizedTribewayRatingThreshold
				+ ", nominalTribeDurationExpected="
				+ nominalTribeDurationExpected + ", nominalTribesExpectedPerMonth="
				+ nominalTribesExpectedPerMonth + ", minTribeDuration=" + minTribeDuration
				+ "]";
	}


}
