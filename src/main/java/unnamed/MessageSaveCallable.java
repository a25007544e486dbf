package unnamed;

import com.netease.csn.entity.CSNMessage;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Runs inside TransactionManager.callInTransaction; it reads messageDao directly, so that field is
 * package-visible.
 */
final class MessageSaveCallable implements Callable<Boolean> {

    final CSNMessage message;

    final DatabaseManager owner;

    MessageSaveCallable(DatabaseManager manager, CSNMessage currentMessage) {
        owner = manager;
        message = currentMessage;
    }

    @Override
    public final Boolean call() throws SQLException {
        owner.messageDao.create(message);
        // saveSession catches its own SQLException and returns false, and that value is not
        // checked here.
        DatabaseManager.saveSession(message.getSession());
        return true;
    }
}
