/*
 * Kinds of transition a PStep can record; each PStep starts at NOEVENT.
 */
package cyvalia.gui.plugins.uml2sat;

enum TransitionType{
	NOEVENT,
	TIMEEVENT,
	COMPLETIONEVENT,
	CLOCKCHANGEEVENT
}
