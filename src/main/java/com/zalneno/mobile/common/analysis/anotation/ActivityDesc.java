/*
 * Kept at runtime so that getAnnotation can read it; it is not @Inherited, so subclasses of an
 * annotated Activity report an empty desc.
 */
package com.zalneno.mobile.common.analysis.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面说明，MaasAgent 统计页面访问时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityDesc {
	String value();
}
