package app.resources;

/**
 * Holds a view id as a constant.
 */
public final class ViewIds {


	/**
	 * A static final int set from a literal is a compile-time constant, so it can label switch
	 * cases.
	 */
	public static final int viewId = 2131362869;

}
