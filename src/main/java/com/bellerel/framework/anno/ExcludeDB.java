/*
 * Marks an entity field to leave out of database work, with operate() holding a bit mask of the
 * restricted operations; it defaults to UPDATE when no value is given.
 */
package com.bellerel.framework.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在BaseEntity中标识该属性是否进行数据库操作,
 * 如果一个属性不进行操作那么 插入、更新、删除、查询都不会进行
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeDB {
	
	/**
	 * 默认限制更新操作
	 */
	public int operate() default Type.UPDATE;
	
	
	/**
	 * Each flag is a separate bit, so flags can be combined with OR: INSERT | UPDATE gives 0x005.
	 */
	public static final class Type{
		//无限制
		public static final int NONE 	= 0x000;
		//插入限制
		public static final int INSERT 	= 0x001;
		//查询限制
		public static final int QUERY 	= 0x002;
		//更新限制
		public static final int UPDATE 	= 0x004;
		//删除限制
		public static final int DELETE 	= 0x008;
		
		/**
		 * Equals INSERT | QUERY | UPDATE | DELETE, all four flags set.
		 */
		public static final int SHIF = 0x00F;
	}
}
