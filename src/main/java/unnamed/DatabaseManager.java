/*
 * Static facade over a lazily created singleton that reads and writes users, notes, comments,
 * sessions, messages, statuses and FAQs through ORMLite DAOs taken from one shared DatabaseHelper.
 * Each public static method forwards to a private instance method. That method catches
 * SQLException, reports it through ErrorReporter and returns false, 0, null or the list as far as
 * it was built, instead of throwing. Users are kept in an in-memory cache keyed by id, and the
 * queries for notes, comments, sessions and messages swap their embedded user for the cached
 * instance. Note and comment saves and session updates also write the attached user. Deleting a
 * note also deletes its comments, and deleting or clearing sessions also deletes their messages.
 */
package unnamed;

import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.entity.CSNFaq;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNMessage.CSNMessageState;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNStatus;
import com.netease.csn.entity.CSNUser;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 管理本地DB的读写.
 * 
 */

public class DatabaseManager {

	private static final String TAG = DatabaseManager.class.getSimpleName();
	private static DatabaseManager instance;
	/**
	 * Identity cache of users keyed by user id, filled only by queryUser. createOrUpdateUser
	 * updates a cached instance in place, so objects already handed out see the new fields. No
	 * shown code removes entries.
	 */
	private SparseArray<CSNUser> userCache;
	/**
	 * Obtained lazily through OpenHelperManager and kept for the lifetime of the singleton.
	 */
	private DatabaseHelper dbHelper = null;

	// all Daos back this DatabaseManager
	private Dao<CSNUser, Integer> userDao = null;
	private Dao<CSNSession, Integer> sessionDao;
	private Dao<CSNNote, Integer> noteDao;
	private Dao<CSNComment, Integer> commentDao;
	/**
	 * Package-private so MessageSaveCallable can insert through it inside a transaction.
	 */
	Dao<CSNMessage, Integer> messageDao;
	private Dao<CSNStatus, Integer> statusDao;
	private Dao<CSNFaq, Integer> faqDao;

	/**
	 * Each DAO is created on the helper only if the helper does not already hold one, so helper
	 * and manager share the same DAO objects. The user cache is created after the try block, so it
	 * exists even when DAO creation reports an error.
	 */
	private DatabaseManager() {
		// init all Daos, creating them on the helper when not yet created
		try {
			DatabaseHelper helper = getHelper();
			if (helper.userDao == null) {
				helper.userDao = helper.getDao(CSNUser.class);
			}
			userDao = helper.userDao;
			helper = getHelper();
			if (helper.noteDao == null) {
				helper.noteDao = helper.getDao(CSNNote.class);
			}
			noteDao = helper.noteDao;
			helper = getHelper();
			if (helper.commentDao == null) {
				helper.commentDao = helper.getDao(CSNComment.class);
			}
			commentDao = helper.commentDao;
			helper = getHelper();
			if (helper.sessionDao == null) {
				helper.sessionDao = helper.getDao(CSNSession.class);
			}
			sessionDao = helper.sessionDao;
			helper = getHelper();
			if (helper.messageDao == null) {
				helper.messageDao = helper.getDao(CSNMessage.class);
			}
			messageDao = helper.messageDao;
			helper = getHelper();
			if (helper.statusDao == null) {
				helper.statusDao = helper.getDao(CSNStatus.class);
			}
			statusDao = helper.statusDao;
			helper = getHelper();
			if (helper.faqDao == null) {
				helper.faqDao = helper.getDao(CSNFaq.class);
			}
			faqDao = helper.faqDao;
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}

		userCache = new SparseArray<CSNUser>();
	}

	/**
	 * The first call builds the manager, and with it the helper and all DAOs. Every static entry
	 * point goes through here.
	 */
	private static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * Get a helper for this action.
	 */
	private DatabaseHelper getHelper() {
		// Uses the application context, so the helper is not tied to any activity.
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(CSNApplication.getInstance(), DatabaseHelper.class);
		}
		return dbHelper;
	}

	// ///////////////////////////////////////////////////////////////////////
	/*
	 * User
	 */

	public static boolean saveUser(CSNUser user) {
		// Same path as updateUser: createOrUpdate inserts when the id is new and updates
		// otherwise.
		return getInstance().createOrUpdateUser(user);
	}

	public static boolean updateUser(CSNUser user) {
		return getInstance().createOrUpdateUser(user);
	}

	/**
	 * Writes the row first, then copies the fields into the cached instance if there is one. A
	 * user that is not cached yet is not added here; it is added on the next queryUser. When
	 * createOrUpdate throws, the cache is left untouched and false is returned.
	 */
	private boolean createOrUpdateUser(CSNUser user) {
		try {
			userDao.createOrUpdate(user);
			if (userCache.get(user.getUserId()) != null) {
				userCache.get(user.getUserId()).update(user);
			}
			return true;
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
	}

	public static boolean userExists(int userId) {
		return getInstance().idExists(userId);
	}

	private boolean idExists(int userId) {
		try {
			// Asks the database, not the cache.
			return userDao.idExists(userId);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
	}

	/**
	 * GETTER
	 * 
	 * @param userId
	 * @return
	 */
	public static CSNUser getUser(int userId) {
		return getInstance().queryUser(userId);
	}

	/**
	 * Looks in the cache first, then loads by id. Only non-null results are cached, so an unknown
	 * id reaches the DB on every call. Returns null when the user is absent or the query fails.
	 */
	private CSNUser queryUser(int userId) {
		try {
			CSNUser user = userCache.get(userId);
			if (user == null) {
				user = getInstance().userDao.queryForId(userId);
				if (user != null)
					userCache.put(userId, user);
			}
			return user;
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return null;
	}

	// ///////////////////////////////////////////////////////////////////////
	/*
	 * Note
	 */

	public static boolean saveNote(CSNNote note) {
		return getInstance().createOrUpdateNote(note);
	}

	private boolean createOrUpdateNote(CSNNote note) {
		try {
			// The note row is written first, then its user. The result of the user write is
			// ignored, so a failed user save still returns true.
			noteDao.createOrUpdate(note);
			CSNUser user = note.getUser();
			getInstance().createOrUpdateUser(user);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	/**
	 * 修改Note的属性,但不修改创建时间<br>
	 * 将notetype设为null即删除<br>
	 * 
	 * @param note
	 * @return
	 */
	public static boolean updateNoteEntry(CSNNote note) {
		return getInstance().updateNoteRow(note);
	}

	/**
	 * Updates an existing row by id and never inserts. The user is written only for notes that are
	 * not isAnomymous, and the result of that write is ignored.
	 */
	private boolean updateNoteRow(CSNNote note) {
		try {
			noteDao.update(note);
			if (!note.isAnomymous()) {
				CSNUser user = note.getUser();
				getInstance().createOrUpdateUser(user);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static boolean deleteNote(CSNNote note) {
		return getInstance().deleteNoteRow(note);
	}

	private boolean deleteNoteRow(CSNNote note) {
		try {
			// Removes the note row, then every comment with its noteId. A failure in
			// deleteComments is reported there but does not change the true result.
			noteDao.delete(note);
			getInstance().deleteComments(note);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static List<CSNNote> getAllNotes() {
		return getInstance().queryAllNotes();
	}

	/**
	 * Each note's user is replaced with the cached or DB instance when one is found; otherwise the
	 * user loaded with the note stays. Returns null if queryForAll throws.
	 */
	private List<CSNNote> queryAllNotes() {
		List<CSNNote> allNotes = null;
		try {
			allNotes = noteDao.queryForAll();
			for (CSNNote note : allNotes) {
				int userId = note.getUser().getUserId();

				if (getInstance().queryUser(userId) != null) {
					note.setUser(getInstance().queryUser(userId));
				}
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allNotes;
	}

	// ///////////////////////////////////////////////////////////////////////
	/*
	 * Comment
	 */

	public static boolean saveComment(CSNComment comment) {
		return getInstance().createOrUpdateComment(comment);
	}

	private boolean createOrUpdateComment(CSNComment comment) {
		try {
			commentDao.createOrUpdate(comment);
			CSNUser user = comment.getUser();
			getInstance().createOrUpdateUser(user);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	private boolean deleteComments(CSNNote note) {
		try {
			// Loads the note's comments through queryComments, which also resolves their users,
			// then deletes them in one batch.
			commentDao.delete(getInstance().queryComments(note));
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static long countComments(CSNNote note) {
		return getInstance().countCommentsRow(note);
	}

	/**
	 * Counts the rows whose noteId column equals the note's id. It returns 0 on failure, which
	 * cannot be told apart from a note with no comments.
	 */
	private long countCommentsRow(CSNNote note) {
		try {
			QueryBuilder<CSNComment, Integer> qb = commentDao.queryBuilder();
			Where<CSNComment, Integer> where = qb.where();
			where.eq("noteId", note.getNoteId());
			return qb.countOf();
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return 0;
	}

	/**
	 * Each comment's user is replaced by the queryUser result, which is null when that user is not
	 * stored.
	 */
	private List<CSNComment> queryComments(CSNNote note) {
		List<CSNComment> allComments = null;
		try {
			allComments = commentDao.queryForEq("noteId", note.getNoteId());
			for (CSNComment comment : allComments) {
				CSNUser user = queryUser(comment.getUser().getUserId());
				comment.setUser(user);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allComments;
	}

	/**
	 * Get a page of comments for the note
	 * 
	 * @param note
	 * @param offset
	 * @return
	 */
	public static List<CSNComment> getComments(CSNNote note, long offset) {
		return getInstance().queryCommentsPage(note, offset);
	}

	/**
	 * Pages of at most 15 rows, skipping offset rows, with no ORDER BY, so the order is whatever
	 * the DB returns. For example, offset 30 yields rows 31 to 45. Each comment gets the cached
	 * user and the passed note instance.
	 */
	private List<CSNComment> queryCommentsPage(CSNNote note, long offset) {
		List<CSNComment> allComments = null;
		try {
			QueryBuilder<CSNComment, Integer> qb = commentDao.queryBuilder();
			Where<CSNComment, Integer> where = qb.where();
			where.eq("noteId", note.getNoteId());
			qb.offset(offset).limit(15L);
			PreparedQuery<CSNComment> preparedQuery = qb.prepare();
			allComments = commentDao.query(preparedQuery);
			for (CSNComment comment : allComments) {
				CSNUser user = queryUser(comment.getUser().getUserId());
				comment.setUser(user);
				comment.setNote(note);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allComments;
	}

	// //////////////////////////////////////////////////////////////////////
	/*
	 * Session
	 */

	public static boolean saveSession(CSNSession session) {
		return getInstance().createOrUpdateSession(session);
	}

	/**
	 * Writes only the session row. Unlike updateSessionRow, it does not write the session's user.
	 */
	private boolean createOrUpdateSession(CSNSession session) {
		try {
			sessionDao.createOrUpdate(session);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static boolean deleteSession(CSNSession session) {
		return getInstance().deleteSessionRow(session);
	}

	/**
	 * The session row is deleted before its messages. When message deletion reports false, the
	 * session row is already gone and the method returns false.
	 */
	private boolean deleteSessionRow(CSNSession session) {
		try {
			sessionDao.delete(session);
			// cascading delete
			if (!getInstance().deleteMessageRows(session))
				return false;
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	/**
	 * 更新session并更新关联user
	 * 
	 * @param session
	 * @return
	 */
	public static boolean updateSession(CSNSession session) {
		return getInstance().updateSessionRow(session);
	}

	/**
	 * Updates by id and never inserts. The to-user is then written, and the result of that write
	 * is ignored.
	 */
	private boolean updateSessionRow(CSNSession session) {
		try {
			sessionDao.update(session);
			CSNUser user = session.getToUser();
			// update user info on session change
			getInstance().createOrUpdateUser(user);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	/**
	 * 判断是否有未读的会话
	 * 
	 * @return
	 */
	public static boolean hasUnreadSessions() {
		// Goes through queryAllSessions, so sessions whose user is missing are skipped and trigger
		// a user fetch. Returns true at the first session with an unread count above 0, and false
		// for no sessions or a failed query.
		List<CSNSession> allSessions = getInstance().queryAllSessions();
		if (allSessions == null)
			return false;
		for (CSNSession session : allSessions) {
			if (session.getUnreadMessageCount() > 0)
				return true;
		}
		return false;
	}

	public static CSNSession getSession(CSNUser otherUser) {
		return getInstance().querySession(otherUser);
	}

	/**
	 * Matches sessions whose userId column equals the other user's id and takes the first one. The
	 * to-user is swapped for the cached instance only when that id exists in the user table.
	 * Returns null when nothing matches or the query fails.
	 */
	private CSNSession querySession(CSNUser user) {
		try {
			List<CSNSession> sessions = sessionDao.queryForEq("userId", user.getUserId());
			if (sessions != null && !sessions.isEmpty()) {
				CSNSession session = sessions.get(0);
				int userId = session.getToUser().getUserId();
				if (getInstance().idExists(userId)) {
					session.setToUser(getInstance().queryUser(userId));
				}
				return session;
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return null;
	}

	// //////////////////////////////////////////////////////////////////////
	/*
	 * 获取消息会话List , 用于回显
	 */
	public static List<CSNSession> getSessions() {
		return getInstance().queryAllSessions();
	}

	/**
	 * Sessions whose to-user id is not in the user table are dropped from the returned list, not
	 * from the DB, and DataManager is asked to fetch that user. Every remaining session gets the
	 * cached user instance.
	 */
	private List<CSNSession> queryAllSessions() {
		List<CSNSession> allSessions = null;
		try {
			allSessions = sessionDao.queryForAll();
			Iterator<CSNSession> iterator = allSessions.iterator();
			while (iterator.hasNext()) {
				CSNSession session = iterator.next();
				// 存在脏数据的情况，需要处理userid不存在的情况
				if (!idExists(session.getToUser().getUserId())) {
					iterator.remove();
					DataManager.getInstance().fetchUser(session.getToUser());
					continue;
				}
				int userId = session.getToUser().getUserId();
				session.setToUser(getInstance().queryUser(userId));
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allSessions;
	}

	/**
	 * 清空session<br>
	 * 即删除所有session记录和所有关联的消息记录
	 * 
	 * @return
	 */
	public static boolean clearSessions() {
		return getInstance().clearSessionRows();
	}

	private boolean clearSessionRows() {
		try {
			// Deletes every session in one batch, then every message. The result of clearMessages
			// is ignored.
			List<CSNSession> allSessions = sessionDao.queryForAll();
			sessionDao.delete(allSessions);
			// cascading delete
			getInstance().clearMessages();
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////////
	/*
	 * Message
	 */

	public static boolean saveMessage(CSNMessage message) {
		return getInstance().saveMessageInTransaction(message);
	}

	/**
	 * The message insert and the session save run in one transaction; an exception from the insert,
	 * or a session that fails to save, rolls it back.
	 */
	private boolean saveMessageInTransaction(final CSNMessage message) {
		boolean success = false;
		try {
			// callInTransaction commits when the callable returns and rolls back when it throws.
			// success stays false if the call throws.
			success = TransactionManager.callInTransaction(getHelper().getConnectionSource(),
					new MessageSaveCallable(this, message));

		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return success;
	}

	/**
	 * 更新message
	 * 
	 * @param message
	 * @return
	 */
	public static boolean updateMessage(CSNMessage message) {
		return getInstance().updateMessageRow(message);
	}

	private boolean updateMessageRow(CSNMessage message) {
		try {
			// Updates an existing row by id and never inserts.
			messageDao.update(message);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static boolean deleteMessages(CSNSession session) {
		return getInstance().deleteMessageRows(session);
	}

	private boolean deleteMessageRows(CSNSession session) {
		try {
			// Loads the session's messages through queryMessages, which also resolves their
			// speakers, then deletes them in one batch.
			List<CSNMessage> allMessages = getInstance().queryMessages(session);
			messageDao.delete(allMessages);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	private boolean clearMessages() {
		try {
			List<CSNMessage> allMessages = getInstance().queryAllMessages();
			messageDao.delete(allMessages);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	private List<CSNMessage> queryAllMessages() {
		List<CSNMessage> allMessages = null;
		try {
			// Returns null if the query fails.
			allMessages = messageDao.queryForAll();
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allMessages;
	}

	/**
	 * Reads newest first by sendTime, then reverses, so the list runs oldest to newest. For
	 * example, send times 3, 1, 2 come back as 1, 2, 3.
	 */
	private List<CSNMessage> queryMessages(CSNSession session) {
		List<CSNMessage> allMessages = null;
		try {
			QueryBuilder<CSNMessage, Integer> qb = messageDao.queryBuilder();
			Where<CSNMessage, Integer> where = qb.where();
			where.eq("sessionId", session.getSessionId());
			qb.orderBy("sendTime", false);
			PreparedQuery<CSNMessage> preparedQuery = qb.prepare();
			allMessages = messageDao.query(preparedQuery);
			for (CSNMessage message : allMessages) {
				int userId = message.getSpeaker().getUserId();
				message.setSpeaker(getInstance().queryUser(userId));
			}
			Collections.reverse(allMessages);
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allMessages;
	}

	/**
	 * Get a page of messages for the session
	 * 
	 * @param session
	 * @param offset
	 * @return
	 */
	public static List<CSNMessage> getMessages(CSNSession session, long offset) {
		return getInstance().queryMessagesPage(session, offset);
	}

	/**
	 * Skips offset of the newest messages, takes the next 15, then reverses them so each page
	 * reads oldest to newest. Offset 0 gives the latest 15; offset 15 gives the 15 before those.
	 * Messages loaded while SENDING are marked SEND_FAILED on the returned objects only; their
	 * rows are not rewritten here.
	 */
	private List<CSNMessage> queryMessagesPage(CSNSession session, long offset) {
		List<CSNMessage> allMessages = null;
		try {
			QueryBuilder<CSNMessage, Integer> qb = messageDao.queryBuilder();
			Where<CSNMessage, Integer> where = qb.where();
			where.eq("sessionId", session.getSessionId());
			qb.orderBy("sendTime", false);
			qb.offset(offset).limit(15L);
			PreparedQuery<CSNMessage> preparedQuery = qb.prepare();
			allMessages = messageDao.query(preparedQuery);
			for (CSNMessage message : allMessages) {
				int userId = message.getSpeaker().getUserId();
				message.setSpeaker(getInstance().queryUser(userId));
				message.setSession(session);
				if (message.getMessageState() == CSNMessageState.SENDING) {
					message.setMessageState(CSNMessageState.SEND_FAILED);
				}
			}
			Collections.reverse(allMessages);
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allMessages;
	}

	// /////////////////////////////////////////////////////////////////

	public static List<CSNStatus> getStatuses() {
		return getInstance().queryStatuses();
	}

	/**
	 * Returns statuses newest first by updateTime, or null if the query fails.
	 */
	private List<CSNStatus> queryStatuses() {
		List<CSNStatus> allStatuses = null;
		try {
			QueryBuilder<CSNStatus, Integer> qb = statusDao.queryBuilder();
			qb.orderBy("updateTime", false);
			PreparedQuery<CSNStatus> preparedQuery = qb.prepare();
			allStatuses = statusDao.query(preparedQuery);
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allStatuses;
	}

	/**
	 * 按noteId查找status
	 * 
	 * @param noteId
	 * @return 返回第一个匹配的status
	 */
	private CSNStatus queryStatusByNoteId(int noteId) {
		// Returns the first status stored for the note id, or null when there is none or the query
		// fails.
		try {
			List<CSNStatus> statuses = statusDao.queryForEq("noteId", noteId);
			return statuses.isEmpty() ? null : statuses.get(0);
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return null;
	}

	public static boolean saveStatuses(List<CSNStatus> statuses) {
		return getInstance().saveStatusRows(statuses);
	}

	/**
	 * Upserts by note id rather than by status id. If the note already has a stored status, the
	 * new one merges with it and takes its id, so update overwrites that row; otherwise a new row
	 * is created. Statuses without a note are skipped. The first SQLException stops the loop, and
	 * rows written before it stay.
	 */
	private boolean saveStatusRows(List<CSNStatus> statuses) {
		try {
			for (CSNStatus s : statuses) {
				if (s.getNote() != null) {
					int noteId = s.getNote().getNoteId();
					CSNStatus oldStatus = getInstance().queryStatusByNoteId(noteId);
					if (oldStatus != null) {
						s.merge(oldStatus);
						s.setId(oldStatus.getId());
						statusDao.update(s);
					} else {
						statusDao.create(s);
					}
				}
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static boolean clearStatuses() {
		return getInstance().clearStatusRows();
	}

	private boolean clearStatusRows() {
		try {
			// Loads every status through queryStatuses, then deletes them in one batch.
			List<CSNStatus> allStatuses = getInstance().queryStatuses();
			statusDao.delete(allStatuses);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static boolean deleteStatus(CSNStatus status) {
		return getInstance().deleteStatusRow(status);
	}

	private boolean deleteStatusRow(CSNStatus status) {
		try {
			statusDao.delete(status);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	// ///////////////////////////////////////////////////////////

	public static List<CSNFaq> getFaqs() {
		return getInstance().queryFaqs();
	}

	/**
	 * Returns null if the query fails.
	 */
	private List<CSNFaq> queryFaqs() {
		List<CSNFaq> allFaqs = null;
		try {
			allFaqs = faqDao.queryForAll();
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return allFaqs;
	}

	public static boolean saveFaqs(List<CSNFaq> faqs) {
		return getInstance().saveFaqRows(faqs);
	}

	/**
	 * Creates one row per FAQ without checking for existing ones. The first failure stops the
	 * loop, and rows created before it stay.
	 */
	private boolean saveFaqRows(List<CSNFaq> faqs) {
		try {
			for (CSNFaq faq : faqs) {
				faqDao.create(faq);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

	public static boolean clearFaqs() {
		return getInstance().clearFaqRows();
	}

	private boolean clearFaqRows() {
		try {
			// Loads every FAQ, then deletes them in one batch.
			List<CSNFaq> allFaqs = getInstance().queryFaqs();
			faqDao.delete(allFaqs);
		} catch (SQLException e) {
			ErrorReporter.report(e);
			return false;
		}
		return true;
	}

}
