/*
 * Three status values for a transition: active, inactive and time event.
 */
package cyvalia.gui.plugins.uml2sat;

enum TransitioStatus{
	ACTIVE,
	INACTIVE,
	TIMEEVENT
}
