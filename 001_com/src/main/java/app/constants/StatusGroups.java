/*
 * Groups small status options under three nested interfaces, so each group keeps its own option
 * names.
 */
package app.constants;

public interface StatusGroups {
    /**
     * Phase, Kind and Level reuse the same option names, so callers must qualify them:
     * StatusGroups.Phase.option1 and StatusGroups.Kind.option1 are different names that both equal
     * 1.
     */
    interface Phase {
        int option0 = 0;
        int option1 = 1;
        int option2 = 2;
        int option3 = 3;
    }

    interface Kind {
        int option0 = 0;
        int option1 = 1;
        int option2 = 2;
        int option3 = 3;
    }

    interface Level {
        int option0 = 0;
        int option1 = 1;
        int option2 = 2;
    }
}
