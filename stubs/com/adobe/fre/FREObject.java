/*
 * Stand-in for Adobe AIR's Java extension API (the AIR runtime is not to be had here). Written from
 * this project's callers: only the members they call, holding real values, plus what the host needs.
 */
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

/** An ActionScript value: a String, an Integer, a Double, a Boolean, or an object with properties. */
public class FREObject {
    private final Object value;
    private final Map<String, FREObject> properties = new HashMap<>();

    protected FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    /** A new instance of an ActionScript class; here every class is a plain dynamic Object. */
    public static FREObject newObject(String className, FREObject[] constructorArgs) {
        // Both arguments are ignored and no value is held, so every getAs call on the result
        // throws; AIR builds the named class with these arguments.
        return new FREObject(null);
    }

    /**
     * No method here checks the thread or the object's validity, so FREWrongThreadException and
     * FREInvalidObjectException never occur; AIR throws them off the calling thread or for an
     * object no longer valid.
     */
    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof String) {
            return (String) value;
        }
        throw new FRETypeMismatchException("not a String: " + value);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).intValue();
        }
        throw new FRETypeMismatchException("not an int: " + value);
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new FRETypeMismatchException("not a Number: " + value);
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        throw new FRETypeMismatchException("not a Boolean: " + value);
    }

    /** A property that was never set reads as null, as undefined does on a dynamic object. */
    public FREObject getProperty(String propertyName) throws FRETypeMismatchException, FREInvalidObjectException,
            FREASErrorException, FRENoSuchNameException, FREWrongThreadException {
        return properties.get(propertyName);
    }

    public void setProperty(String propertyName, FREObject propertyValue) throws FRETypeMismatchException,
            FREInvalidObjectException, FREASErrorException, FRENoSuchNameException,
            FREWrongThreadException {
        properties.put(propertyName, propertyValue);
    }
}
