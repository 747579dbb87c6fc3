package com.g1.spring.util;

/**
 * Assertions used to check arguments and bean properties.
 */
public abstract class Assert extends org.springframework.util.Assert
{
}
