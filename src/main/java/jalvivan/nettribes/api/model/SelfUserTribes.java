/*
 * Maps UserTribes columns onto its own SelfUserTribesTable, adding no fields.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="SelfUserTribesTable")
public class SelfUserTribes extends UserTribes {   
}
