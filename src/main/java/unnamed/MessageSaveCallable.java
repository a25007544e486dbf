/*
 * Inserts a message, then saves its session. It is built to run inside
 * TransactionManager.callInTransaction, so a failed session save rolls back the message insert as
 * well.
 */
package unnamed;

import com.netease.csn.entity.CSNMessage;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class MessageSaveCallable implements Callable<Boolean> {

    final CSNMessage message;

    final DatabaseManager owner;

    MessageSaveCallable(DatabaseManager manager, CSNMessage currentMessage) {
        owner = manager;
        message = currentMessage;
    }

    @Override
    public final Boolean call() throws SQLException {
        // Inserts through the owner's package-private message DAO.
        owner.messageDao.create(message);
        // saveSession catches its own SQLException and returns false; that rolls the message back
        // too.
        if (!DatabaseManager.saveSession(message.getSession())) {
            throw new SQLException("session not saved");
        }
        return true;
    }
}
