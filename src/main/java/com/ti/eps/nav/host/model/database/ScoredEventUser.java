package com.ti.eps.nav.host.model.database;

/**
 * An event user together with a score computed by the query that read it (its points over the
 * class event's points).
 */
public class ScoredEventUser extends EventUser {

	/**
	 * The points over the class event's points, e.g. 3 of 4 gives 0.75.
	 */
	private double score;

	public double getScore() {
		return this.score;
	}

	public void setScore(final double score) {
		this.score = score;
	}
}
