package jalvivan.nettribes.api.model;

/**
 * Not persisted; a plain holder for profile changes, where a null field may mean no change for
 * that part.
 */
public class ProfileUpdateInput {

    Location homeTown;
    Location livesIn;
    String[] areasOfInterest;

    /**
     * @return the homeTown
     */
    public Location getHomeTown() {
        return homeTown;
    }

    /**
     * @param homeTown
     *            the homeTown to set
     */
    public void setHomeTown(Location homeTown) {
        this.homeTown = homeTown;
    }

    /**
     * @return the livesIn
     */
    public Location getLivesIn() {
        return livesIn;
    }

    /**
     * @param livesIn
     *            the livesIn to set
     */
    public void setLivesIn(Location livesIn) {
        this.livesIn = livesIn;
    }

    /**
     * @return the areasOfInterest
     */
    public String[] getAreasOfInterest() {
        return areasOfInterest;
    }

    /**
     * @param areasOfInterest
     *            the areasOfInterest to set
     */
    public void setAreasOfInterest(String[] areasOfInterest) {
        this.areasOfInterest = areasOfInterest;
    }

    @Override
    public String toString() {
        // Arrays print as their identity string, not their elements; use Arrays.toString to log
        // the interests.
        return "ProfileUpdateInput [homeTown=" + homeTown + ", livesIn="
                + livesIn + ", areasOfInterest=" + areasOfInterest + "]";
    }

}
