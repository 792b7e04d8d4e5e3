/*
 * Serves the locally cached tribe trails as one page of tribe infos through the Pager interface.
 * getNext and getAfterWithLimit lead to fetchAll, which reads every TribeTrails row ordered by
 * seqNum ascending, but only when the cursor is null, and hands the query to toTribeInfos.
 * toTribeInfos keeps only trails whose tribe is PUBLIC and wraps their TribeInfoStd in a
 * ListWindow. Any non-null cursor, and every backward request, yields an empty window, so the
 * whole list arrives in the first call. Database failures surface as LocalDbException.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeTrails;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class TribeTrailsPager implements Pager<TribeInfoStd> {
    private static final ChatLogger log = ChatLogger.create(
            TribeTrailsPager.class.getSimpleName(), Level.INFO);

	private AppSession appComponent;
	private CacheDatabaseHelper daos;
	private RuntimeExceptionDao<TribeTrails, Integer> trailsDao;
	
	public TribeTrailsPager(AppSession appComponent) {
		this.appComponent = appComponent;
		this.daos = this.appComponent.getLocalStore();
		this.trailsDao = this.daos.getTribeTrailsDao();
	}
	
	@Override
	public ListWindow<TribeInfoStd> getNext(String cursor) {
		log.info("getAfter wo limit");
		// The limit of 30 is passed on, but fetchAll does not apply it to the query, so the whole
		// table comes back.
		return getAfterWithLimit(cursor, 30);
	}

	public ListWindow<TribeInfoStd> getAfterWithLimit(String cursor, Integer limit) {
		log.info("getAfter with limit");
		return fetchAll(cursor, limit);
	}
	
	@Override
	public ListWindow<TribeInfoStd> getPrevious(String cursor) {
		log.info("getBefore wo limit");
		return getBeforeWithLimit(cursor, 100);
	}
	
	public ListWindow<TribeInfoStd> getBeforeWithLimit(String cursor, Integer limit) {
		log.info("getBefore with limit");
		// Always returns an empty window, whatever the cursor and limit; the forward call with a
		// null cursor already delivers every entry.
		return new ListWindow<TribeInfoStd>();
	}
	
	private ListWindow<TribeInfoStd> fetchAll(String cursor, Integer limit) {
		// A null cursor means the first page. Any later request that carries a cursor gets an
		// empty window, which ends paging.
		if (cursor != null) {
			log.info("Currently page fetch is not implemented. All entries are given at once");
			return new ListWindow<TribeInfoStd>();
		} else {
			QueryBuilder<TribeTrails,Integer> dbc = this.trailsDao.queryBuilder();
			
			try {
				// Ascending seqNum sets the display order; toTribeInfos is called with reverse
				// false, so this order is kept.
				dbc.orderBy("seqNum", true);
				return toTribeInfos(dbc, false);
			} catch (Exception e) {
				log.error("Exception in retreiving from tribeTrails table", e);
				throw new LocalDbException("Exception in retreiving from tribeTrails table",e);
			}
		}
	}
	
	
	private ListWindow<TribeInfoStd> toTribeInfos(
			QueryBuilder<TribeTrails,Integer> dbc, boolean reverse) {
		String cursor;
		ListWindow<TribeInfoStd> listWindow = new ListWindow<TribeInfoStd>();
		try {
			List<TribeTrails> list = dbc.query();
			log.info("List result from database. SIze: " + list.size());
			for (TribeTrails trail : list) {
				log.info("TribeTrail - " + trail);
			}
			List<TribeTrails> filteredList = new ArrayList<TribeTrails>();
			for (TribeTrails trail : list) {
				// Only PUBLIC tribes pass. Trails of tribes with any other visibility are dropped
				// after the query, so the window may hold fewer items than the table has rows.
				if (TribeVisibility.PUBLIC == trail.getTribeInfo().getVisibility()) {
					filteredList.add(trail);
				}
			}
			log.info("List result from database after filtering. SIze: " + filteredList.size());
			// Every item gets the same constant cursor string, so a cursor from this window does
			// not mark a position; fetchAll answers any non-null cursor with an empty window.
			cursor = "Invalid";
			if (!reverse) {
				for (int i = 0; i < filteredList.size(); i++) {
					listWindow.addItem(filteredList.get(i).getTribeInfo(), cursor);
				}
			} else {
				// With reverse true the filtered list is emitted last to first; fetchAll always
				// passes false.
				for (int i = filteredList.size() - 1; i >= 0; i--) {
					listWindow.addItem(filteredList.get(i).getTribeInfo(), cursor);
				}
			}
		} catch (SQLException e) {
			log.error("Exception in retreiving from TribeTrails table", e);
			throw new LocalDbException("Exception in retreiving from TribeTrails table", e);
		}
		return listWindow;
	}

}
