package jalvivan.c57server.api.model;

/**
 * A user's gender as given in the profile; shown by its name.
 */
public enum Gender {
    /**
     * There is no constant for an unknown gender; an absent gender can only be null.
     */
    MALE,
    FEMALE
}
