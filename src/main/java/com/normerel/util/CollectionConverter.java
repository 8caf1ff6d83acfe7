/*
 * An XStream converter for two collection classes. marshal writes each item as a child element in
 * iteration order, and unmarshal creates an empty instance of the required type and adds the
 * children back in document order.
 */
package com.normerel.util;

import com.normerel.collections.ArrayList;
import com.normerel.collections.Collection;
import com.normerel.collections.HashSet;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.AbstractCollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

/**
 * Writes the com.normerel collections as one child element per item, in iteration order, and
 * reads them back the same way.
 */
public final class CollectionConverter extends AbstractCollectionConverter {
	public CollectionConverter(final Mapper mapper) {
		super(mapper);
	}

	@Override
	public boolean canConvert(@SuppressWarnings("rawtypes") final Class type) {
		// The match is on the exact class, so subclasses, including anonymous ones such as
		// HashMap's values view, go to other converters.
		return (type == ArrayList.class) || (type == HashSet.class);
	}

	@Override
	public void marshal(final Object source, final HierarchicalStreamWriter writer,
			final MarshallingContext context) {
		for (final Object item : (Collection<?>) source) {
			writeCompleteItem(item, context, writer);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
		// createCollection builds the type through the mapper's default implementation, which uses
		// the public no-argument constructors that both classes have.
		final Collection<Object> collection = (Collection<Object>) createCollection(context.getRequiredType());
		while (reader.hasMoreChildren()) {
			// Passing the collection as the parent lets items refer back to it, and adding in
			// order restores the list's order and the linked set's order.
			collection.add(readCompleteItem(reader, context, collection));
		}
		return collection;
	}
}
