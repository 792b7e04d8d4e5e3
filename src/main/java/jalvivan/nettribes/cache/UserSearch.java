/*
 * Pages profile search results from the profile service and maps each server page into a window of
 * UserProfileStd, requesting the standard field set. getNext delegates to getPageOfSize with a
 * fixed size of 30, and only forward paging issues requests.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.client.ApiClient;
import jalvivan.client.UserProfileService;
import jalvivan.nettribes.convert.UserProfileMapper;
import belneto.nettribes.logging.Log2;

public class UserSearch implements Pager<UserProfileStd> {
	private String searchKey;
	private ApiClient searchApi;
	private UserProfileService apiHandle;
	private UserProfileMapper resultMapper;

	/**
	 * A null key is replaced with an empty string, so the key sent to the server is never null.
	 */
	public UserSearch(String searchKey, ApiClient resource) {
		
		if(searchKey == null) {
			this.searchKey = "";
		} else {
			this.searchKey = searchKey;
		}
		
		this.searchApi = resource;
		apiHandle = searchApi.getProfileService();
		resultMapper = UserProfileMapper.getInstance();
	}

	@Override
	public ListWindow<UserProfileStd> getNext(String cursor) {
		
		Log2.logError("C57LOGModule07UserSearchLf", "Getting search results from server. Cursor: " + 
				cursor + ", SearchKey: " + searchKey);
		
		return getPageOfSize(cursor, Integer.valueOf(30));
	}
	
	public ListWindow<UserProfileStd> getPageOfSize(String cursor, Integer pageSize) {
		
		Log2.logError("C57LOGModule07UserSearchLf", "Getting search results from server. Cursor: " + 
				cursor + ", SearchKey: " + searchKey + ", limit: " + pageSize);
		
		// The fourth argument is passed as null, and the cursor from the previous page selects the
		// next one.
		UserProfileList list = 
				apiHandle.searchUserProfiles(searchKey, pageSize, 
						cursor, null, resultMapper.getStandardFields());
		
		Log2.logError("C57LOGModule07UserSearchLf", "Got search results from server. list: " + list);
		
		// A null response is still handed to the mapper, with a cast to pick the UserProfileList
		// overload, so the mapper decides what an empty page looks like.
		if(list != null)
			return  resultMapper.mapProfileStdPage(list);
		else
			return resultMapper.mapProfileStdPage((UserProfileList)null);
	}

	@Override
	public ListWindow<UserProfileStd> getPrevious(String cursor) {
		Log2.logDebug("C57LOGModule07UserSearchLf", "Not implemented");
		return null;
	}
	
}
