package cyvalia.types.timed;

import java.util.Vector;

/*
 * Common interface for clock-source elements:
 * Projects in the timed area of VericGUI
 */
public interface ClockSource 
{
	/**
	 * Names offered in expression editors; callers that need a modified list clone it.
	 */
	Vector<String> getClocks();
}
