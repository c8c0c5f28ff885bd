/*
 * Exposes two permission name strings as compile-time constants, grouped under a nested class.
 */
package solvario.qyjx.privilin;

public final class Manifest {
	public static final class permission {
		/**
		 * Callers compile these values in directly, so changing one means recompiling its users.
		 */
		public static final String READ_BASICDATA = "me.privilin.www.permission.READ_BASICDATA";
		public static final String WRITE_BASICDATA = "me.privilin.www.permission.WRITE_BASICDATA";
	}
}
