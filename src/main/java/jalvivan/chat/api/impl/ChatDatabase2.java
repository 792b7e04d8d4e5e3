/*
 * Opens the chat SQLite database file named after the given name plus ".db" through a
 * MessageDbHelper and wraps that helper in an ORMLite AndroidConnectionSource; close shuts both,
 * logging and rethrowing any SQLException as a RuntimeException.
 */
package jalvivan.chat.api.impl;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.logging.Level;

public class ChatDatabase2 {
    private static final ChatLogger logger = ChatLogger.create(ChatDatabase2.class
            .getSimpleName(), Level.INFO);

    protected MessageDbHelper dbHelper;
    private ConnectionSource connectionSource;

    public ChatDatabase2(Context context, String databaseName) {
        // For example, a databaseName of "chat" opens the file chat.db.
        String dbFileName = databaseName + ".db";
        dbHelper = new MessageDbHelper(context, dbFileName);
        connectionSource = new AndroidConnectionSource(dbHelper);
    }

    public void close() {
        try {
            // The helper is closed before the connection source built on it.
            this.dbHelper.close();
            this.connectionSource.close();
        } catch (SQLException e) {
            logger.error("Unable to close database cleanly", e);
            throw new RuntimeException("Unable to close database cleanly", e);
        }
    }
}
