package eu.syrono.baymax.combat;

import eu.syrono.baymax.util.CheatType;

public class Estimate {

	CheatType type;
	double percent;

	public Estimate(CheatType type, double percent) {

		this.type = type;
		this.percent = percent;
	}

	public CheatType getType() {

		return type;
	}

	public double getPercent() {

		return percent;
	}

}
