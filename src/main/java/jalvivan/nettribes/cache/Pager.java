package jalvivan.nettribes.cache;

/**
 * <p>
 * To set and get pagination cursor for use in List UI objects such as ListView, GridView, RecyclerView, etc. which require such support to
 * download only parts of the list that are to be displayed on the screen at a particular time.
 * When the user scrolls, this will help in getting the next set of the list, to give an perceived illusion of infinite scroll.
 * </p>
 */

/**
 * <p>
 * Pager interface
 * This interface helps in creating generic pager for generic type of listwindow.
 * </p>
 */

public interface Pager<T> {

    /**
     * <p>
     * Get list from API using new bookmark shared on the way back from API call.
     * Whether to use new bookmark/cursor in request call depends on whether you have to use incoming bookmark to
     * get the next stream of data following the bookmark provided in the parameter or you use the bookmark to get the data earlier than that provided in the parameter list.
     * 
     * @param after - a bookmark shared by the API (direction is from future to past) to be used to get the list after that defined by this cursor. Can be null
     *        if this is the first fetch.
     * @return list window with after cursor having list portion.
     */
    public ListWindow<T> getNext(String after);

    /**
     * <p>
     * Get list using the before cursor.
     * 
     * @param before - a bookmark shared by the API earlier (direction is from past to future).
     * @return list window with preceding cursor having list portion.
     */
    public ListWindow<T> getPrevious(String before);

}
