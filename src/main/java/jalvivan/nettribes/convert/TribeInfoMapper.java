/*
 * Converts tribe, comment and world-notification records from the server model into the
 * client-facing model types, and wraps lists of them into cursor-bearing pages. Tribe mapping is
 * layered: mapToCompact fills the basic fields, mapToStd calls it and adds counts, timing, boost
 * and cover data, and mapToFull calls mapToStd and adds participants and flags. Host, commenter
 * and participant profiles are handed to the UserProfileMapper singleton. The three field-name
 * lists nest the same way, each starting with every name of the smaller list before its own
 * additions.
 */
package jalvivan.nettribes.convert;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.SortedTribeEntry;
import jalvivan.c57server.api.model.SortedTribeList;
import jalvivan.c57server.api.model.TribeComment;
import jalvivan.c57server.api.model.TribeCommentList;
import jalvivan.c57server.api.model.TribeFeaturedType;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.TribeInfoList;
import jalvivan.c57server.api.model.WorldNotification;
import jalvivan.c57server.api.model.WorldNotificationsList;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.SortedListEntry;
import jalvivan.nettribes.cache.SortedListWindow;
import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.api.model.TribeInfoCompact;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.api.model.WorldNotificationStd;

import java.util.ArrayList;
import java.util.List;

public class TribeInfoMapper {
        
    /**
     * Created on the first getInstance call; every later call returns this same object, so the
     * field lists below are built only once.
     */
    private static TribeInfoMapper instance = null;

    /**
     * Field names for the compact level; standardFields and fullFields copy these in first, so
     * their order is basic names, then standard additions, then full additions.
     */
    private List<String> basicFields = new ArrayList<String>();
    private List<String> standardFields = new ArrayList<String>();
    private List<String> fullFields = new ArrayList<String>();

    private TribeInfoMapper() {
        // Basic Fields
        basicFields.add("tribeId");
        basicFields.add("host");
        basicFields.add("title");
        basicFields.add("description");
        basicFields.add("identity");
        basicFields.add("state");
        basicFields.add("type");
        basicFields.add("trailPicCount");

        // Standard Fields
        standardFields.addAll(basicFields);
        standardFields.add("numOfParticipants");
        standardFields.add("startTime");
        standardFields.add("duration");
        standardFields.add("numLikes");
        standardFields.add("numComments");
        standardFields.add("hasLiked");
        standardFields.add("canLike");
        standardFields.add("canComment");
        standardFields.add("visibileTo");
        standardFields.add("coverContentUri");
        standardFields.add("croppedCoverUri");
        standardFields.add("fullCoverUri");
        standardFields.add("fullContentUri");
        standardFields.add("featuredType");
        standardFields.add("guestContribution");
        standardFields.add("hasBoosted");
        standardFields.add("boostCount");
        standardFields.add("boostedByUserId");
        standardFields.add("boostedByUserName");
        
        // Full fields
        fullFields.addAll(standardFields);
        fullFields.add("deleted");
        fullFields.add("visibleToMe");
        fullFields.add("participants");
    }
    
    public static TribeInfoMapper getInstance() {
        if (null == instance) {
            instance = new TribeInfoMapper();
        }
        
        return instance;
    }
    
    /**
     * Returns the stored list itself, so anything a caller adds or removes is seen by every later
     * caller of the singleton.
     */
    public List<String> getStandardFields() {
        return standardFields;
    }
    
    public List<String> getFullFields() {
        return fullFields;
    }

    public List<String> getBasicFields() {
        return basicFields;
    }
    
    /**
     * Fills to in place and returns it. The compact fields are set first by mapToCompact, then the
     * standard ones are copied across; amInterested is always FALSE and canLike and canComment
     * always TRUE, whatever the source holds.
     */
    public TribeInfoStd mapToStd(TribeInfo from, TribeInfoStd to) {
        TribeInfoCompact toCompact = (TribeInfoCompact) to;
        mapToCompact(from, toCompact);
        
        to.setNumOfParticipants(from.getNumOfParticipants());
        to.setStartedAt(from.getStartTime());
        to.setDuration(from.getDuration());
        to.setNumLikes(from.getNumLikes());
        to.setNumComments(from.getNumComments());
        to.setHaveLiked(from.getHasLiked());
        to.setAmInterested(C57Boolean.FALSE);
        to.setCanLike(C57Boolean.TRUE);
        to.setCanComment(C57Boolean.TRUE);
        to.setVisibility(from.getVisibleTo());
        to.setCroppedCoverUri(from.getCroppedCoverUri());
        // A missing featured type becomes NORMAL, so the result never carries null there; a source
        // with featuredType null maps to NORMAL, one with a set value keeps it.
        if (null != from.getFeaturedType()) {
            to.setFeatured(from.getFeaturedType());
        } else {
            to.setFeatured(TribeFeaturedType.NORMAL);
        }
        to.setHasBoosted(from.isHasBoosted());
        to.setGuestContribution(from.getGuestContribution());
        to.setBoostCount(from.getBoostCount());
        to.setBoostedByUserId(from.getBoostedByUserId());
        to.setBoostedByUsername(from.getBoostedByUserName());
        
        to.setFullCoverUri(from.getFullCoverUri());
        to.setFullContentUri(from.getFullContentUri());
        return to;
    }
    
    /**
     * The host goes through mapProfileStd with a fresh UserProfileCache; that call returns null
     * when the host or its user id is null, so hostProfile is then null while the other fields are
     * still set.
     */
    public TribeInfoCompact mapToCompact(TribeInfo from, TribeInfoCompact to) {
        UserProfileMapper mapper = UserProfileMapper.getInstance(); 
        
        to.setTribeId(from.getTribeId());
        to.setTrailPicCount(from.getTrailPicCount());
        to.setTribeTitle(from.getTitle());
        to.setTribeDescription(from.getDescription());
        to.setHostProfile((UserProfileCache) mapper.mapProfileStd(from.getHost(), new UserProfileCache()));
        to.setTribeIdentity(from.getIdentity());
        to.setTribeState(from.getState());
        to.setTribeType(from.getType());
        
    	return to;
    }
    
    /**
     * Runs the whole standard mapping first, then adds participants, deleted and visibleToMe.
     * Participants come from mapProfileStdList, which drops null entries and gives an empty list
     * for a null source list.
     */
    public TribeInfoFull mapToFull(TribeInfo from, TribeInfoFull to) {
        UserProfileMapper mapper = UserProfileMapper.getInstance();
        mapToStd(from, (TribeInfoStd) to);
        to.setParticipants(mapper.mapProfileStdList(from.getParticipants()));
        to.setDeleted(from.isDeleted());
        to.setVisibleToMe(from.isVisibleToMe());
    
        return to;
    }

    /**
     * A null source gives an empty list rather than null; each element gets its own new
     * TribeInfoStd, in source order.
     */
    public List<TribeInfoStd> mapToStdList(List<TribeInfo> from) {
        List<TribeInfoStd> tribes = new ArrayList<TribeInfoStd>();
        if (null != from) {
            for (int i = 0; i < from.size(); i++) {
                tribes.add(mapToStd(from.get(i), new TribeInfoStd()));
            }
        } 
        return tribes;
    }

    /**
     * Returns null for a null source; otherwise the items are mapped and both cursors are copied
     * from the source's cursor, which must then be non-null.
     */
    public ListWindow<TribeInfoStd> mapToStdPage(TribeInfoList from) {
        ListWindow<TribeInfoStd> result = null;
        if (null != from) {
            result = new ListWindow<TribeInfoStd>();
            result.setItems(mapToStdList(from.getItems()));
            result.setBeforeCursor(from.getCursor().getBefore());
            result.setAfterCursor(from.getCursor().getAfter());
        }
        return result;
    }

    /**
     * Unlike mapToStdPage, a null source yields an empty window, not null. Each entry keeps its
     * own cursor next to the mapped tribe, so paging can resume from any entry.
     */
    public SortedListWindow<TribeInfoStd> mapSortedToStdPage(SortedTribeList sortedTribeInfo) {
        SortedListWindow<TribeInfoStd> sortedPage = new SortedListWindow<TribeInfoStd>();
        if (sortedTribeInfo != null) {
            for (SortedTribeEntry entry : sortedTribeInfo.getEntryList()) {
                SortedListEntry<TribeInfoStd> sortedEty = new SortedListEntry<TribeInfoStd>();
                sortedEty.setEntry(mapToStd(entry.getTribeDetails(), new TribeInfoStd()));
                sortedEty.setCursor(entry.getCursor());
                sortedPage.addEntry(sortedEty);
            }
        }
        return sortedPage;
    }
    
    /**
     * Flattens a sorted window into a plain one by passing each entry and its cursor to addItem,
     * in the order getEntries gives them; sortedPage must not be null.
     */
    public <T> ListWindow<T> toPage(SortedListWindow<T> sortedPage) {
        ListWindow<T> page = new ListWindow<T>();
        
        for (SortedListEntry<T> entry : sortedPage.getEntries()) {
            page.addItem(entry.getEntry(), entry.getCursor());
        }
        
        return page;
    }
    
    /**
     * The commenter is mapped with mapProfileStd, so userProfile is null when the source profile
     * or its user id is null.
     */
    public TribeCommentInfo mapComment(TribeComment from, TribeCommentInfo to) {
        UserProfileMapper mapper = UserProfileMapper.getInstance();        
        to.setComment(from.getComment());
        to.setCommentId(from.getCommentId());
        to.setTimeStamp(from.getDateAdded());
        to.setUserProfile(mapper.mapProfileStd(from.getUserProfile(), new UserProfileStd()));
        to.setNumLikes(from.getNumLikes());
        to.setHasLiked(from.getHasLiked());
        return to;
    }
    
    /**
     * Loops up to getItemsInThisPage rather than the item list's size, so that count must not
     * exceed the number of items; a count of 3 maps items 0 to 2. The source must not be null.
     */
    public List<WorldNotificationStd> mapNotificationList(WorldNotificationsList from) {
        List<WorldNotificationStd> tribes = new ArrayList<WorldNotificationStd>();
        for (int i = 0; i < from.getItemsInThisPage(); i++) {
            tribes.add(mapNotification(from.getItems().get(i)));
        }
        return tribes;
    }

    public WorldNotificationStd mapNotification(WorldNotification from) {
        WorldNotificationStd to = new WorldNotificationStd();
        
    	to.setNotificationId(from.getNotificationId());
        to.setNotificationType((from.getNotificationType()));
        to.setTimestamp(from.getTimeStamp());
        to.setUserId(from.getUserID());
        to.setUserName(from.getUserName());
        to.setTribeId(from.getTribeID());
        to.setTribeTitle(from.getTribeTitle());
        to.setCommentId(from.getCommentID());
        to.setComment(from.getCommentText());
        to.setAdminMessage(from.getMsg());
        // Turns the primitive read flag into the C57Boolean form used by the client model.
        if (from.isRead()) {
            to.setIsRead(C57Boolean.TRUE);
        } else {
            to.setIsRead(C57Boolean.FALSE);
        }
        return to;
    }
    
    /**
     * Same pattern as mapToStdList: an empty list for null input, one new TribeCommentInfo per
     * comment, order kept.
     */
    public List<TribeCommentInfo> mapCommentList(List<TribeComment> from) {
        List<TribeCommentInfo> tribes = new ArrayList<TribeCommentInfo>();
        if (null != from) {
            for (int i = 0; i < from.size(); i++) {
                tribes.add(mapComment(from.get(i), new TribeCommentInfo()));
            }
        }
        return tribes;
    }

    /**
     * Null in gives null out; as with mapToStdPage, the cursor object must be present whenever the
     * source is.
     */
    public ListWindow<TribeCommentInfo> mapCommentPage(TribeCommentList from) {
        ListWindow<TribeCommentInfo> result = null;
        if (null != from) {
            result = new ListWindow<TribeCommentInfo>();
            result.setItems(mapCommentList(from.getItems()));
            result.setBeforeCursor(from.getCursor().getBefore());
            result.setAfterCursor(from.getCursor().getAfter());
        }
        return result;
    }
}
