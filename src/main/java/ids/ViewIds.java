/*
 * Holds a single fixed integer view identifier as a public constant.
 */
package ids;

public final class ViewIds {
    public static final int viewId = 0x7f0a0437;
}
