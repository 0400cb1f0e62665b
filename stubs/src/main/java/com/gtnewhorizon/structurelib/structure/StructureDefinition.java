// Stand-in for StructureLib's StructureDefinition, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shape is String[c][b], each string a row of cells along a. ' ' and '~' (the controller) are
 * skipped; every other character names an element.
 */
public final class StructureDefinition<T> implements IStructureDefinition<T> {

    private final Map<String, IStructureElement<T>[]> pieces;

    private StructureDefinition(Map<String, IStructureElement<T>[]> pieces) {
        this.pieces = pieces;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Override
    public IStructureElement<T>[] getStructureFor(String name) {
        IStructureElement<T>[] piece = pieces.get(name);
        if (piece == null) throw new IllegalArgumentException("No structure piece " + name);
        return piece;
    }

    public static final class Builder<T> {

        private final Map<String, String[][]> shapes = new HashMap<>();
        private final Map<Character, IStructureElement<T>> elements = new HashMap<>();

        public Builder<T> addShape(String name, String[][] shape) {
            shapes.put(name, shape);
            return this;
        }

        public Builder<T> addElement(char name, IStructureElement<T> element) {
            elements.put(name, element);
            return this;
        }

        @SuppressWarnings("unchecked")
        public StructureDefinition<T> build() {
            Map<String, IStructureElement<T>[]> pieces = new HashMap<>();
            shapes.forEach((name, shape) -> pieces.put(name, compile(name, shape).toArray(new IStructureElement[0])));
            return new StructureDefinition<>(pieces);
        }

        private List<IStructureElement<T>> compile(String name, String[][] shape) {
            List<IStructureElement<T>> out = new ArrayList<>();
            for (int c = 0; c < shape.length; c++) {
                if (c > 0) out.add(StructureUtility.step(0, 0, 1, true, true, false));
                for (int b = 0; b < shape[c].length; b++) {
                    if (b > 0) out.add(StructureUtility.step(0, 1, 0, true, false, false));
                    int skip = 0;
                    for (char ch : shape[c][b].toCharArray()) {
                        if (ch == ' ' || ch == '~') {
                            skip++;
                            continue;
                        }
                        if (skip > 0) out.add(StructureUtility.step(skip, 0, 0, false, false, false));
                        skip = 0;
                        IStructureElement<T> element = elements.get(ch);
                        if (element == null)
                            throw new IllegalStateException("No element '" + ch + "' for piece " + name);
                        out.add(element);
                    }
                }
            }
            return out;
        }
    }
}
