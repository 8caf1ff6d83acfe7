/*
 * Empty interface: it declares no methods, so implementing it adds no obligations.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.conn;

public interface ClientPlayerConnectionListener
{
}
