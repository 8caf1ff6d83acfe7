/*
 * XStream reflection converter for oval, rectangle and polygon sprites that, before reading their
 * fields, stores the object being built and a counter set to zero in the unmarshalling context.
 * SubShapeConverter reads both keys when it rebuilds each nested sub-shape, so a container must be
 * read through this converter before its sub-shapes.
 */
package com.normerel.spacewar.sprites.renderers.xstream;

import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePolygon;
import com.normerel.spacewar.sprites.SpriteRectangle;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.Mapper;

public class SubShapeContainerConverter extends ReflectionConverter {

    public SubShapeContainerConverter(Mapper mapper, ReflectionProvider reflectionProvider, Class type) {
        super(mapper, reflectionProvider, type);
    }

    public SubShapeContainerConverter(Mapper mapper, ReflectionProvider reflectionProvider) {
        super(mapper, reflectionProvider);
    }

    @Override
    public boolean canConvert(Class type) {
        // Classes are matched exactly, so subclasses of these three sprite types are not claimed.
        return type == SpriteOval.class || type == SpriteRectangle.class || type == SpritePolygon.class;
    }

    @Override
    public Object doUnmarshal(Object result, HierarchicalStreamReader reader, UnmarshallingContext context) {
        context.put("currentSubShapeParent", result);
        // Starting the counter at 0 numbers each container's sub-shapes from zero.
        context.put("indexHack", 0);
        return super.doUnmarshal(result, reader, context);
    }

}
