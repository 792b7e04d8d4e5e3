/*
 * Holds nine independent boolean flags behind plain getters and setters, with no logic linking
 * them. One constructor starts every flag off and the other sets all nine to one given value.
 */
package belneto.nettribes.info;

public class FeatureFlags {
	/**
	 * Seven flags are declared on one line and two more below, but both constructors and the
	 * accessors cover all nine alike.
	 */
	private boolean flagOne, flagTwo, flagThree, flagFour, flagFive, flagSix, flagSeven;
	private boolean flagEight;
	private boolean flagNine;
	
	public boolean isFlagEight() {
		return flagEight;
	}

	public void setFlagEight(boolean flagEight) {
		this.flagEight = flagEight;
	}

	public boolean isFlagNine() {
		return flagNine;
	}

	public void setFlagNine(boolean flagNine) {
		this.flagNine = flagNine;
	}

	/**
	 * Java already defaults boolean fields to false, so this gives the same state as new
	 * FeatureFlags(false).
	 */
	public FeatureFlags()  {
		flagOne = flagTwo = flagThree = flagFour =  flagFive = flagSix = flagSeven =  flagEight = flagNine = false;
	}

	/**
	 * Chained assignment evaluates right to left, so all nine fields receive value; new
	 * FeatureFlags(true), for example, turns every flag on.
	 */
	public FeatureFlags(boolean value) {
		flagOne = flagTwo = flagThree = flagFour =  
				flagFive = flagSix = flagSeven = flagEight = flagNine = value;
	}

	public boolean isFlagSeven() {
		return flagSeven;
	}

	public void setFlagSeven(boolean flagSeven) {
		this.flagSeven = flagSeven;
	}

	public boolean isFlagFive() {
		return flagFive;
	}

	public void setFlagFive(boolean flagFive) {
		this.flagFive = flagFive;
	}

	public boolean isFlagSix() {
		return flagSix;
	}

	public void setFlagSix(boolean flagSix) {
		this.flagSix = flagSix;
	}

	public boolean isFlagOne() {
		return flagOne;
	}

	public void setFlagOne(boolean flagOne) {
		this.flagOne = flagOne;
	}

	public boolean isFlagTwo() {
		return flagTwo;
	}

	public void setFlagTwo(boolean flagTwo) {
		this.flagTwo = flagTwo;
	}

	public boolean isFlagThree() {
		return flagThree;
	}

	public void setFlagThree(boolean flagThree) {
		this.flagThree = flagThree;
	}

	public boolean isFlagFour() {
		return flagFour;
	}

	public void setFlagFour(boolean flagFour) {
		this.flagFour = flagFour;
	}

}
