/*
 * Stand-in for Adobe AIR's Java extension API (the AIR runtime is not to be had here). Written from
 * this project's callers: only the members they call, holding real values, plus what the host needs.
 */
package com.adobe.fre;

public class FRENoSuchNameException extends Exception {
    public FRENoSuchNameException() {}

    public FRENoSuchNameException(String message) {
        super(message);
    }
}
