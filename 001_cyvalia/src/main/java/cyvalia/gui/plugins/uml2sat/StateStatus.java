/*
 * Three status values for a state: active, complete and inactive.
 */
package cyvalia.gui.plugins.uml2sat;

enum StateStatus{
	ACTIVE,
	COMPLETE,
	INACTIVE
}
