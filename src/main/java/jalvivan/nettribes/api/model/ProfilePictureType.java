/*
 * The three picture slots, each with an explicit integer code 0, 1 or 2 from value().
 */
package jalvivan.nettribes.api.model;

public enum ProfilePictureType {
    PIC_ONE(0), PIC_TWO(1), PIC_THREE(2);

    private final int value;

    private ProfilePictureType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
