/*
 * Per-user rating configuration that ORMLite persists in the RatingSettings table, keyed by
 * userId. It holds three frequency counts, three criteria weights, a confidence factor, a count of
 * ratings for averaging, and a normalized rating threshold. It also holds two nominal figures, a
 * minimum duration, and the time the record was last updated. Every setting is a boxed Integer or
 * Double, so any of them can be null in memory and in its column, which lets a partly filled
 * record be saved. Code that unboxes a getter result must check for null first.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "RatingSettings")
public class RatingSettings {

    /**
     * Each constant below equals the name of one persisted field, which ORMLite uses as the column
     * name when none is given. Query builders can name columns through these strings. Renaming a
     * field without its constant, or the reverse, makes queries on that column fail at run time
     * rather than at compile time.
     */
    public static final String USER_ID_FIELD = "userId";
    public static final String PARAMS_REQ_FREQUENCY = "mParamRequestFreq";
    public static final String TRIBEWAY_RATING_FREQUENCY = "mTribewayRatingFreq";
    public static final String APPSTORE_RATING_FREQUENCY = "mAppstoreRatingFreq";
    public static final String CR_WEIGHT_FOR_TRIBE_RATING = "mCriteriaWeightsForTribewayRating";
    public static final String CR_WEIGHT_FOR_TRIBE_DURATION = "mCriteriaWeightsForTribeAverageDuration";
    public static final String CR_WEIGHT_FOR_NUM_OF_TRIBE = "mCriteriaWeightsForNumTribesInMonth";
    public static final String CONFIDENCE_FACTOR = "mConfidenceFactor";
    public static final String NUM_RATINGS_FOR_AVERAGE = "mNumTribewayRatingsForAvg";
    public static final String NORMALIZED_TRIBE_RATING_THRESHOLD = "mNormalizedTribewayRatingThreshold";
    public static final String NOMINAL_TRIBE_DURATION = "mNominalTribeDurationExpected";
    public static final String NOMINAL_TRIBE_PER_MONTH = "mNominalTribesExpectedPerMonth";
    public static final String MINIMUM_TRIBE_DURATION_FOR_RATING = "mMinTribeDuration";
    public static final String LAST_UPDATED_TIME_FIELD_NAME = "lastUpdatedAt";
      
    /**
     * userId is the primary key, so there is at most one settings row per user; createOrUpdate
     * with an existing userId replaces the stored values.
     */
    @DatabaseField(id=true)
    private String userId;
    /**
     * Integer fields get ORMLite's boxed Integer handling, which writes SQL NULL for a null value
     * instead of zero, keeping an unset value distinct from 0.
     */
    @DatabaseField
    private Integer mParamRequestFreq;
    @DatabaseField
    private Integer mTribewayRatingFreq;
    @DatabaseField
    private Integer mAppstoreRatingFreq;
    /**
     * DOUBLE_OBJ keeps the boxed type, so a weight that was never set is written and read back as
     * null rather than 0.0.
     */
    @DatabaseField(dataType=DataType.DOUBLE_OBJ)
    private Double mCriteriaWeightsForTribewayRating;
    @DatabaseField(dataType=DataType.DOUBLE_OBJ)
    private Double mCriteriaWeightsForTribeAverageDuration;
    /**
     * The three criteria weights are stored independently; nothing here checks that they are
     * non-negative or that they sum to any total.
     */
    @DatabaseField(dataType=DataType.DOUBLE_OBJ)
    private Double mCriteriaWeightsForNumTribesInMonth;
    @DatabaseField(dataType=DataType.DOUBLE_OBJ)
    private Double mConfidenceFactor;
    /**
     * Like the other Integer settings this can be null. No range or sign check is made here, so a
     * zero or negative count is stored as given.
     */
    @DatabaseField
    private Integer mNumTribewayRatingsForAvg;
    @DatabaseField(dataType=DataType.DOUBLE_OBJ)
    private Double mNormalizedTribewayRatingThreshold;
    @DatabaseField
    private Integer mNominalTribeDurationExpected;
    @DatabaseField
    private Integer mNominalTribesExpectedPerMonth;
    @DatabaseField
    private Integer mMinTribeDuration;
    /**
     * DATE_LONG stores epoch milliseconds, so ordering rows by lastUpdatedAt compares plain
     * numbers. Nothing in this class sets it, so it stays null until a caller calls
     * setLastUpdatedAt.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date lastUpdatedAt;

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * @return the mParamRequestFreq
     */
    public Integer getmParamRequestFreq() {
        // Returns null when unset; assigning the result straight to an int throws
        // NullPointerException.
        return mParamRequestFreq;
    }
    /**
     * @param mParamRequestFreq the mParamRequestFreq to set
     */
    public void setmParamRequestFreq(Integer mParamRequestFreq) {
        // Stores the value as given, including null or negative numbers; the row changes only when
        // a DAO create or update runs.
        this.mParamRequestFreq = mParamRequestFreq;
    }
    /**
     * @return the mTribewayRatingFreq
     */
    public Integer getmTribewayRatingFreq() {
        return mTribewayRatingFreq;
    }
    /**
     * @param mTribewayRatingFreq the mTribewayRatingFreq to set
     */
    public void setmTribewayRatingFreq(Integer mTribewayRatingFreq) {
        this.mTribewayRatingFreq = mTribewayRatingFreq;
    }
    /**
     * @return the mAppstoreRatingFreq
     */
    public Integer getmAppstoreRatingFreq() {
        return mAppstoreRatingFreq;
    }
    /**
     * @param mAppstoreRatingFreq the mAppstoreRatingFreq to set
     */
    public void setmAppstoreRatingFreq(Integer mAppstoreRatingFreq) {
        this.mAppstoreRatingFreq = mAppstoreRatingFreq;
    }
    /**
     * @return the mCriteriaWeightsForTribewayRating
     */
    public Double getmCriteriaWeightsForTribewayRating() {
        // May return null; doing arithmetic with it directly unboxes it and throws
        // NullPointerException when the weight was never set.
        return mCriteriaWeightsForTribewayRating;
    }
    /**
     * @param mCriteriaWeightsForTribewayRating the mCriteriaWeightsForTribewayRating to set
     */
    public void setmCriteriaWeightsForTribewayRating(
            Double mCriteriaWeightsForTribewayRating) {
        this.mCriteriaWeightsForTribewayRating = mCriteriaWeightsForTribewayRating;
    }
    /**
     * @return the mCriteriaWeightsForTribeAverageDuration
     */
    public Double getmCriteriaWeightsForTribeAverageDuration() {
        return mCriteriaWeightsForTribeAverageDuration;
    }
    /**
     * @param mCriteriaWeightsForTribeAverageDuration the mCriteriaWeightsForTribeAverageDuration to set
     */
    public void setmCriteriaWeightsForTribeAverageDuration(
            Double mCriteriaWeightsForTribeAverageDuration) {
        this.mCriteriaWeightsForTribeAverageDuration = mCriteriaWeightsForTribeAverageDuration;
    }
    /**
     * @return the mCriteriaWeightsForNumTribesInMonth
     */
    public Double getmCriteriaWeightsForNumTribesInMonth() {
        return mCriteriaWeightsForNumTribesInMonth;
    }
    /**
     * @param mCriteriaWeightsForNumTribesInMonth the mCriteriaWeightsForNumTribesInMonth to set
     */
    public void setmCriteriaWeightsForNumTribesInMonth(
            Double mCriteriaWeightsForNumTribesInMonth) {
        this.mCriteriaWeightsForNumTribesInMonth = mCriteriaWeightsForNumTribesInMonth;
    }
    /**
     * @return the mConfidenceFactor
     */
    public Double getmConfidenceFactor() {
        return mConfidenceFactor;
    }
    /**
     * @param mConfidenceFactor the mConfidenceFactor to set
     */
    public void setmConfidenceFactor(Double mConfidenceFactor) {
        this.mConfidenceFactor = mConfidenceFactor;
    }
    /**
     * @return the mNumTribewayRatingsForAvg
     */
    public Integer getmNumTribewayRatingsForAvg() {
        return mNumTribewayRatingsForAvg;
    }
    /**
     * @param mNumTribewayRatingsForAvg the mNumTribewayRatingsForAvg to set
     */
    public void setmNumTribewayRatingsForAvg(Integer mNumTribewayRatingsForAvg) {
        this.mNumTribewayRatingsForAvg = mNumTribewayRatingsForAvg;
    }
    /**
     * @return the mNormalizedTribewayRatingThreshold
     */
    public Double getmNormalizedTribewayRatingThreshold() {
        // Returns the threshold as stored; this class applies no normalization itself.
        return mNormalizedTribewayRatingThreshold;
    }
    /**
     * @param mNormalizedTribewayRatingThreshold the mNormalizedTribewayRatingThreshold to set
     */
    public void setmNormalizedTribewayRatingThreshold(
            Double mNormalizedTribewayRatingThreshold) {
        this.mNormalizedTribewayRatingThreshold = mNormalizedTribewayRatingThreshold;
    }
    /**
     * @return the mNominalTribeDurationExpected
     */
    public Integer getmNominalTribeDurationExpected() {
        return mNominalTribeDurationExpected;
    }
    /**
     * @param mNominalTribeDurationExpected the mNominalTribeDurationExpected to set
     */
    public void setmNominalTribeDurationExpected(
            Integer mNominalTribeDurationExpected) {
        // A whole-number Integer, so a fractional nominal value cannot be kept here.
        this.mNominalTribeDurationExpected = mNominalTribeDurationExpected;
    }
    /**
     * @return the mNominalTribesExpectedPerMonth
     */
    public Integer getmNominalTribesExpectedPerMonth() {
        return mNominalTribesExpectedPerMonth;
    }
    /**
     * @param mNominalTribesExpectedPerMonth the mNominalTribesExpectedPerMonth to set
     */
    public void setmNominalTribesExpectedPerMonth(
            Integer mNominalTribesExpectedPerMonth) {
        this.mNominalTribesExpectedPerMonth = mNominalTribesExpectedPerMonth;
    }
    /**
     * @return the mMinTribeDuration
     */
    public Integer getmMinTribeDuration() {
        return mMinTribeDuration;
    }
    /**
     * @param mMinTribeDuration the mMinTribeDuration to set
     */
    public void setmMinTribeDuration(Integer mMinTribeDuration) {
        this.mMinTribeDuration = mMinTribeDuration;
    }
    /**
     * @return the lastUpdatedAt
     */
    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }
    /**
     * @param lastUpdatedAt the lastUpdatedAt to set
     */
    public void setLastUpdatedAt(Date lastUpdatedAt) {
        // The other setters do not touch this value, so changing a setting leaves the timestamp as
        // it was unless the caller also sets it.
        this.lastUpdatedAt = lastUpdatedAt;
    }
    
    /**
     * Lists every persisted field, so it serves as a full dump of the row when logging.
     */
    @Override
    public String toString() {
        return "RatingSettings [userId=" + userId + ", mParamRequestFreq="
                + mParamRequestFreq + ", mTribewayRatingFreq="
                + mTribewayRatingFreq + ", mAppstoreRatingFreq="
                + mAppstoreRatingFreq + ", mCriteriaWeightsForTribewayRating="
                + mCriteriaWeightsForTribewayRating
                + ", mCriteriaWeightsForTribeAverageDuration="
                + mCriteriaWeightsForTribeAverageDuration
                + ", mCriteriaWeightsForNumTribesInMonth="
                + mCriteriaWeightsForNumTribesInMonth + ", mConfidenceFactor="
                + mConfidenceFactor + ", mNumTribewayRatingsForAvg="
                + mNumTribewayRatingsForAvg
                + ", mNormalizedTribewayRatingThreshold="
                + mNormalizedTribewayRatingThreshold
                + ", mNominalTribeDurationExpected="
                + mNominalTribeDurationExpected
                + ", mNominalTribesExpectedPerMonth="
                + mNominalTribesExpectedPerMonth + ", mMinTribeDuration="
                + mMinTribeDuration + ", lastUpdatedAt=" + lastUpdatedAt + "]";
    }
}
