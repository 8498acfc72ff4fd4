/*
 * Runtime field annotation that BaseFragment reads after the layout is inflated, to fill the field
 * with a view.
 */
package com.mm.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** BaseFragment finds the view of this id for the field, and gives it tag as an Integer when one is set. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int value();

	/**
	 * The default of -1 means no tag is set.
	 */
	int tag() default -1;

	/** The analytics event name of the view; analytics is not part of this build. */
	String flurryId() default "";
}
