package com.pb.spectrum.platform.server.config.rest.managers.type;

import com.g1.dcg.managers.type.TypeDescriptor;

import java.util.HashSet;
import java.util.Set;

/**
 * Descriptor adds to a TypeDescriptor the set of type names it can be converted to, which is
 * filled in by TypeService.
 */
public class Descriptor extends TypeDescriptor {
	private Set<String> convertsTo;

	public Descriptor() {
		convertsTo = new HashSet<>();
	}

	/**
	 * Copies the name and child descriptors of the given descriptor.
	 * @param typeDescriptor the descriptor to copy from
	 */
	public Descriptor(TypeDescriptor typeDescriptor) {
		setName(typeDescriptor.getName());
		setChildDescriptors(typeDescriptor.getChildDescriptors());
		// Starts empty, so getConvertsTo returns a set rather than null until setConvertsTo is
		// given null.
		convertsTo = new HashSet<>();
	}

	public Set<String> getConvertsTo() {
		return convertsTo;
	}

	public void setConvertsTo(Set<String> convertsTo) {
		// Keeps the given set itself, so later changes to that set show through getConvertsTo.
		this.convertsTo = convertsTo;
	}
}
