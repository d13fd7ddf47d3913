/*
 * Holds a Category paired with a percent score, the form in which Prediction.getBest reports its
 * result.
 */
package eu.syrono.baymax.combat;

import eu.syrono.baymax.utils.Category;

public class Estimate {

	Category type;
	double percent;

	public Estimate(Category type, double percent) {

		this.type = type;
		this.percent = percent;
	}

	public Category getType() {

		return type;
	}

	public double getPercent() {

		return percent;
	}

}
