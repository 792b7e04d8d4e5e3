/*
 * Maps TribeParticipants columns onto ReTribeParticipantsTable, adding no fields.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ReTribeParticipantsTable")
public class ReTribeInfoParticipants extends TribeParticipants{
}
