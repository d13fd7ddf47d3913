/*
 * Checks Category lookups. The ids -1 and values().length, just outside the table, give UNKNOWN.
 * Names match ignoring case, and an unknown name or null gives UNKNOWN.
 */
package eu.syrono.baymax.utils;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class CategoryTest {

    @Test
    void idOutsideTheTableIsUnknown() {
        assertSame(Category.UNKNOWN, Category.getById(-1));
        assertSame(Category.UNKNOWN, Category.getById(Category.values().length));
    }

    @Test
    void nameIsMatchedIgnoringCaseAndUnknownOtherwise() {
        assertSame(Category.CLICK_SPEED, Category.getByName("click_speed"));
        assertSame(Category.UNKNOWN, Category.getByName("speed"));
        assertSame(Category.UNKNOWN, Category.getByName(null));
    }
}
