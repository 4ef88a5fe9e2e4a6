package state;

/**
 * Whether an optional SDK was found: not yet probed, present, or absent.
 */
public enum ApiState {
    UNKNOW, ENABLE, DISABLE
}
