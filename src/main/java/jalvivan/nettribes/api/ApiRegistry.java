package jalvivan.nettribes.api;

/**
 * The parts of the API that the cover upload works with.
 */
public interface ApiRegistry {

    GcsUploader getGcsUploader();

    TribeApi getTribeApi();

    TribeStore getTribeStore();

}
