/*
 * Maps UserTribes columns onto its own OtherUserTribesTable, adding no fields.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="OtherUserTribesTable")
public class OtherUsersTribe extends UserTribes {   
}
