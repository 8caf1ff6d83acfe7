/*
 * Owner of SubShape slots, told each time one of them is translated.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

public interface SubShapeContainer<T extends Shape> {
	void onChildTranslated(SubShape<T> child, Vector2 offset);

	SubShape<T>[] getComponents();

}
