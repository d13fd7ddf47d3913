/*
 * Empty package-private type that serves only as PingFlow's list element type.
 */
package eu.syrono.baymax.utils.connection;

class PingTiming {}
