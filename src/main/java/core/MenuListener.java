package core;

/**
 * A screen's soft-key menu listener, under the name the screens cast to; every screen is one.
 */
public interface MenuListener extends EventListener {
}
