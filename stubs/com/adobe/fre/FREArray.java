/*
 * Stand-in for Adobe AIR's Java extension API (the AIR runtime is not to be had here). Written from
 * this project's callers: only the members they call, holding real values, plus what the host needs.
 */
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject {
    private final List<FREObject> elements = new ArrayList<>();

    private FREArray() {
        super(null);
    }

    public static FREArray newArray(int numElements) {
        FREArray array = new FREArray();
        for (int i = 0; i < numElements; i++) {
            array.elements.add(null);
        }
        return array;
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        return elements.size();
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
        return elements.get((int) index);
    }

    /** Setting past the end makes the array longer, as in ActionScript. */
    public void setObjectAt(long index, FREObject value) throws FREInvalidObjectException, FRETypeMismatchException,
            FREWrongThreadException {
        while (elements.size() <= index) {
            elements.add(null);
        }
        elements.set((int) index, value);
    }
}
