/*
 * Marker annotation for classes, kept at runtime so code can check for it by reflection; it
 * declares no members.
 */
package com.dralero.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)  //在运行时可操作
public @interface BindEventBus {
}
