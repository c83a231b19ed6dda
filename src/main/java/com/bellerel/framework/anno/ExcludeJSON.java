package com.bellerel.framework.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解为转换JSON数据时需要剔除的Tag 如果在解析JSON数据的时候需要剔除
 * 某些属性则直接标注此注解即可
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeJSON {

}
