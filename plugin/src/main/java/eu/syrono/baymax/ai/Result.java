package eu.syrono.baymax.ai;

import eu.syrono.baymax.utils.Category;

/**
 * Pairs a detection category with a probability and exposes the category's canonical name for
 * display.
 */
public class Result {
    Category category;
    double probability;

    public Result(Category category, double probability) {
        this.category = category;
        this.probability = probability;
    }

    public Category getCategory() {
        return category;
    }

    public double getProbability() {
        return probability;
    }

    public String getCategoryName() {
        return getCategory().getCanonicalName();
    }
}
