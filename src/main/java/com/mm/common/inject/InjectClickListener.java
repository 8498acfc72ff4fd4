/*
 * Runtime method annotation naming up to five view ids that BaseFragment binds to one click
 * handler.
 */
package com.mm.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** BaseFragment calls the annotated method, with the view, when a view of one of these ids is clicked. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectClickListener {
	int value();

	/**
	 * The -1 default leaves a slot unused, and BaseFragment skips it.
	 */
	int id2() default -1;

	int id3() default -1;

	int id4() default -1;

	int id5() default -1;
}
