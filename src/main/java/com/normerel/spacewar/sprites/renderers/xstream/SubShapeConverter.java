/*
 * Writes a sprite sub-shape as x and y child nodes and reads it back, attaching it to the parent
 * container and index that SubShapeContainerConverter stored in the unmarshalling context. Each
 * read increments that shared counter, so sub-shapes get consecutive indices in document order.
 */
package com.normerel.spacewar.sprites.renderers.xstream;

import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SubShape;
import com.normerel.spacewar.sprites.SubShapeContainer;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public final class SubShapeConverter implements Converter {

    @Override
    public boolean canConvert(Class type) {
        return type == SubShape.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Only the point coordinates are written; the parent and index are rebuilt from the
        // context when reading.
        final SubShape<SpritePoint> subshape = (SubShape<SpritePoint>) source;
        writer.startNode("x");
        writer.setValue(Integer.toString(subshape.getShape().x));
        writer.endNode();
        writer.startNode("y");
        writer.setValue(Integer.toString(subshape.getShape().y));
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        int x = 0;
        int y = 0;
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            final String name = reader.getNodeName();
            // The value is parsed before the name is checked, so a non-numeric value fails with
            // NumberFormatException even under an unexpected tag. A missing x or y stays 0, and a
            // repeated one keeps the last value.
            final int val = Integer.parseInt(reader.getValue());
            switch (name) {
                case "x": {
                    x = val;
                    break;
                }
                case "y": {
                    y = val;
                    break;
                }
                default: {
                    throw new IllegalStateException("Error in xml point conversion: only x or y was expected");
                }
            }
            reader.moveUp();
        }
        final Object parentObject = context.get("currentSubShapeParent");
        // Unboxing throws NullPointerException if no container converter stored this key first.
        // For example, a counter of 2 with x 3 and y -5 yields SubShape(parent, (3,-5), 2) and
        // leaves 3 for the next sibling.
        final int indexHack = (Integer) context.get("indexHack");
        context.put("indexHack", indexHack + 1);
        @SuppressWarnings("unchecked")
        final SubShapeContainer<SpritePoint> parentObject2 = (SubShapeContainer<SpritePoint>) parentObject;
        final SubShape<SpritePoint> subshape = new SubShape<SpritePoint>(parentObject2, new SpritePoint(x, y),
                indexHack);
        return subshape;
    }

}
