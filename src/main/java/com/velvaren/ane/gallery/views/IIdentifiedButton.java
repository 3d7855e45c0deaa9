/*
 * Gives any button class one way to read and set its identifier.
 */
package com.velvaren.ane.gallery.views;

/** A button that carries the identifier its touch events are reported with. */
public interface IIdentifiedButton {
    String getIdentifier();

    void setIdentifier(String identifier);
}
