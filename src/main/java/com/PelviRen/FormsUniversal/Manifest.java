/*
 * Holds a custom permission name as a string constant for code use.
 */
package com.PelviRen.FormsUniversal;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.PelviRen.PendragonForms.permission.C2D_MESSAGE";
	}
}
