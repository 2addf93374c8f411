/*
 * Holds a nickname, a team name and a list of past sport entries. Each entry is a nested value
 * with names, a start time, two scores kept as strings, and an MVP flag. Neither class is
 * Parcelable, so all fields move only through plain accessors with no checks.
 */
package cn.britenor.android.sportx.entity;

import java.util.List;

public class History {

	/**
	 * Stays null until setHistorySport runs, and the getter returns this same list object.
	 */
	private List<HistorySportEntity> historySport;

	private String nickname;
	private String teamName;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public void setHistorySport(List<HistorySportEntity> historySport) {
		this.historySport = historySport;
	}

	public String getTeamName() {
		return teamName;
	}

	public List<HistorySportEntity> getHistorySport() {
		return historySport;
	}

	/**
	 * One history row. Both scores are strings, so any numeric comparison needs parsing by the
	 * caller.
	 */
	public static class HistorySportEntity {
		private boolean isMvp;
		private String nickname;
		private String startTime;
		private String tName;
		private String score;
		private String ttName;
		private String targetScore;

		/**
		 * Follows the isMvp()/setMvp naming and drops the field's own is prefix in the setter.
		 */
		public boolean isMvp() {
			return isMvp;
		}

		public void setMvp(boolean mvp) {
			isMvp = mvp;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setTName(String tName) {
			this.tName = tName;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setTargetScore(String targetScore) {
			this.targetScore = targetScore;
		}

		public void setTtName(String ttName) {
			this.ttName = ttName;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getTName() {
			return tName;
		}

		public String getScore() {
			return score;
		}

		public String getTargetScore() {
			return targetScore;
		}

		public String getTtName() {
			return ttName;
		}
	}
}
