/*
 * Holds the error part of a failed reply. toString prints errno and the detail's note id, or an
 * empty note id when detail is null.
 */
package com.netease.csn.http.bean;

/**
 * Plain bean for the "error" object of a failed reply: the error number and its detail.
 */
public class HBError {
	private int errno;
	private Detail detail;
	public int getErrno() {
		return errno;
	}
	public Detail getDetail() {
		return detail;
	}
	@Override
	public String toString() {
		// detail may be absent, so it is checked before its note id is read.
		return "HBError=[errno:" + errno
				+ ", noteId:" + (detail == null ? "" : detail.getNoteId())
				+ "]";
	}

	/**
	 * Detail of an error, e.g. the id of the deleted note.
	 */
	public static class Detail {
		private int noteId;
		public int getNoteId() {
			return noteId;
		}
	}
}
