/*
 * Pairs an owner user id with a tribe id in two private fields.
 */
package jalvivan.nettribes.api.model;

public class TribeStreamItem {

    private String ownerUserId;
    private String tribeId;

}
