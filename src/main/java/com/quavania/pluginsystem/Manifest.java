package com.quavania.pluginsystem;

/**
 * The permission name uses the com.quavania.dotsout prefix, not this package.
 */
public final class Manifest {
	
	public static final class permission{
		/** Permission to use C2D messaging for GCM push */
	    public static final String C2D_MESSAGE= "com.quavania.dotsout.permission.C2D_MESSAGE";
	}
}
