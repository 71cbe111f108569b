package org.xutils;

/**
 * Stand-in for xUtils' x (stubs/): only the view injector that the project calls.
 */
public final class x {

    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }
}
