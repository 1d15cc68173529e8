package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library's strict policy: only a licensed answer from the server
 * allows access.
 */
public class StrictPolicy {

	public static final int LICENSED = 0x0100;

	public boolean allowAccess(int serverResponse)
	{
		return serverResponse == LICENSED;
	}
}
