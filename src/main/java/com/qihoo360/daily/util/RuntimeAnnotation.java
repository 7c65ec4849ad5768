package com.qihoo360.daily.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行时可见的标记注解
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeAnnotation {

}
